/*
 * Fetches the latest published Android app version and decides whether the installed build must
 * update. getLatestAppVersion builds the request with the "os" parameter and stores the handler
 * that performInBackground later runs, so it has to be called first. performInBackground then
 * fills mVersionDetails, which performOnMainThread hands to the helper together with the loader
 * id.
 */
package com.pririria.cybagerun.splash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

import java.util.HashMap;
import java.util.Map;

public class AppForceUpdateManager  extends AsyncTaskLoaderManager<VersionDetails> {

    private static final String TAG = AppForceUpdateManager.class.getSimpleName();

    public static final String OS_NAME_KEY = "os";
    public static final String OS_NAME = "android";
    private AppForceUpdateHandler mAppForceUpdateHandler;
    private VersionDetails mVersionDetails;

    /**
     * Constructor
     *
     * @param inHelperInf        helper interface for callbacks implemented by the view
     * @param inLoaderIdentifier loader id
     */
    public AppForceUpdateManager(HelperInf<VersionDetails> inHelperInf, int inLoaderIdentifier) {
        super(inHelperInf, inLoaderIdentifier);
    }

    @Override
    protected void performOnMainThread() {
        // Passes the result stored by performInBackground; the field is the only link between the
        // background step and this main-thread step.
        mHelperInf.onSuccess(mVersionDetails, mLoaderIdentifier);
    }

    public void getLatestAppVersion(){
        Map<String, String> params = new HashMap<>();
        params.put(OS_NAME_KEY, OS_NAME);
        // Kept in a field because performInBackground reads it from here instead of receiving it
        // as an argument.
        mAppForceUpdateHandler = new AppForceUpdateHandler(this, mLoaderIdentifier, getHttpCallDetails(params));
        execute(mAppForceUpdateHandler);
    }

    @Override
    protected VersionDetails performInBackground() throws DALException {
        // A DALException from the network call leaves this method here, before any version check
        // runs.
        mVersionDetails = mAppForceUpdateHandler.executeHandler();
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            String myAppVersion = packageInfo.versionName;
            LOGGER.v(TAG,"Current app version:->"+myAppVersion);
            // Delete records of 2018 riders for app versions 2.1, 2.2 and 2.3
            if(myAppVersion.equalsIgnoreCase("2.1")||myAppVersion.equalsIgnoreCase("2.2")||myAppVersion.equalsIgnoreCase("2.3")){
                LOGGER.v(TAG, "Removed 2018 users for version 2.1");
                Util.removeOldBibIdsForVersion_2_1();
            }
            // The server version is the first argument: a positive comparison against the
            // installed versionName marks the update as required, and zero or negative clears the
            // flag.
            if (Util.versionCompare(mVersionDetails.getAppVersion(), myAppVersion) > 0) {
                mVersionDetails.setIsAppForceUpdateRequired(true);
            } else {
                mVersionDetails.setIsAppForceUpdateRequired(false);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A missing package entry or any runtime failure during the check falls back to not
            // forcing an update, so the splash screen still moves on to the home screen.
            LOGGER.e(TAG, "Failed to get app version");
            mVersionDetails.setIsAppForceUpdateRequired(false);
        }
        return mVersionDetails;
    }
}
