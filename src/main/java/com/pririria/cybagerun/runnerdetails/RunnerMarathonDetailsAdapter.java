/*
 * Shows one runner's race details in a list: position 0 is a summary row built from a
 * RunnerDetailsList.Runnersdetail, and every later position is one RunnerDetailsList.LapDetails
 * row. onBindViewHolder builds the summary's labelled text from coloured spans, using getSpan and
 * getCharSequence. Drawing the milestones waits until the row's dynamic layout has a measured
 * size, and is then handed to RunnerDetailFragment.addMileStones. The list must hold a
 * Runnersdetail first and LapDetails after it, because each position is cast to the type its view
 * type implies.
 */
package com.pririria.cybagerun.runnerdetails;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.util.List;

class RunnerMarathonDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG= RunnerMarathonDetailsAdapter.class.getSimpleName();
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The value 0 is not used as a view type.
     */
    private static final int TOP = 1;
    private static final int ALL = 2;
    /**
     * Shared with the caller by reference, so getItemCount follows whatever the caller's list
     * holds. Element 0 is cast to Runnersdetail and the rest to LapDetails.
     */
    private List<Object> mObject;
    private Activity mActivity;
    /**
     * Receives the top row's root view and measured size so it can add the milestone views.
     */
    private RunnerDetailFragment mRunnerDetailFragment;

    /**
     * Holds the split, distance and time views of one lap row.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvSplit;
        private TextView tvDistance;
        private TextView tvTime;

        DataObjectHolder(View itemView){
            super(itemView);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSplit = itemView.findViewById(R.id.tvSplit);

        }
    }

    /**
     * Holder for the summary row. linearLayout (id dynamic) is the view whose measured size is
     * passed on for the milestones, and llTopRootView is the container passed to addMileStones.
     */
    class DataObjectTopHolder extends RecyclerView.ViewHolder {
        TextView tvEndDistance;
        TextView tvRunnerDetails;
        TextView tvStartTimeFirstRow;
        TextView tvTotalTime;
        TextView tvName;
        TextView tvStartDistanceFirstRow;
        ImageView ivUserAvatar;
        LinearLayout linearLayout;
        LinearLayout llTopRootView;

        DataObjectTopHolder(View itemView){
            super(itemView);
            tvEndDistance =  itemView.findViewById(R.id.tvEndDistance);
            tvRunnerDetails =  itemView.findViewById(R.id.tvRunnerDetails);
            tvStartTimeFirstRow =  itemView.findViewById(R.id.tvStartTimeFirstRow);
            linearLayout =  itemView.findViewById(R.id.dynamic);
            llTopRootView =  itemView.findViewById(R.id.llTopRootView);
            tvStartDistanceFirstRow =  itemView.findViewById(R.id.tvStartDistanceFirstRow);
        }
    }


    RunnerMarathonDetailsAdapter(List<Object> lapDetails, Activity activity, RunnerDetailFragment runnerMarathonRunDetails) {
        mObject = lapDetails;
        mActivity = activity;
        mRunnerDetailFragment = runnerMarathonRunDetails;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder= null;

        switch (viewType){
            case TOP:
                viewHolder = new DataObjectTopHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_runner_top_row, viewGroup, false));
                break;
            case ALL:
                viewHolder  = new DataObjectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.runner_marathon_run_details_row, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder myHolder, final int position) {
        // Accumulates spans for one label at a time; it is reset to null before the start-time
        // label is built.
        CharSequence data = null;

        switch (myHolder.getItemViewType()) {
            case TOP:

                final RunnerDetailsList.Runnersdetail runnersdetails = (RunnerDetailsList.Runnersdetail) mObject.get(position);

                final DataObjectTopHolder dataObjectTopHolder = (DataObjectTopHolder)myHolder;

              // Category and unit are joined with one space, e.g. category 21 and unit KM give "21
              // KM".
              dataObjectTopHolder.tvEndDistance.setText(runnersdetails.getRaceCategory() + " " + runnersdetails.getRaceCategoryUnit());

                String[] stringData = new String[]{"BIB ", Util.getBidId(runnersdetails.getBibId()), "   Gender ",
                        Util.getFormattedGender(runnersdetails.getGender()), "   Category ", runnersdetails.getRaceCategory() + " " + runnersdetails.getRaceCategoryUnit()};


                // Even indexes are labels drawn in grey, odd indexes are values drawn in black, so
                // the text reads BIB value, Gender value, Category value. The three spaces at the
                // start of each later label separate the pairs.
                for (int i = 0; i < stringData.length; i++) {
                    if (i % 2 == 0) {
                        data = getCharSequence(data, getSpan(stringData[i], R.color.medium_grey));
                    } else {
                        data = getCharSequence(data, getSpan(stringData[i], android.R.color.black));
                    }
                }

                dataObjectTopHolder.tvRunnerDetails.setText(data);


                dataObjectTopHolder.tvStartTimeFirstRow.setText(runnersdetails.getRaceStartTime());

                // Measured width and height are only known after layout, so the milestone drawing
                // is deferred to a global layout listener added on each bind.
                dataObjectTopHolder.linearLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // Wait until the layout has been measured, then stop listening.
                                int realWidth = dataObjectTopHolder.linearLayout.getMeasuredWidth();
                                // A width of 0 means the layout is not measured yet, so the
                                // listener stays registered until a later layout pass. Removing it
                                // first makes the milestone drawing run once for this listener.
                                if(realWidth > 0) {
                                    dataObjectTopHolder.linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int realHeight = dataObjectTopHolder.linearLayout.getMeasuredHeight();
                                    LOGGER.v(TAG, "progressbar height and width" + realHeight +" Width:->"+realWidth);

                                    mRunnerDetailFragment.addMileStones(dataObjectTopHolder.llTopRootView, realWidth, realHeight, runnersdetails,true);
                                }
                            }

                        });

                // "Start Time " is drawn grey and "(HH:MM:SS)" black, matching the label and value
                // colours above.
                String[] stringDataSecond = new String[]{"Start Time ", "(HH:MM:SS)"};

                data = null;
                for (int i = 0; i < stringDataSecond.length; i++) {
                    if (i == 0) {
                        data = getCharSequence(data, getSpan(stringDataSecond[i], R.color.medium_grey));
                    } else {
                        data = getCharSequence(data, getSpan(stringDataSecond[i], android.R.color.black));
                    }
                }
                dataObjectTopHolder.tvStartDistanceFirstRow.setText(data);
                break;
            case ALL:
                // Every position other than 0 is cast to LapDetails.
                RunnerDetailsList.LapDetails lapDetails = (RunnerDetailsList.LapDetails)mObject.get(position);
                DataObjectHolder dataObjectHolder = (DataObjectHolder)myHolder;
                dataObjectHolder.tvDistance.setText(lapDetails.getMilestone());
                dataObjectHolder.tvTime.setText(lapDetails.getLapendtime());
                // Milestone and lap end time are shown as stored, while the time taken for the lap
                // is formatted through Util.getFormattedDate.
                dataObjectHolder.tvSplit.setText(Util.getFormattedDate(lapDetails.getTimetakenforlap()));
                break;
        }
    }

    /**
     * Applies a condensed sans-serif font and a foreground colour across the whole string. color
     * is a colour resource id resolved against mActivity, so both R.color and android.R.color ids
     * work.
     */
    private SpannableString getSpan(String stringData, int color) {
        TypefaceSpan font = new TypefaceSpan("sans-serif-condensed");
        SpannableString formatDataFirstString = new SpannableString(stringData);
        formatDataFirstString.setSpan(font, 0, stringData.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        formatDataFirstString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, color)), 0, stringData.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return formatDataFirstString;
    }

    /**
     * A null data means this is the first piece, so the new sequence starts from
     * formatDataFirstString alone. TextUtils.concat keeps the spans of every piece it joins.
     */
    private CharSequence getCharSequence(CharSequence data, SpannableString formatDataFirstString) {
        if (data == null) {
            data = TextUtils.concat(formatDataFirstString);
        } else {
            data = TextUtils.concat(data, formatDataFirstString);
        }
        return data;
    }


    @Override
    public int getItemCount() {
        return mObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Only the first position is the summary row; every other position, including 1, is a lap
        // row.
        if(position==0){
            type = TOP;
        } else
        {
            type = ALL;
        }

        return type;
    }
}
