/*
 * Shows the user's tracked runners in a pull-to-refresh list and lets a search query add runners,
 * with four presenters reporting back to this class. On the first view creation it fetches the
 * saved marathon year and the runner list; on a rebuild of the retained instance it only
 * reattaches the existing presenters' loaders. Adding runners, saving a new year and returning
 * from detail screens all end in a list reload. Every list or search callback re-enables the
 * host's year spinner through UpdateSpinnerInf, pairing with the disable done in handleQuery and
 * in the activity while a request runs.
 */
package com.pririria.cybagerun.searchuser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseFragment;

import java.util.List;

public class SearchFragment extends BaseFragment implements MyRunnerListPresenter.GetMyRunnerListInf,
        UiUtil.SingleButtonAlertDialogCallBack, AddRunnerListPresenter.GetAddRunnersListInf,
        GetSavedYearPresenter.GetMarathonYearInf, SaveYearPresenter.SaveMarathonYearInf {

    private static final String TAG = "SearchFragment";
    private View mRootView;
    private  MyRunnerListPresenter mMyRunnerListPresenter;
    private AddRunnerListPresenter mAddRunnerListPresenter;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager mLayoutManager = null;
    private SearchView mSearchView;
    private  GetSavedYearPresenter mGetSavedYearPresenter;
    private SaveYearPresenter mSaveYearPresenter;


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Keeps this instance across configuration changes, so the presenter fields survive and
        // onCreateView takes the initLoader branches instead of sending new requests.
        setRetainInstance(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search, container, false);
       swipeContainer = mRootView.findViewById(R.id.srView);
       swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               // A pull refresh passes false to getMyRunnerList, while every other reload in this
               // class passes true.
               swipeContainer.setRefreshing(true);
               mMyRunnerListPresenter.getMyRunnerList(false);
           }
       });
       swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
               android.R.color.holo_green_light,
               android.R.color.holo_orange_light,
               android.R.color.holo_red_light);
       Button btnAdd= mRootView.findViewById(R.id.btnAdd);
       mSearchView = mRootView.findViewById(R.id.search);
       mSearchView.setOnQueryTextListener(onQueryTextListener);

       // Null only on the first onCreateView of this instance; later rebuilds reuse the presenter
       // and reconnect its loader.
       if(mGetSavedYearPresenter==null){
           mGetSavedYearPresenter=new GetSavedYearPresenter(this,(ViewGroup) mRootView);
           mGetSavedYearPresenter.getYear();
       }else{
           mGetSavedYearPresenter.initLoader(isLoaderCallBackRequired());
       }
       btnAdd.setOnClickListener(oclAddButton);
       if (mMyRunnerListPresenter == null) {
           mMyRunnerListPresenter = new MyRunnerListPresenter(this, (ViewGroup) mRootView);
           mMyRunnerListPresenter.getMyRunnerList(true);
       } else {
           mMyRunnerListPresenter.initLoader(isLoaderCallBackRequired());
       }
       // The add and save presenters start no request here; they run only from handleQuery and
       // updateYear.
       if (mAddRunnerListPresenter == null) {
           mAddRunnerListPresenter = new AddRunnerListPresenter(this, (ViewGroup) mRootView);
       } else {
           mAddRunnerListPresenter.initLoader(isLoaderCallBackRequired());
       }

       if(mSaveYearPresenter==null){
           mSaveYearPresenter = new SaveYearPresenter(this, (ViewGroup) mRootView);
       }else {
           mSaveYearPresenter.initLoader(isLoaderCallBackRequired());
       }

    return mRootView;
   }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets the SearchView still carry out its default submit handling
            // after the query is sent.
            handleQuery(mSearchView, query, false);
            return false;

        }
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    private View.OnClickListener oclAddButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add button sends whatever text is currently in the search box.
            String query=mSearchView.getQuery().toString();
            handleQuery(v,query,true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects both list loaders on each resume, then clears the search text without
        // submitting and moves focus to the root view.
        mMyRunnerListPresenter.initLoader(isLoaderCallBackRequired());
        mAddRunnerListPresenter.initLoader(isLoaderCallBackRequired());
        hideSoftKeyboard();
        mSearchView.setQuery("", false);
        mRootView.requestFocus();
    }

    /**
     * Blank or whitespace-only queries just show a snackbar. A real query starts an add-runner
     * search and disables the year spinner until a search callback turns it back on. The keyboard
     * is hidden only on the add-button path.
     */
    private void handleQuery(View view, String query , boolean isFromAddButton){
        if(query!=null&&!query.trim().isEmpty()){
            mAddRunnerListPresenter.getMyRunnerList(query);
            ((UpdateSpinnerInf)mActivity).disableSpinner();
        }else{
            UiUtil.showMessageUsingSnackBar(view, R.string.search_query_can_not_empty);
        }
        if(isFromAddButton)
            hideSoftKeyboard();
    }

    @Override
    public void onGetMyRunnerListSuccess(RunnerDetailsList list) {
        LOGGER.v(TAG, "Runner list:->"+list);
        // When the list or its runner details are null the current adapter is left in place, but
        // refreshing still stops and the spinner is still re-enabled.
        if(list!=null&&list.getRunnersdetail()!=null) {
            RecyclerView rvRecyclerView = mRootView.findViewById(R.id.rvMyRunnerList);
            int index = 0;
            int top = 0;
            // Keep the current scroll position when the list is rebuilt
            if (mLayoutManager != null) {
                index = mLayoutManager.findFirstVisibleItemPosition();
                View v = mLayoutManager.getChildAt(0);
                // top is the first child's offset from the padding edge. For example, item 5
                // scrolled 40px above the edge gives index 5 and top -40, which
                // scrollToPositionWithOffset(5, -40) restores on the new layout manager.
                top = (v == null) ? 0 : (v.getTop() - mLayoutManager.getPaddingTop());
                rvRecyclerView.setAdapter(null);
            }
            rvRecyclerView.setHasFixedSize(true);
            // A fresh layout manager is made each time and kept in the field so the next rebuild
            // can read the scroll position from it.
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.scrollToPositionWithOffset(index, top);
            rvRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter also gets the category maximum from the same response, along with this
            // fragment as its callback.
            MyRunnersAdapter runnersAdapter = new MyRunnersAdapter(mActivity, list.getRunnersdetail(),
                    this, list.getMaxValueOfCategory());
            rvRecyclerView.setAdapter(runnersAdapter);
        }
        swipeContainer.setRefreshing(false);
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
    }

    @Override
    public void onGetMyRunnerListFailed(DALException dalException) {
        LOGGER.e(TAG, "Failed to get My runner list");
        showErrorMessage(dalException, UiUtils.getAlertDialogParamWithSingleButton(dalException, mActivity, this));
        swipeContainer.setRefreshing(false);
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public void onNoMyRunnerListExist() {
        LOGGER.v(TAG, "No Runner list available.");
        swipeContainer.setRefreshing(false);
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
        RecyclerView rvRecyclerView = mRootView.findViewById(R.id.rvMyRunnerList);
        // With no runners the list is cleared completely.
        rvRecyclerView.setAdapter(null);
    }

    @Override
    public void onGetRunnerListSuccess(RunnerDetailsList list) {
        LOGGER.v(TAG,"Add user list:->"+ list.toString());
        // A successful add search reloads the tracked list instead of showing the returned list.
        mMyRunnerListPresenter.getMyRunnerList(true);
        ((UpdateSpinnerInf)mActivity).enabledSpinner();

    }

    @Override
    public void onGetRunnerListFailed(DALException dalException) {
        LOGGER.v(TAG, "Failed to get Add runner result.");
        showErrorMessage(dalException, UiUtils.getAlertDialogParamWithSingleButton(dalException, mActivity, this));
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
    }

    @Override
    public void noRunnersForSearchedQuery() {
        LOGGER.v(TAG, "no Runner For Search Given Query.");
        UiUtil.showMessageUsingSnackBar(mRootView, R.string.no_result_found);
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
    }

    public void updateListWithNewlyAddedUser(List<RunnerDetailsList.Runnersdetail> list){
        // Refreshes by reloading the full runner list through the presenter.
        mMyRunnerListPresenter.getMyRunnerList(true);
    }

    public void updateExistingRunnerDetails(RunnerDetailsList.Runnersdetail runnersDetail){
        // Passes the edited runner to MyRunnerListPresenter.updateExistingRunner; nothing else in
        // this class changes.
        mMyRunnerListPresenter.updateExistingRunner(runnersDetail);
    }

    @Override
    public void onGetMarathonYearSuccess(Year year) {
        ((UpdateSpinnerInf)mActivity).setDefaultValueOfSpinner(year.getYear());

    }

    @Override
    public void onGetMarathonYearFailed(DALException dalException) {
    }

    /**
     * Called by the activity when a different year is picked; on success onSaveMarathonYearSuccess
     * reloads the list for that year.
     */
    public void updateYear(String year){
       mSaveYearPresenter.saveYear(year);
    }

    @Override
    public void onSaveMarathonYearSuccess(Year year) {
        mMyRunnerListPresenter.getMyRunnerList(true);
    }

    @Override
    public void onSaveMarathonYearFailed(DALException dalException) {
        // The spinner goes back to the saved year, whose runners the list still shows.
        showErrorMessage(dalException, UiUtils.getAlertDialogParamWithSingleButton(dalException, mActivity, this));
        mGetSavedYearPresenter.getYear();
        ((UpdateSpinnerInf)mActivity).enabledSpinner();
    }
}
