package com.pririria.cybagerun.framework.manager;

import android.app.Activity;
import android.content.Context;

import com.pririria.cybagerun.framework.dto.DALException;

/**
 * Helper interface is a communication bridge between the Manager and its Desired Activity or Fragment.
 * Helper interface is responsible to respond to manager after call execution is finished.
 * It has two method:
 * onSuccess: Executed when HTTP Call finished successfully.
 * onError: Executed if HTTP call fails.
 */

public interface HelperInf<T> {
    /**
     * loaderIdentifier is the value the calling manager was built with, so one helper can serve
     * several managers.
     */
    void onSuccess(T dataModel, int loaderIdentifier);

    void onError(final DALException error, int loaderIdentifier);

    Context getApplicationContext();

    /**
     * Managers check this before starting a call, so no work begins for an activity that is being
     * torn down.
     */
    boolean isDestroyed();

    /**
     * May return null once the activity is gone; callers then fall back to getApplicationContext.
     */
    Activity getUiContext();
}
