/*
 * Binds a list of runner details to rows that show a styled name, bib id, time, avatar and
 * distance, plus a milestone strip that the search fragment draws. The constructor builds each
 * styled name once and caches it on the model. Every strip uses one shared width, taken from the
 * row whose race category equals the given maximum; rows bound before that width is known wait on
 * a layout listener. A long press asks for confirmation, and the positive callback removes the
 * runner, while taps open the detail screen for a result.
 */
package com.pririria.cybagerun.searchuser;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.runnerdetails.RunnerDetailActivity;

import java.util.List;

class MyRunnersAdapter extends RecyclerView.Adapter<MyRunnersAdapter.DataObjectHolder> implements UiUtil.DoubleButtonAlertDialogCallBack {

    private static final int DELETE_MY_RUNNER = 1;
    private static final String TAG = "MyRunnersAdapter";
    /**
     * Strip width in pixels, shared by every row. It stays 0 until the row with the maximum race
     * category has been laid out, and nothing resets it after that.
     */
    private float width = 0;
    /**
     * The caller's list itself is held, so removals here also change that list.
     */
    private List<RunnerDetailsList.Runnersdetail> mRunnersdetail;
    private Activity mActivity;
    private SearchFragment searchFragment;
    /**
     * Compared with exact float equality against each row's parsed race category. For example,
     * 21.0 matches "21". If no row parses to this value, width stays 0 and every listener returns
     * early, so no strip is drawn.
     */
    private float maxValueOfRaceCategory;

    public MyRunnersAdapter(Activity activity, List<RunnerDetailsList.Runnersdetail> selectedRunnerDetailsList,
                            SearchFragment searchFragment, float maxValueOfRaceCategory) {
        mActivity = activity;
        mRunnersdetail = selectedRunnerDetailsList;
        this.searchFragment = searchFragment;
        this.maxValueOfRaceCategory = maxValueOfRaceCategory;

        for(RunnerDetailsList.Runnersdetail runnersdetail : selectedRunnerDetailsList) {
            // The styled name is cached here so binding only reads it. A null runner name throws
            // in toUpperCase.
            runnersdetail.setRunnerNameCharSequence(getUsernameWithGender(runnersdetail.getRunnerName(), runnersdetail.getGender()));
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //#CHECKSTYLE:OFF
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_runners_list_row, parent, false);
        //#CHECKSTYLE:ON
        return new DataObjectHolder(view);
    }

