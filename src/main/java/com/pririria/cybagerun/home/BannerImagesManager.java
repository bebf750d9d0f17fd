/*
 * Runs the banner request through the loader framework and hands the result to the presenter.
 * getAppBannerImages creates a fresh handler and passes it to execute. performInBackground and
 * performOnMainThread share the result through mBannerImagesDetailsList, so the main-thread step
 * reports whatever the last background run stored.
 */
package com.pririria.cybagerun.home;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

public class BannerImagesManager extends AsyncTaskLoaderManager<BannerImagesDetailsList> {
    private static final String TAG = "BannerImagesManager";

    /**
     * Instantiates a new BannerImagesManager.
     *
     * @param helperInf        the helper inf
     * @param loaderIdentifier the loader identifier
     */
    public BannerImagesManager(HelperInf<BannerImagesDetailsList> helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
    }

    /**
     * Assigned only in getAppBannerImages; performInBackground dereferences it, so a background
     * run must follow a call to getAppBannerImages.
     */
    private BannerImagesHandler mBannerImagesHandler;

    private BannerImagesDetailsList mBannerImagesDetailsList;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performOnMainThread() {
        // Reports the stored field rather than a passed value, which stays null until a background
        // run has assigned it.
        mHelperInf.onSuccess(mBannerImagesDetailsList, mLoaderIdentifier);
    }

    public void getAppBannerImages() {
        mBannerImagesHandler = new BannerImagesHandler(this, mLoaderIdentifier, null);
        this.execute(mBannerImagesHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BannerImagesDetailsList performInBackground() throws DALException {
        mBannerImagesDetailsList = mBannerImagesHandler.executeHandler();
        return mBannerImagesDetailsList;
    }
}
