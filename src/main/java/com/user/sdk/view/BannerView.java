package com.user.sdk.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.user.sdk.R;

import java.util.Map;
import java.util.Objects;

/**
 * A banner shown while the app is in the background: a notification on the SDK's channel. Tapping
 * it opens the link, when there is one, with the message data as extras.
 */
public class BannerView {
    private static final String CHANNEL_ID = "userComNotificationChannel";

    private final Context context;
    private final String title, message, link;
    private final Map<String, String> data;

    public BannerView(Context context, String title, String message, String link, Map<String, String> data) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.link = link;
        this.data = data;
    }

    public void display() {
        // The same banner shown again replaces the earlier one.
        int notificationId = Objects.hash(title, message, link);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
