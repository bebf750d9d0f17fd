/*
 * Sends app log messages both to logcat and to a file in the app's external files directory, but
 * only when initLogger was told the build is a debug build. initLogger must run first: it stores
 * the debug flag and creates the file-backed java.util.logging logger that v, d and e write to. In
 * a debug build each call writes the message to logcat under the prefixed tag and to the file at
 * INFO level. In a release build each call writes only a fixed verbose line and drops the message.
 */
package com.pririria.cybagerun.framework.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * LOGGER class to print log
 */

@SuppressWarnings("JavadocReference")
public class LOGGER {

    public static final String PREFIX_TAG = "RaceApp";
    // Defaults to false, so until initLogger runs every call takes the release branch.
    private static boolean stIsDebugBuild;
    // Assigned by initLogger even when the FileHandler cannot be opened; null until initLogger is
    // called.
    private static Logger logger;

    /**
     * Init.
     *
     * @param c the c
     */

    public static void initLogger(Context c, String logFileName, boolean isDebugBuild) {
        stIsDebugBuild=isDebugBuild;
        // The name is used as a file under the external files directory; createNewFile creates it
        // empty if it does not exist.
        File logFile = new File(c.getExternalFilesDir(null), logFileName);
        try {
            logFile.createNewFile();
        } catch (IOException e) {
            Log.e(PREFIX_TAG, "Failed to create log directory.");
        }
        // Each initLogger call makes a new anonymous logger with its own handler, replacing the one
        // used by earlier calls.
        logger = Logger.getAnonymousLogger();
        FileHandler fh = null;
        try {
            fh = new FileHandler(logFile.getAbsoluteFile()
                    .toString());
            fh.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
            logger.addHandler(fh);
        } catch (IOException e) {
            Log.e(PREFIX_TAG, "Failed to create File handler.");
        }
    }

    /**
     * V.
     *
     * @param tag the tag
     * @param msg the msg
     */

    public static void v(String tag, String msg) {

        // PREFIX_TAG is joined directly to the tag, so tag "Home" logs under "RaceAppHome".
        if (stIsDebugBuild) {
            Log.d(PREFIX_TAG + tag, msg);
            logger.log(Level.INFO, msg);
        } else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }

    /**
     * D.
     *
     * @param tag the tag
     * @param msg the msg
     */

    public static void d(String tag, String msg) {

        if (stIsDebugBuild) {
            Log.d(PREFIX_TAG + tag, msg);
            logger.log(Level.INFO, msg);
        } else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }

    /**
     * E.
     *
     * @param tag the tag
     * @param msg the msg
     */

    public static void e(String tag, String msg) {

        // Error calls also go to logcat at debug level and to the file at INFO, the same as v and
        // d.
        if (stIsDebugBuild) {
            Log.d(PREFIX_TAG + tag, msg);
            logger.log(Level.INFO, msg);
        } else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }

    /**
     * E.
     *
     * @param tag the tag
     * @param msg the msg
     * @param t   the t
     */

    public static void e(String tag, String msg, Exception t) {
        // t must be non-null because its message is read; only msg, not the exception details,
        // reaches the file.
        if (stIsDebugBuild) {
            Log.d(PREFIX_TAG + tag,
                    msg + "Exception details:->" + t.getMessage() + " Trace:->"
                            + Util.getStackTrace(t));
            logger.log(Level.INFO, msg);
        } else {
            Log.v(PREFIX_TAG, "it is not debug mode");
        }
    }
}
