package com.pririria.cybagerun.searchuser;

import android.content.Intent;
import android.view.ViewGroup;

import com.pririria.cybagerun.addrunner.AddRunnersActivity;
import com.pririria.cybagerun.framework.common.Constants;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.HelperInf;
import com.pririria.cybagerun.framework.presenter.BasePresenter;

/**
 * The presenter for getting Add Runners data from server.
 */
public class AddRunnerListPresenter extends BasePresenter
        implements HelperInf<RunnerDetailsList> {

    private AddRunnerListManager mAddRunnerListManager;

    private GetAddRunnersListInf mGetAddRunnersListInf;

    /**
     * Not read anywhere in this class.
     */
    private static final int COUNT = 1;

    public AddRunnerListPresenter(final GetAddRunnersListInf getAddRunnersListInf,
            final ViewGroup layout) {
        super(getAddRunnersListInf, layout);
        mGetAddRunnersListInf = getAddRunnersListInf;
        // The loader id for this search; it must differ from the ids the other presenters in this
        // package use.
        mAddRunnerListManager = new AddRunnerListManager(this, Constants.GET_RUNNERS_LIST);
        setManager(mAddRunnerListManager);
    }


    /*
     * Get Runner List full details from server based on SearchedValue
     */

    public void getMyRunnerList(final String searchedValue) {
        showProgressbar();
        mAddRunnerListManager.getListOfRunnersToBeAdded(searchedValue);
    }

    /**
     * A response without a runner list counts as no result, like an empty one.
     */
    @Override
    public void onSuccess(final RunnerDetailsList response, final int loaderIdentifier) {
        stopProgressbar();
        if (response.getRunnersdetail() == null || response.getRunnersdetail().isEmpty()) {
            mGetAddRunnersListInf.noRunnersForSearchedQuery();
        } else {
            final Intent intent = new Intent(mViewInf.getUiContext(), AddRunnersActivity.class);
            // The whole response travels as an Intent extra, so RunnerDetailsList must be
            // serializable or parcelable for this call to work.
            intent.putExtra("RUNNERS_LIST", response);
            // The request code must match the code checked in the activity's result handler.
            mViewInf.getUiContext().startActivityForResult(intent, SearchActivity.GET_SELECTED_RUNNER_LIST);
        }
    }

    @Override
    public void onError(final DALException exception, final int loaderIdentifier) {
        stopProgressbar();
        mGetAddRunnersListInf.onGetRunnerListFailed(exception);
    }

    /**
     * The interface for getting callback from the handler.
     */
    public interface GetAddRunnersListInf extends ViewInf {

        void onGetRunnerListFailed(DALException exception);

        void onGetRunnerListSuccess(RunnerDetailsList getAddRunnerListInfs);

        void noRunnersForSearchedQuery();
    }
}
