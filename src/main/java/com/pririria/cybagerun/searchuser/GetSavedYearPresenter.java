/*
 * Loads the saved year for a view. getYear starts the year manager's loader under the
 * GET_SELECTED_YEAR id, and onSuccess or onError pass the result or error straight to the view's
 * year callbacks. No progress bar is shown or stopped for this request.
 */
package com.pririria.cybagerun.searchuser;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

public class GetSavedYearPresenter extends BasePresenter
        implements HelperInf<Year> {

    private GetSelectedYearManager mGetSelectedYearManager;

    private GetMarathonYearInf mGetMarathonYearInf;

    public GetSavedYearPresenter(final GetMarathonYearInf getMarathonYearInf,
            final ViewGroup layoutContainerId) {
        super(getMarathonYearInf, layoutContainerId);
        mGetMarathonYearInf = getMarathonYearInf;
        mGetSelectedYearManager = new GetSelectedYearManager(this, Constants.GET_SELECTED_YEAR);
        setManager(mGetSelectedYearManager);
    }

    public void getYear() {
        mGetSelectedYearManager.getSavedYear();
    }

    @Override
    public void onSuccess(Year responseFromServer, int loaderIdentifier) {
        mGetMarathonYearInf.onGetMarathonYearSuccess(responseFromServer);
    }

    @Override
    public void onError(DALException exception, int loaderIdentifier) {
        mGetMarathonYearInf.onGetMarathonYearFailed(exception);
    }

    /**
     * Callbacks the view implements; onGetMarathonYearSuccess receives the Year that
     * GetSelectedYearManager builds on its background step.
     */
    public interface GetMarathonYearInf extends ViewInf {

        void onGetMarathonYearFailed(DALException exception);

        void onGetMarathonYearSuccess(Year year);
    }
}
