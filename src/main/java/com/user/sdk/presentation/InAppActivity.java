/*
 * Shows a server-defined in-app message as an alert dialog hosted by an activity with no layout of
 * its own. createIntent packs the id, title, message, button name and optional URL into extras,
 * and onCreate reads them back to build the dialog. Opening records an impression for the id.
 * Pressing the positive button when a URL was given records a click and opens the URL in a Custom
 * Tab or a browser. The dismiss listener finishes the activity, so the activity lasts only as long
 * as the dialog.
 */
package com.user.sdk.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.user.sdk.R;
import com.user.sdk.UserSdk;
import com.user.sdk.events.EventFactory;

import java.util.List;

public class InAppActivity extends FragmentActivity {

    private static final String TAG = InAppActivity.class.getSimpleName();
    private static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";
    private static final String EXTRA_ID = "extraId";
    private static final String EXTRA_TITLE = "extraTitle";
    private static final String EXTRA_MESSAGE = "extraMessage";
    private static final String EXTRA_BTN_NAME = "extraBtnName";
    private static final String EXTRA_BTN_URL = "extraBtnUrl";

    public static Intent createIntent(Context context, String id, String title, String message, String btnName, String btnUrl) {
        Intent intent = new Intent(context, InAppActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_BTN_NAME, btnName);
        // A null URL is left out of the extras, so getBtnUrl returns null and the dialog gets
        // neither a negative button nor click tracking.
        if (btnUrl != null) {
            intent.putExtra(EXTRA_BTN_URL, btnUrl);
        }
        return intent;
    }

    private String getId() {
        return getIntent().getStringExtra(EXTRA_ID);
    }

    private String getDialogTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    private String getMessage() {
        return getIntent().getStringExtra(EXTRA_MESSAGE);
    }

    private String getBtnName() {
        return getIntent().getStringExtra(EXTRA_BTN_NAME);
    }

    private String getBtnUrl() {
        return getIntent().getStringExtra(EXTRA_BTN_URL);
    }

    private void onDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Custom Tabs are used only when at least one installed service answers this action.
     */
    private boolean hasCustomTabsService() {
        Intent serviceIntent = new Intent(CUSTOM_TABS_ACTION);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentServices(serviceIntent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        UserSdk.CustomTabsState customTabsState = UserSdk.getInstance().getCustomTabsState();
        // Both the SDK-level Custom Tabs switch and an available service are required. Otherwise
        // the URL goes to a plain VIEW intent.
        if (customTabsState.isEnabled() && hasCustomTabsService()) {
            customTabsState.getBuilder().build().launchUrl(this, uri);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity throws when no app handles the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Log.w(TAG, "No browser Intent available!");
            }
        }
    }

    private void handleClick(String url, DialogInterface dialog, int which) {
        // With no URL the positive button only dismisses the dialog and records no click.
        if (url != null) {
            UserSdk.getInstance().track(EventFactory.clickEvent(getId()));
            openUrl(url);
        }
    }

    private DialogInterface.OnClickListener createClickListener(String btnUrl) {
        return (dialog, which) -> handleClick(btnUrl, dialog, which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The impression is recorded on every onCreate, including when the activity is recreated
        // after a configuration change.
        UserSdk.getInstance().track(EventFactory.impressionEvent(getId()));

        String url = getBtnUrl();
        AlertDialog.Builder dialogBuilder =  new AlertDialog.Builder(InAppActivity.this, R.style.InAppDialogTheme)
                .setTitle(getDialogTitle())
                .setMessage(getMessage())
                .setPositiveButton(getBtnName(), createClickListener(url))
                .setOnDismissListener(dialog -> onDismissed(dialog));
        // The negative button, which has no listener and only dismisses, is shown only when the
        // positive button has a URL to open.
        if (url != null) {
            dialogBuilder.setNegativeButton(R.string.negative_button, null);
        }
        dialogBuilder.show();

    }
}
