package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for the push token source: this installation's token, made once and kept in its own
 * preferences file.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES = "stub_firebase_instance_id";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId stInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return stInstance;
    }

    /**
     * Null until FirebaseApp.initializeApp has run, as no token can be made without the app.
     */
    public synchronized String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return null;
        }
        SharedPreferences preferences = app.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).commit();
        }
        return token;
    }
}
