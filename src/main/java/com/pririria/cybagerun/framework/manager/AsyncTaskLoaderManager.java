/*
 * Runs a manager's background work through an Android AsyncTaskLoader and hands the outcome back
 * on the main thread. A subclass supplies performInBackground and performOnMainThread; the nested
 * AsyncLoader calls the first from loadInBackground, storing its result in the manager's
 * mBaseResponse. In onLoadFinished it then either calls performOnMainThread or passes the caught
 * DALException to mHelperInf.onError. mBaseResponse is state shared between the manager and its
 * loader and is marked load-finished after every completion. A loader must exist, created by the
 * HelperInf-and-identifier constructor or by prepareLoader, before execute, initLoader or
 * destroyLoader is called.
 */
package com.pririria.cybagerun.framework.manager;

import android.content.Context;
import android.content.Loader;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.handler.BaseDataHandler;
import com.pririria.cybagerun.framework.model.BaseResponse;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryDetails;

import java.util.ArrayList;

/**
 * This abstract class handles Async loader operations.
 *
 * This will invoke performOnMainThread(), if loader is success else onError()
 */

public abstract class AsyncTaskLoaderManager<T extends BaseResponse> extends BaseManager<T> {

    private static final String TAG = "AsyncTaskLoaderManager";

    /**
     * Null until the HelperInf-and-identifier constructor or initAsyncLoader creates it; the
     * loader methods below dereference it without a check.
     */
    protected BaseAsyncLoader<? extends BaseResponse> mBaseAsyncLoader = null;

    /**
     * Written by AsyncLoader in loadInBackground on a worker thread and read on the main thread
     * after the load finishes.
     */
    protected BaseResponse mBaseResponse;

    public AsyncTaskLoaderManager(int loaderIdentifier) {
        super(loaderIdentifier);
    }


    public AsyncTaskLoaderManager(int loaderIdentifier, Context context) {
        super(loaderIdentifier, context);
    }

	/*
	 * Async Loader Manager constructor.
	 *
	 * @param helperInf
	 */
    public AsyncTaskLoaderManager(HelperInf helperInf) {
        super(helperInf);
    }


    /**
     * Async Loader Manager constructor.
     *
     * @param helperInf
     * @param loaderIdentifier
     */
    public AsyncTaskLoaderManager(HelperInf helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier, LOADER.ASYNC_LOADER);

