/*
 * Fetches full details for a set of runners as a GET on the getrunnersdetails endpoint and returns
 * the parsed RunnerDetailsList through executeOperation.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.HandlerInf;
import com.pririria.cybagerun.framework.handler.NetworkHandler;
import com.pririria.cybagerun.framework.network.HttpCallDetails;

/**
 * The handler for retrieving the runner details from MyRunnerDetails.
 */
@HttpCallDetails.HttpDetails(getClassName = RunnerDetailsList.class,
        httpMethod = NetworkHandler.HTTP_METHOD.GET, url = "getrunnersdetails?")
public class MyRunnerListHandler extends NetworkHandler<RunnerDetailsList> {
    private static final String TAG = "MyRunnerListHandler";

    public MyRunnerListHandler(final HandlerInf handlerInf, final int loaderIdentifier,
            final HttpCallDetails httpCallDetails) {
        super(handlerInf, loaderIdentifier, httpCallDetails);
    }

    @Override
    public RunnerDetailsList executeHandler() throws DALException {
        return executeOperation();
    }

    /**
     * Left empty, so this handler sets no error text of its own for failed calls.
     */
    @Override
    protected void setErrorMessage() {
    }

    /**
     * Only logs the raw response at verbose level; unlike the search handler, it does not assign
     * mResponse.
     */
    @Override
    protected void preUpdateResponse(final String httpResponse) {
        LOGGER.v(TAG, "MyRunner list response:->" + httpResponse);
    }

    /**
     * Builds the request URL from the same path the annotation declares.
     */
    @Override
    protected String getUrl() {
        return getFullUrl("getrunnersdetails?");
    }
}