    /**
     * Builds "NAME (gender)": the upper-cased name in black and the formatted gender in medium
     * grey. Both parts use the condensed font at 90% size.
     */
    public CharSequence getUsernameWithGender(String username, String gender) {

        final TypefaceSpan font = new TypefaceSpan("sans-serif-condensed");
        SpannableString name = new SpannableString(username.toUpperCase());
        name.setSpan(font, 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        name.setSpan(new RelativeSizeSpan(0.90f), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.black)), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        CharSequence concatenated = null;
        // concatenated is still null here, so getCharSequence only wraps name.
        concatenated = getCharSequence(concatenated, name);

        SpannableString separator = new SpannableString(" (" + Util.getFormattedGender(gender) + ")");
        separator.setSpan(font, 0, separator.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        separator.setSpan(new RelativeSizeSpan(0.90f), 0, separator.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        separator.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.medium_grey)), 0, separator.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        concatenated = getCharSequence(concatenated, separator);

        return concatenated;

    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {

        final RunnerDetailsList.Runnersdetail runnerDetails = mRunnersdetail.get(position);
        holder.tvRunnerName.setText(runnerDetails.getRunnerNameCharSequence());

        holder.tvBibId.setText(Util.getBidId(runnerDetails.getBibId()));
        holder.tvTime.setText(Util.getFormattedDate(runnerDetails.getCompletionTime()));
        holder.avatar.setImageResource(Util.getAvatarIdForHome(runnerDetails.getGender()));
        holder.tvEndDistance.setText(Util.getMarathonDistance(runnerDetails.getRaceCategory()));

        // Rows are recycled, so milestone views from the previous item are cleared before new ones
        // are added.
        final LinearLayout linearLayout = holder.rvRunnerListRowParent.findViewById(R.id.dynamic);
        linearLayout.removeAllViews();
        // A recycled row drops the listener left waiting for the runner it showed before.
        if (holder.layoutListener != null) {
            linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(holder.layoutListener);
            holder.layoutListener = null;
        }
        // Width already known: the strip is drawn at once, using the height this layout currently
        // has.
        if (width > 0) {
            int height = linearLayout.getMeasuredHeight();
            searchFragment.addMileStones(holder.rvRunnerListRowParent, (int) width, height, runnerDetails, false);
        } else {

            // Width not yet known: drawing waits for layout passes.
            ViewTreeObserver vto = linearLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The width is taken from the row with the longest race category
                    if(width <= 0) {
                        // parseFloat throws NumberFormatException for a non-numeric race category.
                        if (maxValueOfRaceCategory == Float.parseFloat(runnerDetails.getRaceCategory())) {
                            width = linearLayout.getMeasuredWidth();
                        }
                    }

                    if (width == 0) {
                        return;
                    }
                    // The listener removes itself so the strip is added only once per bind.
                    linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    holder.layoutListener = null;
                    int height = linearLayout.getMeasuredHeight();
                    searchFragment.addMileStones(holder.rvRunnerListRowParent, (int) width, height, runnerDetails, false);
                }
            });
        }

        // Stored for the click handlers. It must be set on every bind, because a recycled holder
        // shows a different item.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return mRunnersdetail.size();
    }

    /**
     * TextUtils.concat keeps the spans of its parts. On the first call there is nothing to join,
     * so only name is wrapped.
     */
    private CharSequence getCharSequence(CharSequence concatenated, SpannableString name) {
        if (concatenated == null) {
            concatenated = TextUtils.concat(name);
        } else {
            concatenated = TextUtils.concat(concatenated, name);
        }
        return concatenated;
    }

    @Override
    public void onPositiveButtonClick(int identifier, int position) {
        // The bib id is read before the entry is removed. The identifier is not checked;
        // DELETE_MY_RUNNER is the only dialog this adapter opens.
        Util.removeMyRunnerIdFromList(mRunnersdetail.get(position).getBibId());
        mRunnersdetail.remove(position);
        // Rebinds all rows so each holder's stored position matches the list again after the
        // entries shift.
        notifyDataSetChanged();
    }

    /**
     * Cancelling leaves the list unchanged.
     */
    @Override
    public void onCancelButtonClick(int identifier, int position) {

    }

    /**
     * Holds one row's views, the position last bound to it and any layout listener still pending
     * for it.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvRunnerName;
        private TextView tvBibId;
        private ImageView avatar;
        private TextView tvEndDistance;
        private TextView tvTime;
        private ImageView ivGallery;
        private RelativeLayout rvRunnerListRowParent;
        private int position;
        /**
         * Non-null only while a bind waits for the shared width. It is cleared when the listener
         * finishes or the holder is rebound.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        DataObjectHolder(View itemView) {
            super(itemView);
            rvRunnerListRowParent = itemView.findViewById(R.id.rvRunnerListRowParent);
            tvRunnerName = itemView.findViewById(R.id.tvName);
            tvBibId = itemView.findViewById(R.id.tvBibId);
            avatar = itemView.findViewById(R.id.ivRunnerPhoto);
            tvEndDistance = itemView.findViewById(R.id.tvEndDistance);
            tvTime = itemView.findViewById(R.id.tvTime);

            ivGallery = itemView.findViewById(R.id.iv_gallery_image);

            // The gallery icon opens the detail screen on its gallery tab.
            ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToMyRunnerDetailScreen(true);
                }
            });

            // A tap anywhere else on the row opens the detail screen on its default tab.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToMyRunnerDetailScreen(false);
                }
            });

            // The dialog carries this holder's current position and passes it back to the
            // adapter's callbacks.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //#CHECKSTYLE:OFF
                    UiUtil.showDoubleButtonDialog(UiUtils.getAlertDialogParamsWithDoubleButton(mActivity, R.string.delete_runner,
                            R.string.ok, R.string.delete__runner_confirmation, DELETE_MY_RUNNER, MyRunnersAdapter.this, position));
                    //#CHECKSTYLE:ON
                    // Consumed, so the press does not also open the detail screen.
                    return true;
                }
            });

        }

        /**
         * Sends the bound runner as a Serializable extra, with a shared-element transition on the
         * avatar named "THUMBNAIL_IMAGE". The cached styled name is transient, so it is not
         * carried across.
         */
        private void navigateToMyRunnerDetailScreen(boolean selectGalleryTab) {
            //#CHECKSTYLE:OFF
            Pair<View, String> imagePair = new Pair<>(avatar, "THUMBNAIL_IMAGE");
            Intent intent = new Intent(mActivity, RunnerDetailActivity.class);
            //#CHECKSTYLE:ON
            intent.putExtra("SELECTED_RUNNER_DETAILS", mRunnersdetail.get(position));
            intent.putExtra("SELECT_GALLERY_TAB", selectGalleryTab);
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(mActivity,
                            imagePair);
            // Started for a result under GET_UPDATED_DETAIL_RUNNER_RESULT, so the result reaches
            // the activity's onActivityResult with that code.
            ActivityCompat.startActivityForResult(mActivity, intent, SearchActivity.GET_UPDATED_DETAIL_RUNNER_RESULT, options.toBundle());
        }

        /**
         * Called from onBindViewHolder on every bind.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
}
