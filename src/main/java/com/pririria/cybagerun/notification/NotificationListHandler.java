/*
 * Network handler for a GET of the notification list, with the response parsed into
 * NotificationDetailsList as the class annotation declares. executeHandler just runs the base
 * class's executeOperation, and the two response hooks do nothing.
 */
package com.pririria.cybagerun.notification;

import com.pririria.cybagerun.framework.common.Config;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * Calls the API for the list of all notifications.
 */
@HttpCallDetails.HttpDetails(getClassName = NotificationDetailsList.class, httpMethod = NetworkHandler.HTTP_METHOD.GET,
        url = Config.GET_NOTIFICATIONS_LIST_URL)
public class NotificationListHandler extends NetworkHandler<NotificationDetailsList> {

    public NotificationListHandler(HandlerInf handlerInf, int loaderIdentifier, HttpCallDetails httpCallDetails) {
        super(handlerInf, loaderIdentifier, httpCallDetails);
    }

    @Override
    public NotificationDetailsList executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected String getUrl() {
        // Unlike GetPhotosByFaceSearchHandler, which builds its address with getFullUrl, this
        // handler joins BASE_URL_2022 directly to the path.
        return Config.BASE_URL_2022 + Config.GET_NOTIFICATIONS_LIST_URL;
    }

    @Override
    protected void preUpdateResponse(String response) {
    }

    @Override
    protected void setErrorMessage() {
    }
}
