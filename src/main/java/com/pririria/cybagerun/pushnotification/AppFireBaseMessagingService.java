/*
 * Turns each incoming FCM data message into one system notification that opens
 * NotificationActivity. onMessageReceived logs the payload and hands it to sendNotification. That
 * method builds a back-stack PendingIntent, ensures the channel exists through
 * createNotificationChannel, then posts a notification titled with the payload's "default" value.
 * Both methods must use the same channel id string.
 */
package com.pririria.cybagerun.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.notification.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * FireBase Cloud Messaging service
 */
public class AppFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "AppFireBaseMessagingService"; // Tag for logs

    public static final String NOTIFICATION = "NOTIFICATION";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOGGER.v(TAG, "Start onMessageReceived");

        // Log data to Log Cat
        if (remoteMessage.getData().size() > 0) {
            LOGGER.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // An empty payload is still forwarded; data.get("default") then returns null and the
        // notification has no title.
        sendNotification(remoteMessage.getData());

        LOGGER.v(TAG, "End onMessageReceived");
        if (remoteMessage.getData() != null)
            LOGGER.v(TAG, "End onMessageReceived data+" + remoteMessage.getData());
    }

    /**
     * Send notification to message display screen
     * @param data message payload
     */
    private void sendNotification(Map<String, String> data) {
        /* Launch NotificationActivity instead of default launcher activity */
        Intent intent = new Intent(this, NotificationActivity.class);

        // If NotificationActivity is already in the task, CLEAR_TOP finishes the activities above
        // it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds NotificationActivity's manifest-declared parents, so Back walks up to them rather
        // than leaving the app.
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability or creation fails. Request
        // code 0 with FLAG_UPDATE_CURRENT makes every message refresh the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // Must run before notify, because on API 26+ a notification sent to a channel that does
        // not exist is not shown.
        createNotificationChannel();

        String CHANNEL_ID= "1000";
        // Plain notification titled with the payload's "default" entry
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_status)
                .setContentTitle(data.get("default"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);


        final NotificationManagerCompat compat =
                NotificationManagerCompat.from(AppFireBaseMessagingService.this);
        // The fixed id makes each new message replace the one already shown, so this service keeps
        // at most one notification visible.
        compat.notify(1001, notificationBuilder.build());

    }

    private void createNotificationChannel() {
        // Must match the id in sendNotification. Creating an existing id again updates that
        // channel instead of adding a second one.
        String CHANNEL_ID= "1000";
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Test";
            String description = "Test";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
