/*
 * Connects a banner-showing view to BannerImagesManager. The constructor builds the manager with
 * loader identifier 5004 and registers it through setManager, and getAppBannerImages starts the
 * request. The manager's onSuccess and onError callbacks are forwarded to the view's
 * GetBannerImagesInf methods, and the loaderIdentifier argument is ignored because this presenter
 * owns a single manager.
 */
package com.pririria.cybagerun.home;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

/**
 * This presenter is responsible for getting banner images
 */
public class BannerImagesPresenter extends BasePresenter implements HelperInf<BannerImagesDetailsList> {
    private BannerImagesManager mBannerImagesManager;

    public BannerImagesPresenter(GetBannerImagesInf viewInf, ViewGroup containerView) {
        super(viewInf, containerView);
        // Kept as the typed interface so the banner-specific callbacks can be called, while the
        // base class receives the same object as a plain ViewInf.
        mGetBannerImagesInf = viewInf;
        // Every handler this manager creates is given this same identifier.
        mBannerImagesManager = new BannerImagesManager(this, 5004);
        setManager(mBannerImagesManager);
    }

    /**
     * Get list of all Banner Images
     */
    public void getAppBannerImages() {
        mBannerImagesManager.getAppBannerImages();
    }

    private GetBannerImagesInf mGetBannerImagesInf;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(BannerImagesDetailsList response, int loaderIdentifier) {
        mGetBannerImagesInf.onGetBannerImagesInfSuccess(response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(DALException daException, int loaderIdentifier) {
        // Errors go straight to the view, and nothing is retried here.
        mGetBannerImagesInf.onGetBannerImagesInfFailed(daException);
    }

    /**
     * The Interface GetBannerImagesInf.
     */
    public interface GetBannerImagesInf extends BasePresenter.ViewInf {
        void onGetBannerImagesInfSuccess(BannerImagesDetailsList response);

        void onGetBannerImagesInfFailed(DALException daException);
    }
}
