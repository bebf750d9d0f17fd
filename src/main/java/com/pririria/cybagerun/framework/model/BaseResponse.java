/*
 * Serializable base for web service response models, holding a load-finished flag that is marked
 * with NetworkHandler.ExcludeFields.
 */
package com.pririria.cybagerun.framework.model;

import com.pririria.cybagerun.framework.handler.NetworkHandler;

import java.io.Serializable;

/**
 * Base response for the web services.
 */

public class BaseResponse implements Serializable {

    @NetworkHandler.ExcludeFields
    private boolean isLoadFinished;

    public boolean isLoadFinished() {
        return isLoadFinished;
    }

    public void setLoadFinished(boolean loadFinished) {
        isLoadFinished = loadFinished;
    }
}
