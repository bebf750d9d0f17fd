/*
 * Network handler that posts the device's push token to the server and returns an empty
 * DeviceRegistrationResponse. The annotation declares a POST to the "registerdeviceforsns" path,
 * and getUrl supplies the full endpoint address. executeHandler delegates to the base class's
 * executeOperation. The remaining hooks leave parsing and error handling empty.
 */
package com.pririria.cybagerun.pushnotification;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;
import com.pririria.cybagerun.splash.VersionDetails;

/**
 * Handler used to register the device's push token with the server.
 */
@HttpCallDetails.HttpDetails(getClassName = VersionDetails.class, url = "registerdeviceforsns", httpMethod = NetworkHandler.HTTP_METHOD.POST)
public class DevicePushRegistrationHandler extends NetworkHandler<DeviceRegistrationResponse> {

    DevicePushRegistrationHandler(HandlerInf<DeviceRegistrationResponse> callback, int requestCode, HttpCallDetails httpCallDetails, DeviceRegistrationRequest deviceRegistrationRequest) {
        super(callback, requestCode, httpCallDetails, deviceRegistrationRequest);
    }


    @Override
    public DeviceRegistrationResponse executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected DeviceRegistrationResponse parseNetworkResponse() {
        // A new empty response is returned whatever the server sent, so it carries no server data.
        return new DeviceRegistrationResponse();
    }

    @Override
    protected void preUpdateResponse(String result) {

    }

    @Override
    protected void setErrorMessage() {

    }

    @Override
    protected String getUrl() {
        return "https://push-api.example/Dev/registerdeviceforsns";
    }

}
