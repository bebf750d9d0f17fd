package com.pririria.cybagerun.pushnotification;

import android.content.Intent;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * FCM InstanceID service
 */
public class FireBaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FireBaseInstanceIDService"; // Tag for logs

    @Override
    public void onTokenRefresh() {
        // Called whenever the token is created or rotated, which makes the stored token stale.
        super.onTokenRefresh();

        LOGGER.v(TAG, "OnTokenRefresh");
        /* Invoke service to register the refreshed token with the server */
        startService(new Intent(FireBaseInstanceIDService.this, DevicePushRegistrationIntentService.class));

    }
}
