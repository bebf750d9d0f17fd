/*
 * Shows runners in a scrolling list where each row can be ticked, and keeps the selection in two
 * places: the selected flag on each runner object and a separate list of the ticked runners.
 * Binding fills a row from the runner at its position and stores that position in the holder. A
 * tap on the checkbox or on the row then uses the stored position to set the flag and to add the
 * runner to the selected list or remove it.
 */
package com.pririria.cybagerun.addrunner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.util.ArrayList;
import java.util.List;

class AddRunnersAdapter extends RecyclerView.Adapter<AddRunnersAdapter.DataObjectHolder> {
    private static final String MALE_GENDER = "Male";
    /**
     * The caller's list is kept as passed, not copied, so flag changes made here show through the
     * caller's reference too.
     */
    private List<RunnerDetailsList.Runnersdetail> mRunnersdetailList;
    /**
     * Runners in the order they were ticked; it starts empty even if some runners arrive already
     * flagged as selected.
     */
    private ArrayList<RunnerDetailsList.Runnersdetail> mSelectedRunnersDetailList;


    AddRunnersAdapter(List<RunnerDetailsList.Runnersdetail> runnersDetailList) {
        mRunnersdetailList = runnersDetailList;
        mSelectedRunnersDetailList = new ArrayList<>();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_runner_list_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        RunnerDetailsList.Runnersdetail runnersdetail = mRunnersdetailList.get(position);
        holder.tvBibNumber.setText(Util.getBidId(runnersdetail.getBibId()));
        holder.tvName.setText(runnersdetail.getRunnerName());
        holder.tvGender.setText(runnersdetail.getGender());
        holder.tvCategory.setText(Util.getMarathonDistance(runnersdetail.getRaceCategory()));
        // Both states are set because rows are recycled; without the else branch a reused row
        // would keep the tick of the runner it showed before.
        if (runnersdetail.isSelected())
            holder.cbSelectedRunner.setChecked(true);
        else
            holder.cbSelectedRunner.setChecked(false);
        // The match ignores case, so "male" and "MALE" also get the male avatar; any other value,
        // null included, gets the female avatar.
        if (MALE_GENDER.equalsIgnoreCase(runnersdetail.getGender())) {
            holder.ivRunnerPhoto.setImageDrawable(holder.ivRunnerPhoto.getContext().getResources().
                    getDrawable(R.drawable.icon_male_avatar));
        } else {
            holder.ivRunnerPhoto.setImageDrawable(holder.ivRunnerPhoto.getContext().getResources().
                    getDrawable(R.drawable.icon_female_avatar));
        }
        holder.setIndex(position);
    }

    @Override
    public int getItemCount() {
        return mRunnersdetailList.size();
    }

    /**
     * Returns the live list rather than a copy, so later ticks keep changing what the caller
     * holds.
     */
    ArrayList<RunnerDetailsList.Runnersdetail> getSelectedRunnerList() {
        return mSelectedRunnersDetailList;
    }


    class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvBibNumber;
        private TextView tvName;
        private TextView tvGender;
        private TextView tvCategory;
        private CheckBox cbSelectedRunner;
        private RelativeLayout rlParent;
        private ImageView ivRunnerPhoto;
        private int index;

        DataObjectHolder(View view) {
            super(view);
            rlParent = view.findViewById(R.id.rl_parent);
            ivRunnerPhoto = view.findViewById(R.id.ivRunnerPhoto);
            tvBibNumber = view.findViewById(R.id.tvBibId);
            tvName = view.findViewById(R.id.tvName);
            tvGender = view.findViewById(R.id.tvGender);
            tvCategory = view.findViewById(R.id.tvCategoryValue);
            cbSelectedRunner = view.findViewById(R.id.cbSelectedUser);
            // When onClick runs, the checkbox has already toggled itself, so isChecked gives the
            // new state.
            cbSelectedRunner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    handleOnclick((CheckBox) view);
                }
            });
            // A tap elsewhere on the row flips the checkbox by hand, because setChecked does not
            // fire the checkbox's click listener, and then applies the same update.
            rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = v.findViewById(R.id.cbSelectedUser);
                    if (cb.isChecked())
                        cb.setChecked(false);
                    else
                        cb.setChecked(true);
                    handleOnclick(cb);
                }
            });
        }

        void setIndex(int index) {
            this.index = index;
        }

        private void handleOnclick(CheckBox cb) {
            if (cb.isChecked()) {
                mRunnersdetailList.get(index).setSelected(true);
                mSelectedRunnersDetailList.add(mRunnersdetailList.get(index));
            } else {
                mRunnersdetailList.get(index).setSelected(false);
                // Removes the first element equal to this runner under the runner type's equals.
                mSelectedRunnersDetailList.remove(mRunnersdetailList.get(index));
            }
        }
    }
}
