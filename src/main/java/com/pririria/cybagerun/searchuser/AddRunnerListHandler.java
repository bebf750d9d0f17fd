/*
 * Runs the runner search as a GET on the getrunner endpoint and returns the parsed
 * RunnerDetailsList through executeOperation; preUpdateResponse stores a copy of the raw text with
 * one key renamed into mResponse.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * The handler for retrieving the runner list based on searched criteria.
 */
@HttpCallDetails.HttpDetails(getClassName = RunnerDetailsList.class,
        httpMethod = NetworkHandler.HTTP_METHOD.GET, url = "getrunner?")
public class AddRunnerListHandler extends NetworkHandler<RunnerDetailsList> {

    public AddRunnerListHandler(final HandlerInf handlerInf,
            final int loaderIdentifier, final HttpCallDetails httpCallDetails) {
        super(handlerInf, loaderIdentifier, httpCallDetails);
    }

    @Override
    public RunnerDetailsList executeHandler() throws DALException {
        return executeOperation();
    }

    @Override
    protected void setErrorMessage() {
    }

    /**
     * replaceAll reads its first argument as a regular expression; this key has no special
     * characters, so each literal occurrence anywhere in the text, values included, is replaced.
     */
    @Override
    protected void preUpdateResponse(final String httpResponse) {
        // The server misspells the category key
        mResponse = httpResponse.replaceAll("RaceCattagory", "RaceCategory");
    }

    @Override
    protected String getUrl() {
        return getFullUrl("getrunner?");
    }
}
