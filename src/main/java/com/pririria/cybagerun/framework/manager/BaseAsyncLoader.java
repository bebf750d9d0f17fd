package com.pririria.cybagerun.framework.manager;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.Bundle;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.model.BaseResponse;

/**
 * This abstract class handles Async loader operations.
 */

public abstract class BaseAsyncLoader<T> extends AsyncTaskLoader<T> implements LoaderManager.LoaderCallbacks<T> {

    /**
     * Loader identifier to recognize the loader.
     */
    private final int mLoaderIdentifier;

    /**
     * Log cat TAG
     */
    public static final String TAG = "BaseAsyncLoader";

    /**
     * Manager owning this loader.
     */
    protected AsyncTaskLoaderManager mAsyncTaskLoaderManager;

    /**
     * This flag indicates operation is in progress.
     */
    protected boolean isRequestInProgress = false;


    /**
     * @return the isRequestInProgress
     */
    public boolean isRequestInProgress() {
        return isRequestInProgress;
    }

    /**
     * @param asyncTaskLoaderManager
     * @param loaderIdentifier
     */
    public BaseAsyncLoader(AsyncTaskLoaderManager asyncTaskLoaderManager, int loaderIdentifier) {
        super(asyncTaskLoaderManager.getContext());
        mAsyncTaskLoaderManager = asyncTaskLoaderManager;
        mLoaderIdentifier = loaderIdentifier;
    }

    /**
     * Abstract method to provide the result data
     *
     * @return
     */
    public abstract <T extends BaseResponse> T getResult();

    /**
     * Delivers the last result if present and refresh is requested, otherwise initializes the loader.
     */

    public void initLoader(boolean enableLoader) {
        LOGGER.v(TAG, "initLoader isReset " + isReset() + " isRefresh " + enableLoader + " t:" + toString());
        // When enableLoader is false, or nothing has loaded yet, or the loader is reset, the
        // loader is registered again. Otherwise the cached result is delivered again without
        // reloading.
        if (isReset() || mCachedResult == null || !enableLoader) {
            LOGGER.v(TAG, "initLoader for new data " + mLoaderIdentifier);
            mAsyncTaskLoaderManager.getContext().getLoaderManager().initLoader(mLoaderIdentifier, null, this);
        } else {
            LOGGER.v(TAG, "initLoader old data");
            deliverResult(mCachedResult);
        }
    }

    /**
     * This method is called when a previously created loader is being reset.
     */
    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /**
     * This method is to restart the loader if previously created loader is
     * still present
     */
    public void restartLoader() {
        mAsyncTaskLoaderManager.getContext().getLoaderManager().restartLoader(mLoaderIdentifier, null, this);
    }

    public void destroyLoader() {
        LOGGER.v(TAG, "destroyLoader");
        mAsyncTaskLoaderManager.getContext().getLoaderManager().destroyLoader(mLoaderIdentifier);
    }

    /**
     * This method is to execute the loader, If loader execution in progress
     * then skip the request untill current loader execution complete
     */
    protected void executeLoader() {
        if (!isRequestInProgress) {
            isRequestInProgress = true;
            // forceLoad starts a load even when content is unchanged; the flag blocks overlapping
            // calls until onLoadFinished clears it.
            forceLoad();
        } else {
            LOGGER.v(TAG, "Request in progress........");
        }
    }

    /**
     * This method is called when a previously created loader is initialized
     */
    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        // The loader is its own callback and creates no new instance, so the LoaderManager always
        // reuses this object.
        return this;
    }

    private T mCachedResult = null;

    @Override
    protected T onLoadInBackground() {
        // The last background result is cached so initLoader can deliver it again without a new
        // load.
        mCachedResult = super.onLoadInBackground();
        return mCachedResult;
    }

}
