/*
 * Shows a runner's photos as a grid of thumbnails and tracks which ones are picked for sharing.
 * Each cell is sized from the screen width, and its thumbnail is loaded with Picasso once the
 * cell's measured size is known. A long press enters selection, and while the
 * RecyclerClickListener reports multi-select mode, taps toggle photos, up to
 * RunnerGalleryFragment.MAX_PHOTO_ALLOWED_TO_SHARE. Outside that mode a tap opens
 * FullViewContactPhotoActivity with a shared element transition. The selected flag lives on each
 * ImageList, and selectedRunnerPhotosList mirrors it; every change is followed by
 * notifyDataSetChanged so the checkboxes are redrawn.
 */
package com.pririria.cybagerun.runnerdetails;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.runnerdetails.fullviewcontactimage.FullViewContactPhotoActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RunnerGalleryAdapter extends RecyclerView.Adapter<RunnerGalleryAdapter.ViewHolder> {

    private static final String TAG = RunnerGalleryAdapter.class.getSimpleName();
    private final int rowLayout;
    private final ArrayList<RunnerGalleryDetails.ImageList> runnerPhotosList;
    private Activity activity;
    private RecyclerClickListener recyclerClickListener;
    private String mAbsolutePathOfThumbnail, year;
    private Toast toast;
    /**
     * Static, so the first measured cell size is shared by every instance of this adapter and used
     * for every later Picasso resize.
     */
    private static int imageHeight = 0, imageWidth = 0;
    /**
     * Mirrors the items whose selected flag is set; its size is what the share limit is checked
     * against.
     */
    private List<RunnerGalleryDetails.ImageList> selectedRunnerPhotosList;
    private String mAbsolutePathOfFullPath;

    RunnerGalleryAdapter(Activity activity,
                         ArrayList<RunnerGalleryDetails.ImageList> runnerPhotosList,
                         int rowLayout,
                         RecyclerClickListener recyclerClickListener,
                         String mAbsolutePathOfThumbnail,
                         String year, String mAbsolutePathOfFullPath) {

        this.activity = activity;
        this.runnerPhotosList = runnerPhotosList;
        this.rowLayout = rowLayout;
        this.recyclerClickListener = recyclerClickListener;
        this.mAbsolutePathOfThumbnail = mAbsolutePathOfThumbnail;
        this.year = year;
        selectedRunnerPhotosList = new ArrayList<>();
        this.mAbsolutePathOfFullPath = mAbsolutePathOfFullPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
        // Roughly a third of the screen width minus three margins; with a width of 1080 px and a
        // margin dimension of 8 px the row is 360 - 24 = 336 px tall.
        layoutParams.height = width / 3 - (int) activity.getResources().getDimension(R.dimen.runner_photo_parent_margin) * 3;
        v.setLayoutParams(layoutParams);
        return new ViewHolder(v);
    }


    /**
     * Replaces the selection list instead of clearing it; selecting all adds every photo, and
     * deselecting all leaves the list empty.
     */
    public void setStateForAllItem(boolean selectAll) {

        selectedRunnerPhotosList = new ArrayList<>();

        for (RunnerGalleryDetails.ImageList imageList : runnerPhotosList) {
            imageList.setSelected(selectAll);

            if (selectAll) {
                selectedRunnerPhotosList.add(imageList);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RunnerGalleryDetails.ImageList runnerImage = runnerPhotosList.get(position);
        // Thumbnail base, then year, a slash and the image name; base "T", year "Y" and image
        // "a.jpg" give "TY/a.jpg".
        String imagePath = mAbsolutePathOfThumbnail + year + "/" + runnerImage.getImage();

        holder.progressBar.setVisibility(View.VISIBLE);

        // Cell size is unknown until the first layout pass; load the image once it is measured
        if (imageHeight == 0 && imageWidth == 0) {
            holder.constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageHeight = holder.constraintLayout.getHeight();
                    imageWidth = holder.constraintLayout.getWidth();
                    // A layout pass can report zero, so the listener stays registered until both
                    // sides are positive, then removes itself so it loads only once. Because the
                    // sizes are static, each later bind skips the listener and loads at once
                    // below.
                    if (imageHeight > 0 && imageWidth > 0) {
                        holder.constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        downloadImage(holder, runnerImage, imagePath);
                    }

                }
            });
        }

        if (imageHeight > 0 && imageWidth > 0) {
            downloadImage(holder, runnerImage, imagePath);
        }

        // The tag and transition name hold the full-size image path; the transition name is what
        // the click handler passes to the shared element animation.
        holder.ivGalleryPic.setTag(runnerImage.getHttpFullOriginalPath() + year + "/" + runnerImage.getImage());
        holder.ivGalleryPic.setTransitionName(runnerImage.getHttpFullOriginalPath() + year + "/" + runnerImage.getImage());

        // The checkbox is shown only in multi-select mode and is set from the model on every bind,
        // because recycled holders keep the last state.
        if (recyclerClickListener.isMultiSelected()) {
            holder.cvSelectedForDelete.setVisibility(View.VISIBLE);
            if (runnerImage.isSelected()) {
                holder.cvSelectedForDelete.setChecked(true);
            } else {

                holder.cvSelectedForDelete.setChecked(false);
                holder.cvSelectedForDelete.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            holder.cvSelectedForDelete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Center-crops to the measured cell size. Both outcomes record the result on the model and
     * hide the progress bar, so the bar never stays visible after a load ends.
     */
    private void downloadImage(final ViewHolder holder, final RunnerGalleryDetails.ImageList runnerImage, String imagePath) {
        Picasso.get().load(imagePath)
                .centerCrop()
                .resize(imageWidth, imageHeight)
                .into(holder.ivGalleryPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        runnerImage.setImageDownloaded(true);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        runnerImage.setImageDownloaded(false);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid.
        return (null != runnerPhotosList ? runnerPhotosList.size() : 0);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivGalleryPic;
        private CheckBox cvSelectedForDelete;
        private ProgressBar progressBar;
        private ConstraintLayout constraintLayout;

        ViewHolder(View view) {
            super(view);

            constraintLayout = view.findViewById(R.id.cl_parent);
            ivGalleryPic = view.findViewById(R.id.iv_gallery_pic);
            cvSelectedForDelete = view.findViewById(R.id.cv_selected_for_delete);
            progressBar = view.findViewById(R.id.progress_bar);
            ivGalleryPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Returning false leaves the long press unconsumed while already selecting;
                    // otherwise the pressed photo becomes the first selection and the listener is
                    // told its position.
                    if (recyclerClickListener.isMultiSelected()) {
                        return false;
                    }

                    runnerPhotosList.get(getAdapterPosition()).setSelected(true);
                    selectedRunnerPhotosList.add(runnerPhotosList.get(getAdapterPosition()));
                    recyclerClickListener.onLongClick(getAdapterPosition());
                    notifyDataSetChanged();
                    return true;
                }
            });
            ivGalleryPic.setOnClickListener(onClickListener);
            cvSelectedForDelete.setOnClickListener(onClickListener);
        }

        /**
         * Shared by the image and the checkbox, so tapping either toggles the same photo.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerClickListener.isMultiSelected()) {
                    if (runnerPhotosList.get(getAdapterPosition()).isSelected()) {

                        runnerPhotosList.get(getAdapterPosition()).setSelected(false);
                        selectedRunnerPhotosList.remove(runnerPhotosList.get(getAdapterPosition()));
                        recyclerClickListener.onClick(getAdapterPosition());

                    } else {
                        // Adding is refused once the selection reaches the limit; removing is
                        // always allowed.
                        if (selectedRunnerPhotosList.size() < RunnerGalleryFragment.MAX_PHOTO_ALLOWED_TO_SHARE) {
                            runnerPhotosList.get(getAdapterPosition()).setSelected(true);
                            selectedRunnerPhotosList.add(runnerPhotosList.get(getAdapterPosition()));
                            recyclerClickListener.onClick(getAdapterPosition());
                        } else {
                            String message = String.format(activity.getResources().getString(R.string.can_not_share_more_than_5_photo), RunnerGalleryFragment.MAX_PHOTO_ALLOWED_TO_SHARE);
                            // Cancels the previous warning so repeated taps show one toast instead
                            // of a queue.
                            if (toast != null)
                                toast.cancel();

                            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }

                    notifyDataSetChanged();
                } else {


                    // Outside selection, the whole list and the tapped position are passed on, so
                    // the full view can start at this photo and page through the others.
                    Intent intent = new Intent(activity, FullViewContactPhotoActivity.class);
                    intent.putExtra("extra_starting_item_position", getAdapterPosition());
                    intent.putExtra("RUNNER_IMAGES_DETAILS", runnerPhotosList);
                    intent.putExtra("SELECTED_YEAR", year);

                    activity.startActivity(
                            intent,
                            ActivityOptions
                                    .makeSceneTransitionAnimation(activity, ivGalleryPic, ivGalleryPic.getTransitionName())
                                    .toBundle());
                }
            }
        };
    }

}
