/*
 * Lets the user pick runners from a list handed in by the starting activity and returns the picks
 * as that activity's result. The list is read from the host intent's "RUNNERS_LIST" extra when the
 * view is created and passed to the adapter. The Add button then stores the picked runners' ids,
 * puts the picks in the result intent under "SELECTED_RUNNERS_LIST" and finishes the activity with
 * RESULT_OK, or shows a snackbar when nothing is picked.
 */
package com.pririria.cybagerun.addrunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.ui.BaseFragment;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.util.ArrayList;

public class AddRunnersFragment extends BaseFragment {
    private static final String TAG = "AddRunnersFragment";
    private AddRunnersAdapter mAddRunnersAdapter;

    public AddRunnersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_runners, container, false);
        initUi(view, (RunnerDetailsList) mActivity.getIntent().getSerializableExtra("RUNNERS_LIST"));
        return view;
    }

    private void initUi(View view, RunnerDetailsList runnerDetailsList) {
        // The extra must be present, because a null list fails here on toString.
        LOGGER.v(TAG, "init UI" + runnerDetailsList.toString());
        RecyclerView recyclerViewRunnersList = view.findViewById(R.id.rvRunnerList);
        recyclerViewRunnersList.setHasFixedSize(true);
        recyclerViewRunnersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAddRunnersAdapter = new AddRunnersAdapter(runnerDetailsList.getRunnersdetail());
        recyclerViewRunnersList.setAdapter(mAddRunnersAdapter);
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection leaves the activity open, so the caller receives RESULT_OK
                // only with at least one runner.
                if (!getSelectedRunnerList().isEmpty()) {
                    Util.updateMyRunnerListIds(getSelectedRunnerList());
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_RUNNERS_LIST", getSelectedRunnerList());
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    UiUtil.showMessageUsingSnackBar(view, R.string.Please_select_at_least_one_runner);
                }
            }
        });
    }

    /**
     * Valid only after onCreateView has built the adapter; before that, the adapter field is null.
     */
    public ArrayList<RunnerDetailsList.Runnersdetail> getSelectedRunnerList() {
        return mAddRunnersAdapter.getSelectedRunnerList();
    }
}
