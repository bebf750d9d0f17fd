/*
 * Wraps one app-wide SharedPreferences file behind a singleton so screens read and write typed
 * values by the key constants defined here. init must be called with a Context before any get or
 * put, because every accessor goes through the static stPref it sets. Writes use apply, so they
 * update memory at once and reach disk in the background. Doubles are kept as long bit patterns
 * because the preferences API has no double type.
 */
package com.pririria.cybagerun.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The type Shared preferences wrapper.
 */

@SuppressWarnings("ALL")
public class SharedPreferencesWrapper {

    private static final String TAG = "SharedPreferencesWrapper";
    /**
     * Shared by every accessor; null until init runs.
     */
    private static SharedPreferences stPref = null;
    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static SharedPreferencesWrapper stSharedPreferencesWrapper = new SharedPreferencesWrapper();
    public static final String MY_RUNNER_LIST_IDS = "MY_RUNNER_LIST_IDS";
    public static final String SELECTED_YEAR = "SELECTED_YEAR";
    /**
     * Returned by getSelectedYear when no year has been saved.
     */
    public static final String DEFAULT_YEAR = "2022";


    public static final String DEVICE_PUSH_REGISTRATION_ID = "DEVICE_PUSH_REGISTRATION_ID";
    public static final String NO_OF_NOTIFICATION = "NO_OF_NOTIFICATIONS";
    public static final String IS_UNREAD_NOTIFICATION = "IS_UNREAD_NOTIFICATION";
    public static final String IS_OLD_BIB_IDS_DELETED = "IS_OLD_BIB_IDS_DELETED";

    private SharedPreferencesWrapper() {
    }

    public static SharedPreferencesWrapper getInstance() {

        return stSharedPreferencesWrapper;
    }

    public static void init(Context context, String prefName) {
        // Calling init again switches every caller to the named file.
        stPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Gets string.
     *
     * @param key the key
     * @param def the def
     * @return the string
     */

    public String getString(String key, String def) {

        return stPref.getString(key, def);
    }

    /**
     * Put string.
     *
     * @param key   the key
     * @param value the value
     */

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = stPref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Gets int.
     *
     * @param key the key
     * @param def the def
     * @return the int
     */

    public int getInt(String key, int def) {

        return stPref.getInt(key, def);
    }

    /**
     * Put int.
     *
     * @param key   the key
     * @param value the value
     */

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = stPref.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Gets boolean.
     *
     * @param key the key
     * @param def the def
     * @return the boolean
     */

    public boolean getBoolean(String key, boolean def) {

        return stPref.getBoolean(key, def);
    }

    /**
     * Put boolean.
     *
     * @param key   the key
     * @param value the value
     */

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = stPref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Put double.
     *
     * @param key   the key
     * @param value the value
     */

    public void putDouble(String key, double value) {
        SharedPreferences.Editor edit = stPref.edit();
        // Example: 1.0 is stored as the long 0x3FF0000000000000 and decodes back to exactly 1.0.
        edit.putLong(key, Double.doubleToRawLongBits(value));
        edit.apply();
    }

    public double getDouble(String key, double value) {

        // The default goes through the same long encoding, so an absent key returns the given
        // value unchanged.
        return Double.longBitsToDouble(stPref.getLong(key,
                Double.doubleToLongBits(value)));
    }

    /**
     * Clears whichever file preferenceName names, which need not be the file init opened; commit
     * writes synchronously.
     */
    public void clearSharedPreference(Context context, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns DEFAULT_YEAR until a year is saved under SELECTED_YEAR.
     */
    public String getSelectedYear() {
        return getString(SELECTED_YEAR, DEFAULT_YEAR);
    }
}
