package com.pririria.cybagerun.splash;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * Declares the endpoint, GET method and VersionDetails as the class the response is parsed into.
 */
@HttpCallDetails.HttpDetails(url = "getappversion?", httpMethod = NetworkHandler.HTTP_METHOD.GET, getClassName = VersionDetails.class)
public class AppForceUpdateHandler extends NetworkHandler<VersionDetails>{

    /**
     * Constructor
     *  @param inHandlerInf      instance of the HandlerInf so call backs can be initiated
     * @param inLoaderIdentifier loader id
     * @param httpCallDetails    details of the http call
     */
    public AppForceUpdateHandler(HandlerInf inHandlerInf, int inLoaderIdentifier, HttpCallDetails httpCallDetails) {
        super(inHandlerInf, inLoaderIdentifier, httpCallDetails);
    }

    /**
     * Runs synchronously on the caller's thread. The manager calls it from its background step.
     */
    @Override
    public VersionDetails executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected String getUrl() {
        // This URL is what the request is sent to, alongside the relative url in the annotation
        // above.
        return "https://api.runapp.example/Dev/getappversion?";
    }

    /**
     * The raw response needs no preparation before parsing, so this is left empty.
     */
    @Override
    protected void preUpdateResponse(String inResponseStr) {

    }

    @Override
    protected void setErrorMessage() {

    }
}
