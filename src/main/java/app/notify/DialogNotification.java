/*
 * Builds a notification view from stored fields and shows it on the main thread. The view is
 * created on the caller's thread, while showing it is posted to the main looper.
 */
package app.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.user.sdk.view.DialogView;
import com.user.sdk.view.NotificationView;

class DialogNotification {
    private final String id;
    private final DisplayType displayType;
    private final String title, message, actionButtonTitle, actionButtonLink;

    DialogNotification(String id, DisplayType displayType, String title, String message,
                       String actionButtonTitle, String actionButtonLink) {
        this.id = id;
        this.displayType = displayType;
        this.title = title;
        this.message = message;
        this.actionButtonTitle = actionButtonTitle;
        this.actionButtonLink = actionButtonLink;
    }

    private static void showView(NotificationView notificationView) {
        if (notificationView != null) {
            notificationView.show();
        }
    }

    void show(Context context) {
        // Only the DIALOG type builds a view; any other value leaves it null.
        final NotificationView notificationView = (displayType == DisplayType.DIALOG) ?
                new DialogView(context, id, title, message, actionButtonTitle, actionButtonLink) : null;

        // Posting to the main looper lets callers on background threads invoke show; showView then
        // skips a null view.
        new Handler(Looper.getMainLooper()).post(() -> showView(notificationView));
    }

    enum DisplayType {
        DIALOG
    }
}
