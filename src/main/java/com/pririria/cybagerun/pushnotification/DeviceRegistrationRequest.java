package com.pririria.cybagerun.pushnotification;

import com.google.gson.annotations.SerializedName;

/**
 * Body posted to registerdeviceforsns: the device's push token and its OS.
 */
public class DeviceRegistrationRequest {

    @SerializedName("DeviceToken")
    private String mDeviceToken;

    @SerializedName("OS")
    private String mOs;

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public void setOs(String os) {
        mOs = os;
    }
}
