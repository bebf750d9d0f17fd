/*
 * Response model for the version request: Gson fills the server version from the "AppVersion" JSON
 * key, and AppForceUpdateManager sets the force-update flag after comparing that version with the
 * installed one. toString prints both fields for the splash screen's log.
 */
package com.pririria.cybagerun.splash;

import com.pririria.cybagerun.framework.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionDetails extends BaseResponse implements Serializable{

    @SerializedName("AppVersion")
    private String mAppVersion;

    /**
     * Set on the device by AppForceUpdateManager; false until then.
     */
    private boolean isAppForceUpdateRequired;

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public boolean isAppForceUpdateRequired() {
        return isAppForceUpdateRequired;
    }

    public void setIsAppForceUpdateRequired(boolean isAppForceUpdateRequired) {
        this.isAppForceUpdateRequired = isAppForceUpdateRequired;
    }

    @Override
    public String toString() {
        return "VersionDetails{" +
                "mAppVersion='" + mAppVersion + '\'' +
                ", isAppForceUpdateRequired=" + isAppForceUpdateRequired +
                '}';
    }
}
