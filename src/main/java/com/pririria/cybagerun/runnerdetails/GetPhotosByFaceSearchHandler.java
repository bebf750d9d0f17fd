/*
 * Network handler for a GET whose response is parsed into RunnerGalleryDetails, as the class
 * annotation declares. executeHandler delegates to the base class's executeOperation, and the
 * response and error hooks are left empty.
 */
package com.pririria.cybagerun.runnerdetails;

import com.pririria.cybagerun.framework.common.Config;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * Calls the API for the runner's photos that match the uploaded selfie.
 */
@HttpCallDetails.HttpDetails(getClassName = RunnerGalleryDetails.class, httpMethod = NetworkHandler.HTTP_METHOD.GET,
        url = Config.GET_PHOTO_BY_FACE_SEARCH)
public class GetPhotosByFaceSearchHandler extends NetworkHandler<RunnerGalleryDetails> {

    public GetPhotosByFaceSearchHandler(HandlerInf handlerInf, int requestId, HttpCallDetails httpCallDetails) {
        super(handlerInf, requestId, httpCallDetails);
    }

    @Override
    public RunnerGalleryDetails executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected void preUpdateResponse(String strResponse) {
    }

    @Override
    protected void setErrorMessage() {
    }

    @Override
    protected String getUrl() {
        // The address comes from the base class's getFullUrl applied to the face-search path, not
        // from a fixed base URL as in NotificationListHandler.
        return getFullUrl(Config.GET_PHOTO_BY_FACE_SEARCH);
    }
}
