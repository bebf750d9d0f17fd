/*
 * Registers the current FCM token with the server when it differs from the last token recorded as
 * registered. onHandleIntent runs on the IntentService worker thread. It compares the token with
 * the "DEVICE_PUSH_REGISTRATION_ID" preference and calls sendTokenToServer only when nothing is
 * stored or the value changed. sendTokenToServer runs DevicePushRegistrationHandler and saves the
 * token only after that call returns without a DALException.
 */
package com.pririria.cybagerun.pushnotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.network.HttpCallDetails;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

/**
 * Service to register device for push notifications.
 */
public class DevicePushRegistrationIntentService extends IntentService implements HandlerInf<DeviceRegistrationResponse> {

    private static final String TAG = "DevicePushRegistrationIntentService";
    private static final String DEVICE_TOKEN = "DeviceToken";

    public DevicePushRegistrationIntentService() {
        super("DevicePushRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // A null token means none has been issued yet, so nothing is sent or stored.
        if (token != null) {
            LOGGER.v(TAG, "Registration token:->" + token);
            SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance();
            String registrationToken = prefs.getString("DEVICE_PUSH_REGISTRATION_ID", null);
            //When app is installed first time or the stored token differs
            if (registrationToken == null || !token.equals(registrationToken)) {
                // Register the new token with the server
                sendTokenToServer(token);
            } else {
                LOGGER.v(TAG, "Device is already registered.");
            }
        } else {
            LOGGER.v(TAG, "Registration Token null.");
        }
    }

    private void sendTokenToServer(String token) {
        DeviceRegistrationRequest request = new DeviceRegistrationRequest();
        request.setDeviceToken(token);
        request.setOs("android");
        DevicePushRegistrationHandler deviceHandler =
                new DevicePushRegistrationHandler(DevicePushRegistrationIntentService.this, Constants.REGISTER_DEVICE, null, request);
        try {
            deviceHandler.executeHandler();
            // Saving only after success leaves the old value on failure, so the next run sees a
            // mismatch and retries.
            SharedPreferencesWrapper.getInstance().putString("DEVICE_PUSH_REGISTRATION_ID", token);
            LOGGER.v(TAG, "device registered successfully.");
        } catch (DALException e) {
            LOGGER.v(TAG, "Failed to register device.");
        }

    }

    /**
     * Wraps a parameter map as the user params of a new HttpCallDetails.
     */
    private HttpCallDetails getHttpCallDetails(Map<String, String> dataMap) {
        HttpCallDetails httpCallDetails = new HttpCallDetails();
        httpCallDetails.setUserParams(dataMap);
        return httpCallDetails;
    }

    @Override
    public Context getAppContext() {
        // The service doubles as the Context the handler framework asks for.
        return this;
    }

    @Override
    public void onSuccessResponseCompletion(DeviceRegistrationResponse response) {
    }

    @Override
    public void onErrorResponseCompletion(DALException e) {
    }

}
