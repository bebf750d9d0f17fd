/*
 * Connects the my-runners view to MyRunnerListManager under the GET_MY_RUNNER_LIST loader id.
 * Fetches go through the manager's loader and end in onSuccess or onError. Local changes go
 * through the manager's update methods and come back through the updateMyRunnerList callback. Both
 * success paths call onGetMyRunnerListSuccess, so the view handles fetched and edited lists the
 * same way.
 */
package com.pririria.cybagerun.searchuser;

import android.view.ViewGroup;

import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * The presenter class for the my runner list
 */
public class MyRunnerListPresenter extends BasePresenter
        implements UpdateMyRunnerListInf<RunnerDetailsList> {

    private MyRunnerListManager mMyRunnerListManager;

    private GetMyRunnerListInf mGetMyRunnerListInf;

    /**
     * Called by the view to merge new runners; the manager re-sorts and answers through the
     * overload below.
     */
    public void updateMyRunnerList(final ArrayList<RunnerDetailsList.Runnersdetail> runnersdetails) {
        mMyRunnerListManager.updateMyRunnerList(runnersdetails);
    }

    @Override
    public void updateMyRunnerList(final RunnerDetailsList runnerDetailsList) {
        mGetMyRunnerListInf.onGetMyRunnerListSuccess(runnerDetailsList);
    }

    public void updateExistingRunner(final RunnerDetailsList.Runnersdetail runnersdetail) {
        mMyRunnerListManager.updateExistingRunner(runnersdetail);
    }


    public MyRunnerListPresenter(final GetMyRunnerListInf getMyRunnerListInf,
            final ViewGroup layoutContainerId) {
        super(getMyRunnerListInf, layoutContainerId);
        mGetMyRunnerListInf = getMyRunnerListInf;
        mMyRunnerListManager = new MyRunnerListManager(this, Constants.GET_MY_RUNNER_LIST);
        setManager(mMyRunnerListManager);
    }

    public void getMyRunnerList(final boolean doShowProgressBar) {
        // With no stored bib ids no request is made, and the view is told through
        // onNoMyRunnerListExist.
        if (mMyRunnerListManager.isMyRunnerListExist()) {
            if (doShowProgressBar) {
                showProgressbar();
            }
            mMyRunnerListManager.getMyRunnerList();
        } else {
            mGetMyRunnerListInf.onNoMyRunnerListExist();
        }
    }

    /**
     * Starts the detail request without showing a progress bar.
     */
    public void getRunnerDetail(final String bibIds){
        mMyRunnerListManager.getMyRunnerDetail(bibIds);
    }

    @Override
    public void onSuccess(final RunnerDetailsList response, final int loaderIdentifier) {
        // Called whether or not getMyRunnerList showed the bar.
        stopProgressbar();
        mGetMyRunnerListInf.onGetMyRunnerListSuccess(response);
    }

    @Override
    public void onError(final DALException exception, final int loaderIdentifier) {
        stopProgressbar();
        mGetMyRunnerListInf.onGetMyRunnerListFailed(exception);
    }

    public interface GetMyRunnerListInf extends ViewInf {
        void onNoMyRunnerListExist();

        void onGetMyRunnerListFailed(DALException exception);

        void onGetMyRunnerListSuccess(RunnerDetailsList runnerDetailsList);
    }
}
