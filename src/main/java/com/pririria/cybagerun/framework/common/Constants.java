/*
 * Collects fixed values shared across the app: the preference file name, numeric error codes that
 * identify which error dialog was shown, numeric task identifiers, and keys for passing data
 * between screens.
 */
package com.pririria.cybagerun.framework.common;

/**
 * Constants class for the application
 */

public class Constants {
    //Preference
    public static final String PREFERENCE_NAME = "PRIRIRIA_RUN_APP_PREFERENCES";
    //Network Error codes
    public static final int NETWORK_NOT_AVAILABLE = 2000;
    /**
     * UiUtils passes these error codes as dialog identifiers, so a dialog callback receives one of
     * them and can tell, for example, 2001 (server not reachable) from 2002 (HTTP error).
     */
    public static final int IO_EXCEPTION_SERVER_NOT_REACHABLE = 2001;
    public static final int ERROR_HTTP_ERROR_CODES = 2002;
    public static final int JSON_PARSE_ERROR = 2003;
    public static final int SOMETHING_WENT_WRONG_PLEASE_TRY_AGAIN = 2004;
    //Task Identifiers
    public static final int GET_MY_RUNNER_LIST = 5000;
    /**
     * Task identifiers sit in the 5000 range, so they do not overlap the 2000-range error codes
     * when both travel as plain ints.
     */
    public static final int GET_NOTIFICATION_LIST = 5001;
    public static final int GET_RUNNERS_LIST = 5002;
    public static final int GET_APP_LATEST_VERSION = 5004;
    public static final int SAVE_SELECTED_YEAR = 5005;
    public static final int GET_SELECTED_YEAR = 5006;
    public static final int SAVE_TO_GALLERY = 5007;
    public static final int REGISTER_DEVICE = 5008;
    public static final int GET_GALLERY_BY_FACE_SEARCH = 5009;
    public static final String RESTART_APP = "RESTART_APP";

    /**
     * Keys for values placed in a Bundle; each key string equals its constant name, and sender and
     * receiver must use the same constant to find the value.
     */
    public static final class BUNDLE_KEY {
        public static final String RUNNERS_LIST = "RUNNERS_LIST";
        public static final String SELECTED_RUNNERS_LIST = "SELECTED_RUNNERS_LIST";
        public static final String DO_NOT_MAKE_GALLERY_CALL = "DO_NOT_MAKE_GALLERY_CALL";
        public static final String SELECTED_RUNNER_DETAILS = "SELECTED_RUNNER_DETAILS";
        public static final String SELECT_GALLERY_TAB = "SELECT_GALLERY_TAB";


    }
}
