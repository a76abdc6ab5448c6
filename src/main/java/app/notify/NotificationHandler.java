/*
 * Routes incoming message data to a visible notification. handleMessage parses the map into a
 * payload and picks the UI by its type and by whether the app's process is in the foreground: type
 * 1 shows a banner only in the background, and type 4 shows a dialog only in the foreground.
 * createChannel registers the notification channel on platform versions that support channels.
 */
package app.notify;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.user.sdk.R;
import app.push.NotificationPayload;

public class NotificationHandler {
    private static final String TAG = "NotificationHandler";
    private static NotificationHandler instance;

    /**
     * The constructor stores itself as the shared instance, which getInstance relies on.
     */
    private NotificationHandler() {
        Log.d(TAG, "NotificationHandler: new instance");
        instance = this;
    }

    public static NotificationHandler getInstance() {
        return (instance == null) ? new NotificationHandler() : instance;
    }

    private void showDialog(Context context, String notificationID, Map<String, String> data) {
        new DialogNotification(notificationID, DialogNotification.DisplayType.DIALOG, data.get("title"),
                data.get("message"), data.get("action_button_title"), data.get("action_button_link")).show(context);
    }


    private void showNotification(Context context, NotificationPayload payload, Map<String, String> extraData) {
        // The title comes from the raw data map, while the message and link come from the parsed
        // payload.
        new BannerNotification(extraData.get("title"), payload.getMessage(), payload.getLink(), extraData).show(context);
    }

    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null, which counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A match needs foreground importance and a process name equal to the package name.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void createChannel(Context context) {
        // Channels exist only from API level O onward; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.notification_channel_name);

            NotificationChannel channel = new NotificationChannel("userComNotificationChannel",
                    name, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

    public void handleMessage(Context context, Map<String, String> data) {
        NotificationPayload notificationPayload = NotificationPayload.fromData(data);
        // A null payload fails here with NullPointerException before any UI is chosen.
        Objects.requireNonNull(notificationPayload);

        Log.d(TAG, "handleMessage: notification type: " + notificationPayload.getType());

        // Any type other than 1 or 4 is ignored without showing anything.
        switch (notificationPayload.getType()) {
            case 1:
                if (!isAppInForeground(context)) {
                    showNotification(context, notificationPayload, data);
                }
                break;
            case 4:
                if (isAppInForeground(context))
                    showDialog(context, notificationPayload.getId(), data);
                break;
        }
    }
}
