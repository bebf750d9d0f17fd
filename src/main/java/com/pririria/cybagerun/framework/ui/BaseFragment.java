/*
 * Base for fragments built on android.app.Fragment. It caches the host activity while attached,
 * keeps the instance across configuration changes, tracks the same loader-callback flag as
 * BaseActivity, and draws a runner's race as a row of milestone segments with an optional row of
 * distance labels. addMileStones fills R.id.dynamic with one segment per lap, each sized by its
 * share of the race distance. When labels are wanted, it adds a placeholder label to
 * R.id.dynamic1. A layout listener on that placeholder measures it and then calls
 * addMileStoneLabels, which rebuilds the label row offset by half the label width.
 */
package com.pririria.cybagerun.framework.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.AlertDialogParams;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected SharedPreferencesWrapper sharedPreferencesWrapper;
    /**
     * Refreshed in onAttach, onCreate and onCreateView and cleared in onDetach, so
     * hideSoftKeyboard and the milestone methods dereference it and must run only while the
     * fragment is attached.
     */
    protected Activity mActivity;
    private boolean isLoaderCallBackRequired;

    public BaseFragment() {
        sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // A retained fragment skips onDestroy and onCreate when its activity is recreated but
        // still goes through onDetach and onAttach, which is why mActivity is also refreshed in
        // onAttach and onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mActivity = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public Activity getUiContext() {
        return mActivity;
    }

    protected boolean isLoaderCallBackRequired() {
        return isLoaderCallBackRequired;
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoaderCallBackRequired = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void hideSoftKeyboard() {
        // Same focus check as the activity version, but through the cached activity; mActivity is
        // null after onDetach.
        if (mActivity.getCurrentFocus() != null) {
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager
                    .hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Show error message in the dialog
     */
    protected void showErrorMessage(final DALException error, final AlertDialogParams alertParams) {
        UiUtils.showErrorMessage(error, alertParams);
    }

    public void addMileStones(final View rootView, final int screenWidth, final int firstmileStonePosition,
                              final RunnerDetailsList.Runnersdetail runnerDetail, final boolean allMilestonePresent) {
        final LinearLayout linearLayout = rootView.findViewById(R.id.dynamic);
        int singleMilestoneWidth = 0;
        float previousMilestone = 0;
        // Milestones are cumulative distances, so each lap length is this milestone minus the
        // previous one. For example, with screenWidth 1000, race category "10" and milestones "2",
        // "5", "10", the segments are 200, 300 and 500 wide. Non-numeric strings make
        // Float.parseFloat throw NumberFormatException.
        for (int i = 0; i < runnerDetail.getLapDetails().size(); i++) {
            float numberInMeter = Float.parseFloat(runnerDetail.getLapDetails().get(i).getMilestone()) - previousMilestone;
            previousMilestone = Float.parseFloat(runnerDetail.getLapDetails().get(i).getMilestone());

            singleMilestoneWidth = getWidthForMileStone(screenWidth, numberInMeter, Float.parseFloat(runnerDetail.getRaceCategory()));
            View view = null;
            // The first lap gets the start layout, the last lap the end layout and the rest the
            // middle layout; a single lap matches i == 0 first and gets only the start shape.
            if (i == 0) {
                view = mActivity.getLayoutInflater().inflate(R.layout.start_roundedmilestone, null);
                // An end time of "00:00:00" or "0:00:00" marks a lap not yet run, so its shape and
                // separator are drawn in the not-completed drawable or medium grey.
                if (runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("00:00:00") || runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("0:00:00")) {
                    view.findViewById(R.id.startMileStoneView).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.start_milestone_shape_not_completed));
                    view.findViewById(R.id.separator).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.medium_grey));
                }
            } else if (i == runnerDetail.getLapDetails().size() - 1) {
                view = mActivity.getLayoutInflater().inflate(R.layout.end_milestone, null);
                if (runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("00:00:00") || runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("0:00:00")) {
                    view.findViewById(R.id.endMileStoneView).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_end_not_completed));
                }
            } else {
                view = mActivity.getLayoutInflater().inflate(R.layout.milestone, null);
                if (runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("00:00:00") || runnerDetail.getLapDetails().get(i).getLapendtime().equalsIgnoreCase("0:00:00")) {
                    view.findViewById(R.id.middleMileStoneView).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.medium_grey));
                    view.findViewById(R.id.middleMileStoneViewSeparator).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.medium_grey));
                }
            }
            // Width is the truncated proportional share and height a fixed 30 pixels, since
            // LinearLayout.LayoutParams takes pixel values.
            view.setLayoutParams(new LinearLayout.LayoutParams(singleMilestoneWidth, 30));
            linearLayout.addView(view);
        }

        if (allMilestonePresent) {
            final LinearLayout linearLayoutFor2NdRow = rootView.findViewById(R.id.dynamic1);
            if (runnerDetail.getLapDetails().size() > 0) {
                View view1;
                view1 = mActivity.getLayoutInflater().inflate(R.layout.milestone_one, null);
                final TextView separatorTextView = view1.findViewById(R.id.separatorrtrt);
                // The placeholder has no measured width until a layout pass, so the listener
                // returns early on a zero width and stays registered for the next pass. Removing
                // it before building labels stops the rebuild from repeating on every later
                // layout.
                separatorTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measure the separatorTextView here, you'll get the width now
                        int widthOfSeparator = separatorTextView.getMeasuredWidth();
                        if (widthOfSeparator <= 0)
                            return;
                        separatorTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Half the measured label width is passed as the extra width of the first
                        // label, so labels line up under the segment boundaries rather than
                        // starting flush left.
                        addMileStoneLabels(rootView, screenWidth, widthOfSeparator / 2, runnerDetail);
                    }
                });
                // At this point singleMilestoneWidth holds the last lap's width, so the
                // placeholder is that width plus 40 pixels and 60 pixels tall.
                singleMilestoneWidth += 40;
                view1.setLayoutParams(new LinearLayout.LayoutParams(singleMilestoneWidth, 60));
                linearLayoutFor2NdRow.addView(view1);
            }
        }
    }

    public void addMileStoneLabels(final View rootView, final int screenWidth, final int firstmileStonePosition,
                                final RunnerDetailsList.Runnersdetail runnerDetail) {
        final LinearLayout linearLayoutFor2NdRow = rootView.findViewById(R.id.dynamic1);
        // Clearing first removes the placeholder and any earlier labels, so repeated layouts never
        // stack duplicate label views.
        linearLayoutFor2NdRow.removeAllViews();
        float previousMilestone = 0;
        for (int i = 0; i < runnerDetail.getLapDetails().size(); i++) {
            float numberInMeter = Float.parseFloat(runnerDetail.getLapDetails().get(i).getMilestone()) - previousMilestone;
            previousMilestone = Float.parseFloat(runnerDetail.getLapDetails().get(i).getMilestone());
            int singleMilestoneWidth = getWidthForMileStone(screenWidth, numberInMeter, Float.parseFloat(runnerDetail.getRaceCategory()));
            View view1;
            view1 = mActivity.getLayoutInflater().inflate(R.layout.milestone_one, null);
            final TextView separatorTextView = view1.findViewById(R.id.separatorrtrt);
            // The label shows the parsed float, so a milestone of "5" is displayed as "5.0".
            float milestone = Float.parseFloat(runnerDetail.getLapDetails().get(i).getMilestone());
            separatorTextView.setText(String.valueOf(milestone));
            if (i == 0) {
                // The first label is widened by the offset, e.g. 200 + 30 = 230. It is not added
                // at all when its milestone is 0, so no "0.0" label appears.
                view1.setLayoutParams(new LinearLayout.LayoutParams(singleMilestoneWidth + firstmileStonePosition, 60));
                if (milestone > 0) {
                    linearLayoutFor2NdRow.addView(view1);
                }
            } else {
                view1.setLayoutParams(new LinearLayout.LayoutParams(singleMilestoneWidth, 60));
                // The last label view is still added to keep its width in the row, but its text is
                // set GONE.
                if (i == runnerDetail.getLapDetails().size() - 1) {
                    TextView separatorTextView1 = view1.findViewById(R.id.separatorrtrt);
                    separatorTextView1.setVisibility(View.GONE);
                }
                linearLayoutFor2NdRow.addView(view1);
            }

        }
    }


    public int getWidthForMileStone(final int screenWidth, final float numberInMeter, final float raceDistance) {
        // Multiplying by the percentage and dividing by 100 equals screenWidth * numberInMeter /
        // raceDistance, truncated toward zero: 1080 * 2.5 / 10 gives 270. A raceDistance of 0
        // gives Integer.MAX_VALUE for a positive lap and 0 for a zero lap, because of float
        // division and the int cast.
        return (int) ((screenWidth * (numberInMeter / raceDistance * 100)) / 100);
    }
}
