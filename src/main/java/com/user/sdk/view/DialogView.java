package com.user.sdk.view;

import android.content.Context;
import android.content.Intent;

import com.user.sdk.presentation.InAppActivity;

/**
 * An in-app dialog, shown by InAppActivity. The activity is started from any context, so it gets
 * its own task.
 */
public class DialogView implements NotificationView {
    private final Context context;
    private final String id, title, message, buttonTitle, buttonLink;

    public DialogView(Context context, String id, String title, String message, String buttonTitle,
                      String buttonLink) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.message = message;
        this.buttonTitle = buttonTitle;
        this.buttonLink = buttonLink;
    }

    @Override
    public void show() {
        Intent intent = InAppActivity.createIntent(context, id, title, message, buttonTitle, buttonLink);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
