/*
 * Performs the GET request for banner images and returns the parsed BannerImagesDetailsList.
 * BannerImagesManager creates a new handler for each request and calls executeHandler from its
 * background step. The annotation declares the response class, the method and a relative url,
 * while getUrl supplies the full endpoint address.
 */
package com.pririria.cybagerun.home;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 *
 * This class is responsible to call API to get banner images
 */
@HttpCallDetails.HttpDetails(getClassName = BannerImagesDetailsList.class, httpMethod = NetworkHandler.HTTP_METHOD.GET,
        url = "getbannerimages")
public class BannerImagesHandler extends NetworkHandler<BannerImagesDetailsList> {
    /**
     * Instantiates a new BannerImagesHandler.
     *
     * @param handlerInf           the handler inf
     * @param loaderIdentifier     the loader identifier
     * @param networkCallUpdateInf the network call update inf
     */
    public BannerImagesHandler(HandlerInf handlerInf, int loaderIdentifier,
                               HttpCallDetails networkCallUpdateInf) {
        super(handlerInf, loaderIdentifier, networkCallUpdateInf);
    }

    @Override
    public BannerImagesDetailsList executeHandler() throws DALException {
        // The inherited executeOperation does the work, and any DALException reaches
        // BannerImagesManager.performInBackground.
        return executeOperation();
    }

    @Override
    protected String getUrl() {
        // The complete endpoint is hard-coded here, separately from the relative url in the
        // annotation.
        return "https://banner-api.example/Dev/getbannerimages";
    }

    /**
     * The raw response is not inspected before parsing, and no error message is set for this
     * request.
     */
    @Override
    protected void preUpdateResponse(String response) {
        //Do nothing
    }

    @Override
    protected void setErrorMessage() {
        //Do nothing
    }
}