        mBaseAsyncLoader = new AsyncLoader(this, mLoaderIdentifier);
    }

    protected abstract BaseResponse performInBackground() throws DALException;

    /**
     * This method will be invoked on main thread.
     *
     * @param <ResultData>
     */
    protected abstract <ResultData extends BaseResponse> void performOnMainThread();

    protected void executeAsyncLoader() {
        // A call made while a load is running is ignored by executeLoader rather than queued.
        mBaseAsyncLoader.executeLoader();
    }

    /**
     * This method will give loader instance to perform certain operation
     *
     * @return
     */
    public BaseAsyncLoader getLoader() {
        return mBaseAsyncLoader;
    }

    /**
     * This method will trigger loader initialization
     *
     * @param refresher
     */
    public void initLoader(boolean refresher) {
        // Passing false, or having no cached result, goes to LoaderManager.initLoader; true with a
        // cached result redelivers that result without loading again.
        getLoader().initLoader(refresher);
    }

    /**
     * @param isRefresh
     */

    public void resumeLoader(boolean isRefresh) {
        // Resumes only when a previous result exists and is not yet marked finished; for loaders
        // built here, getResult returns this same mBaseResponse, so the inner check repeats the
        // outer one.
        if ((getLoader().getResult() != null) && !getLoader().getResult().isLoadFinished()) {
            LOGGER.v(TAG, "Resume loader called.");
            if (!mBaseResponse.isLoadFinished()) {
                LOGGER.v(TAG, "Resume loader is required...");
                getLoader().initLoader(isRefresh);
            } else {
                LOGGER.v(TAG, "Resume loader is not required...");
            }
        } else {
            LOGGER.v(TAG, "Resume loader not required.");
        }
    }

    public void destroyLoader() {
        mBaseAsyncLoader.destroyLoader();
    }

    /**
     * This method is used to check the status of loader
     *
     * @return
     */
    public boolean isLoaderInProgress() {
        return mBaseAsyncLoader.isRequestInProgress();
    }


    protected void prepareLoader() {
        LOGGER.v(TAG, "Start prepareLoader Loader:-> " + mLoaderType);
        // Only ASYNC_LOADER creates a loader; any other type leaves mBaseAsyncLoader unchanged.
        switch (mLoaderType) {
            case ASYNC_LOADER:
                initAsyncLoader();
                break;
            default:
                break;
        }
        LOGGER.v(TAG, "End prepareLoader");
    }

    protected void initAsyncLoader() {
        mBaseAsyncLoader = new AsyncLoader(this, mLoaderIdentifier);
    }

    @Override
    protected void execute(BaseDataHandler baseDataHandler) {
        switch (mLoaderType) {
            case ASYNC_LOADER:
                executeAsyncLoader();
                break;
            default:
                break;
        }
    }

    protected void createImageModels(RunnerGalleryDetails runnerGalleryDetails) {
        // Does nothing for a null details object or a null or empty list of image names.
        if(runnerGalleryDetails != null && runnerGalleryDetails.getImageName() != null && runnerGalleryDetails.getImageName().size() > 0) {
            ArrayList<RunnerGalleryDetails.ImageList> imageLists = new ArrayList<>();
            // Each name becomes one ImageList sharing the same original-image path, e.g. two names
            // give two entries with one path.
            for(String imageName: runnerGalleryDetails.getImageName()) {
                RunnerGalleryDetails.ImageList imageList = new RunnerGalleryDetails.ImageList();
                imageList.setImage(imageName);

                imageList.setHttpFullOriginalPath(runnerGalleryDetails.getAbsolutePathForOriginalImage());
                imageLists.add(imageList);
            }
            runnerGalleryDetails.setImageLists(imageLists);
        }
    }


    public static class AsyncLoader extends BaseAsyncLoader<BaseResponse> {
        /**
         * Holds any DALException from the last background load so that onLoadFinished, on the main
         * thread, can choose between onError and performOnMainThread.
         */
        private DALException mDalException;
        private AsyncTaskLoaderManager asyncTaskLoaderManager;
        private int loaderIdentifier;

        /**
         * Destroys any loader with this identifier and initializes a new one.
         *
         * @param asyncTaskLoaderManager
         * @param loaderIdentifier
         */
        public AsyncLoader(AsyncTaskLoaderManager asyncTaskLoaderManager, int loaderIdentifier) {
            super(asyncTaskLoaderManager, loaderIdentifier);
            LOGGER.v(TAG, "ID:->" + loaderIdentifier);
            this.asyncTaskLoaderManager = asyncTaskLoaderManager;
            this.loaderIdentifier = loaderIdentifier;
            // Destroying first discards any earlier loader and its result under this identifier,
            // so initLoader registers this new instance instead of reusing the old one.
            asyncTaskLoaderManager.getContext().getLoaderManager().destroyLoader(loaderIdentifier);
            asyncTaskLoaderManager.getContext().getLoaderManager().initLoader(loaderIdentifier, null, this);
        }

        /**
         * Returns the response held by the manager.
         *
         * @return
         */
        @Override
        public BaseResponse getResult() {

            return mAsyncTaskLoaderManager.mBaseResponse;
        }


        /**
         * Concrete method to be implemented on separate thread for handling
         * asynchronous operation.
         *
         *
         */
        @Override
        public BaseResponse loadInBackground() {
            LOGGER.v(TAG, "loadInBackground");
            try {
                // Cleared first so that an error from an earlier load cannot send this load to
                // onError.
                mDalException = null;
                mAsyncTaskLoaderManager.mBaseResponse = mAsyncTaskLoaderManager.performInBackground();
                return mAsyncTaskLoaderManager.mBaseResponse;
            } catch (DALException e) {
                LOGGER.e(TAG, "Exception type:->" + e.getClass());
                LOGGER.e(TAG, "Failed to executeHandler loader operation." + Util.getStackTrace(e));
                mDalException = e;
                // On failure an empty BaseResponse replaces the old one, so onLoadFinished has an
                // object to mark finished.
                mAsyncTaskLoaderManager.mBaseResponse = new BaseResponse();

            }

            return mAsyncTaskLoaderManager.mBaseResponse;
        }

        /**
         * Concrete method on the completion of the operation
         * by loader manager in case of normal flow and in the case
         * of exception it has to be handled into the function.
         */
        @Override
        public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
            LOGGER.v(TAG, "on Load Finished.");
            if (mDalException != null) {
                mAsyncTaskLoaderManager.mHelperInf.onError(mDalException, mAsyncTaskLoaderManager.mLoaderIdentifier);
            } else {
                // On success the response is marked finished before performOnMainThread runs, so
                // the subclass sees it finished; the error path marks it only after onError.
                mAsyncTaskLoaderManager.mBaseResponse.setLoadFinished(true);
                mAsyncTaskLoaderManager.performOnMainThread();
            }
            mAsyncTaskLoaderManager.mBaseResponse.setLoadFinished(true);
            // Clearing the flag lets the next executeLoader call start a new load.
            isRequestInProgress = false;
        }
    }

}
