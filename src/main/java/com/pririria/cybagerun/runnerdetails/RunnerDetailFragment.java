/*
 * Shows one runner's details and laps in a list, and lets a swipe gesture reload them through
 * MyRunnerListPresenter. The runner is read from the hosting activity's intent when the view is
 * first built. A refresh asks the presenter for that runner's bib ID, and the presenter answers
 * through the three GetMyRunnerListInf callbacks. The success callback picks the matching runner
 * from the returned list, rebuilds the list adapter with it and marks the data as updated. Every
 * callback stops the refresh spinner. getUpdatedRunnerDetail lets the host read the new runner
 * only after such an update.
 */
package com.pririria.cybagerun.runnerdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseFragment;
import com.pririria.cybagerun.searchuser.MyRunnerListPresenter;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class to display details of particular user
 */

public class RunnerDetailFragment extends BaseFragment implements MyRunnerListPresenter.GetMyRunnerListInf {

    private static final String TAG = RunnerDetailFragment.class.getSimpleName();
    /**
     * The runner on screen, kept across view rebuilds; it is replaced only when a refresh returns
     * a runner with the same bib ID.
     */
    private RunnerDetailsList.Runnersdetail mRunnersdetail;
    private MyRunnerListPresenter myRunnerListPresenter;
    /**
     * Set once a refresh has matched this runner, so getUpdatedRunnerDetail can tell a reload
     * apart from the intent's copy.
     */
    private boolean isDataUpdated = false;
    private View mRootView;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_runner_detail, container, false);

        // The presenter is created once per fragment instance and kept when the view is inflated
        // again; in that case only its loader is started again.
        if (myRunnerListPresenter == null) {
            myRunnerListPresenter = new MyRunnerListPresenter(this, (ViewGroup) mRootView);
        } else {
            myRunnerListPresenter.initLoader(isLoaderCallBackRequired());
        }

        // The runner comes from the hosting activity's intent, so this fragment needs an activity
        // started with that extra; a missing extra leaves this null and initUI fails. A view
        // made again keeps the runner that a refresh already updated.
        if (mRunnersdetail == null) {
            mRunnersdetail = (RunnerDetailsList.Runnersdetail) mActivity.getIntent().getSerializableExtra("SELECTED_RUNNER_DETAILS");
        }
        initUI(mRootView, mRunnersdetail);

        // The listener reads mRunnersdetail when the swipe happens, so it always asks for the
        // runner currently shown.
        swipeContainer = mRootView.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                updateRunnerDetails(mRunnersdetail);

            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter's loader each time the fragment resumes, not only when the view is
        // created.
        myRunnerListPresenter.initLoader(isLoaderCallBackRequired());
    }

    private void updateRunnerDetails(RunnerDetailsList.Runnersdetail runnersdetail) {
        // Runs only the request; the spinner set just before it is cleared by whichever callback
        // answers.
        myRunnerListPresenter.getRunnerDetail(runnersdetail.getBibId());
    }

    /**
     * Builds a new adapter on each call, so a refresh swaps in fresh rows instead of changing the
     * old ones.
     */
    private void initUI(View rootView, RunnerDetailsList.Runnersdetail runnersdetail) {

        RecyclerView recList = rootView.findViewById(R.id.rvMarathonRunDetails);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recList.setLayoutManager(llm);
        RunnerMarathonDetailsAdapter ca = new RunnerMarathonDetailsAdapter(
                createRowObjects(runnersdetail), mActivity, this);
        recList.setAdapter(ca);
    }

    /**
     * Flattens the runner into adapter rows: the runner itself at position 0, then each lap in its
     * given order; a runner with 3 laps gives 4 rows.
     */
    private List<Object> createRowObjects(RunnerDetailsList.Runnersdetail runnersdetail) {
        List<Object> list = new ArrayList<>();
        list.add(runnersdetail);
        for (RunnerDetailsList.LapDetails ld : runnersdetail.getLapDetails()
        ) {
            list.add(ld);
        }
        return list;
    }

    @Override
    public void onGetMyRunnerListSuccess(RunnerDetailsList runnersDetailsList) {
        // Bib IDs are compared without regard to case; if none matches, the screen and the updated
        // flag stay as they were.
        for (RunnerDetailsList.Runnersdetail runnersdetail : runnersDetailsList.getRunnersdetail()) {
            if (runnersdetail.getBibId().equalsIgnoreCase(mRunnersdetail.getBibId())) {
                initUI(mRootView, runnersdetail);
                mRunnersdetail = runnersdetail;
                isDataUpdated = true;
                break;
            }
        }

        // Runs whether or not a match was found, so the spinner never stays on after a successful
        // reply.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onGetMyRunnerListFailed(DALException error) {
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onNoMyRunnerListExist() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Returns null until a refresh has matched this runner, then the refreshed runner.
     */
    public RunnerDetailsList.Runnersdetail getUpdatedRunnerDetail() {
        if (isDataUpdated) {
            return mRunnersdetail;
        }
        return null;
    }
}
