/*
 * Tests of push setup against the stub server. They cover registering the device token, what
 * preferences keep after a successful or failed post, a token refresh starting the registration
 * service, and a received message posting a notification that opens the list. The stub server
 * records every token posted to it, so getDeviceTokens shows how many posts arrived.
 */
package com.pririria.cybagerun.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    private static void runRegistration() {
        // Calls onHandleIntent directly with a null intent, so the registration runs on the test
        // thread and has finished when this returns.
        Robolectric.buildService(DevicePushRegistrationIntentService.class).create().get().onHandleIntent(null);
    }

    @Test
    public void tokenIsRegisteredOncePerNewToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        runRegistration();
        // The server must hold exactly this one token, and the same token must then be stored as
        // the registered id.
        assertEquals(Collections.singletonList(token), server.getDeviceTokens());
        assertEquals(token, prefs().getString(SharedPreferencesWrapper.DEVICE_PUSH_REGISTRATION_ID, null));

        // A second run with the same stored token must not post again, so the server still holds
        // one entry.
        runRegistration();
        assertEquals(1, server.getDeviceTokens().size());
    }

    @Test
    public void failedRegistrationStoresNothingSoTheNextRunPostsAgain() throws Exception {
        // With nothing listening the post fails, and no id may be stored; otherwise the next run
        // would treat the token as registered and skip the post.
        useUnreachableServer();
        runRegistration();
        assertNull(prefs().getString(SharedPreferencesWrapper.DEVICE_PUSH_REGISTRATION_ID, null));

        // A fresh stub server starts with no tokens, so a count of 1 shows that the second run
        // posted.
        useServer(DATA_FILE);
        runRegistration();
        assertEquals(1, server.getDeviceTokens().size());
    }

    @Test
    public void errorWithoutBodyStoresNothing() throws Exception {
        // A 503 answer with no body must count as a failure, so no id is stored.
        useServerAnswering(503, null);
        runRegistration();
        assertNull(prefs().getString(SharedPreferencesWrapper.DEVICE_PUSH_REGISTRATION_ID, null));
    }

    @Test
    public void tokenRefreshStartsTheRegistration() {
        Robolectric.buildService(FireBaseInstanceIDService.class).create().get().onTokenRefresh();
        // onTokenRefresh only starts the service; Robolectric records the intent instead of
        // running it.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DevicePushRegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messagePostsANotificationThatOpensTheList() {
        AppFireBaseMessagingService service = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        // The text under the payload's default key must become the notification title.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("default", "Results are out")));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Results are out", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon_status, notification.getSmallIcon().getResId());
        // The saved intent behind the notification's content intent shows which screen a tap
        // opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
    }
}
