/*
 * Requests the gallery details for a runner's bib id and relays the outcome to the view. The
 * constructor builds a manager with this presenter as its callback and registers it with
 * setManager. getRunnerGallery shows a progress bar and starts the request. onSuccess or onError
 * then stops that bar before passing on the details or the exception.
 */
package com.pririria.cybagerun.runnerdetails;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

public class RunnerGalleryDetailsPresenter extends BasePresenter implements HelperInf<RunnerGalleryDetails> {
    /**
     * Used to have Details Manager Reference.
     */
    private RunnerGalleryDetailsManager mRunnerGalleryDetailsManager;

    /**
     * Used to have reference of Interface.
     */
    private GetRunnerGalleryDetailsInf mGetRunnerGalleryDetailsInf;

    private static final int COUNT = 1;

    /**
     * This is a constructor for RunnerGalleryDetailsPresenter.
     *
     * @param getRunnerGalleryDetailsInf Interface object;
     * @param rootView                   ViewGroup;
     */
    public RunnerGalleryDetailsPresenter(GetRunnerGalleryDetailsInf getRunnerGalleryDetailsInf, ViewGroup rootView) {
        super(getRunnerGalleryDetailsInf, rootView);
        mGetRunnerGalleryDetailsInf = getRunnerGalleryDetailsInf;
        // Passing this makes the manager report back through onSuccess and onError below, with the
        // same loader identifier.
        mRunnerGalleryDetailsManager = new RunnerGalleryDetailsManager(this, 5002);
        setManager(mRunnerGalleryDetailsManager);
    }

    /**
     * This is Method to get runner gallery images.
     */
    public void getRunnerGallery(String bibId) {
        // The bar is shown before the request starts, and the callbacks below stop it again.
        mGetRunnerGalleryDetailsInf.showProgressbar();
        mRunnerGalleryDetailsManager.getRunnerGalleryDetails(bibId);

    }

    public interface GetRunnerGalleryDetailsInf extends BasePresenter.ViewInf {

        void onRunnerGalleryDetailsSuccess(RunnerGalleryDetails mRunnerGalleryDetails);

        void onRunnerGalleryDetailsFailed(DALException dalException);

        void showProgressbar();

        void stopProgressbar();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(RunnerGalleryDetails runnerGalleryDetails, int loaderIdentifier) {
        // The bar is stopped before the data is handed over, so the view leaves its loading state
        // whether the request succeeds or fails.
        mGetRunnerGalleryDetailsInf.stopProgressbar();
        mGetRunnerGalleryDetailsInf.onRunnerGalleryDetailsSuccess(runnerGalleryDetails);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(DALException exception, int loaderIdentifier) {
        mGetRunnerGalleryDetailsInf.stopProgressbar();
        mGetRunnerGalleryDetailsInf.onRunnerGalleryDetailsFailed(exception);
    }


}
