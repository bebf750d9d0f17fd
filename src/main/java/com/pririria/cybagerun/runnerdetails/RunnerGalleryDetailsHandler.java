/*
 * Declares the HTTP call that fetches a runner's gallery and parses the reply into
 * RunnerGalleryDetails. The annotation gives the response class, GET method and path;
 * NetworkHandler's executeOperation does the request and parsing. The raw reply is logged before
 * the parsed response is used, and error messages are left to the base class.
 */
package com.pririria.cybagerun.runnerdetails;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * The response type here must match the generic type, because the parsed object is returned as
 * RunnerGalleryDetails.
 */
@HttpCallDetails.HttpDetails(getClassName = RunnerGalleryDetails.class, httpMethod = NetworkHandler.HTTP_METHOD.GET,
        url = "getrunnerimagesbybiborname?")
public class RunnerGalleryDetailsHandler extends NetworkHandler<RunnerGalleryDetails> {
    private static final String TAG = RunnerGalleryDetailsHandler.class.getSimpleName();

    @Override
    public RunnerGalleryDetails executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected void preUpdateResponse(String strResponse) {
        // Logs the raw response text at verbose level.
        LOGGER.v(TAG, "Runner Gallery response:->" + strResponse);
    }

    public RunnerGalleryDetailsHandler(HandlerInf handlerInf, int requestId, HttpCallDetails httpCallDetails) {
        super(handlerInf, requestId, httpCallDetails);
    }

    @Override
    protected void setErrorMessage() {
        //No action
    }

    @Override
    protected String getUrl() {
        // Uses the same path as the annotation, joined to the base address by getFullUrl; the
        // trailing "?" lets query parameters follow.
        return getFullUrl("getrunnerimagesbybiborname?");
    }
}
