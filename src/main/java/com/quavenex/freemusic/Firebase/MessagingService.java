/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. When tapped, the
 * notification opens either a link carried in the message data or the app's launch screen.
 * onMessageReceived picks the fields out of the message, and showCloudNotification builds the
 * notification and posts it.
 */
package com.quavenex.freemusic.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.quavenex.freemusic.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification's title and body are shown, and the "url" data entry becomes the link
        // it opens; a message without a notification part shows nothing, and one without a url
        // opens the app.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        showCloudNotification(remoteMessage.getNotification().getTitle(),
                remoteMessage.getNotification().getBody(),
                remoteMessage.getData().get("url"));
    }

    private void showCloudNotification(String title, String body, String domain) {
        // A present url is parsed as-is into an ACTION_VIEW intent, so it opens in whichever app
        // handles its scheme. With no url, the package's own launch intent is used.
        Intent intent = domain == null ? getPackageManager().getLaunchIntentForPackage(getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
        // If the target activity is already running in the task, the activities above it are
        // cleared rather than a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and
        // refreshes its extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ad)
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is always 0, so each new message replaces the previous notification
        // instead of adding another.
        notificationManager.notify(0, builder.build());
    }
}
