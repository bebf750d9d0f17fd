/*
 * Shows one full-size gallery photo as a pager page. onCreate reads the album position, starting
 * position, image record and year from the arguments, and onCreateView builds the photo URL from
 * them. If a cached copy exists under the URL's hash, it is decoded at once; otherwise the hosting
 * FullViewContactPhotoActivity is asked to download it, and the download code reports back through
 * updateProgress, setLocalPath and updateUI. The URL also serves as the transition name, and only
 * the page at the starting position releases the activity's postponed enter transition. The
 * decoded bitmap is shown in both the plain image and a zoomable copy, and is recycled when the
 * view is destroyed.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.ui.BaseFragmentForDetailFragment;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryDetails;

import java.io.File;

public class DetailsFragment extends BaseFragmentForDetailFragment {


    /**
     * Bundle keys for the two positions; onCreate reads them back, and
     * startPostponedEnterTransition compares the two positions.
     */
    private static final String ARG_STARTING_ALBUM_IMAGE_POSITION = "arg_starting_album_image_position";
    private static final String ARG_ALBUM_IMAGE_POSITION = "arg_album_image_position";

    private ImageView mAlbumImage;
    /**
     * Zoomable view over mAlbumImage: it gets the same bitmap 400 ms after decoding, is hidden on
     * failure, and its zoom is reset when the page loses menu visibility.
     */
    private TouchImageView hideImageView;
    private Bitmap mBitmap;
    private int mStartingPosition;
    private int mAlbumPosition;
    /**
     * Absolute path of the cached photo: set from the cache in onCreateView or by DownloadFromURL
     * through setLocalPath, and null before that or after a failed download.
     */
    private String localPath;
    String albumImageUrl;
    private DownloadFromURLForViewPager downloadFromURLForViewPager;
    private TextView tvFailedToDownloadImage;
    private ProgressBar progressBar;
    private RunnerGalleryDetails.ImageList imageList;
    private static final String RUNNER_IMAGE = "RUNNER_IMAGE";

    private String year;

    private static final String TAG = "DetailsFragment";


    private TextView tvPercentage;
     /**
      * Starts as YET_T0_DOWNLOAD; updateUI(String) moves it to DOWNLOADED or FAILED_TO_DOWNLOAD,
      * and getImageDownloadStatus exposes it.
      */
     private IMAGE_DOWNLOAD_STATUS imageDownloadStatus = IMAGE_DOWNLOAD_STATUS.YET_T0_DOWNLOAD;

    /**
     * The four values go into the argument bundle, which the framework restores when it recreates
     * the fragment; onCreate calls getArguments() without a null check, so the fragment must be
     * built here.
     */
    public static DetailsFragment newInstance(int albumPosition, int startingPosition, RunnerGalleryDetails.ImageList imageList,String year) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_ALBUM_IMAGE_POSITION, albumPosition);
        arguments.putInt(ARG_STARTING_ALBUM_IMAGE_POSITION, startingPosition);
        arguments.putSerializable(RUNNER_IMAGE,imageList);
        arguments.putString("SELECTED_YEAR",year);
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (!menuVisible) {
            // reset the zoom when the page is no longer visible
            resetImageView();
        }
    }
    boolean mUserVisibleHint = true; // default is visible

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        mStartingPosition = getArguments().getInt(ARG_STARTING_ALBUM_IMAGE_POSITION);
        mAlbumPosition = getArguments().getInt(ARG_ALBUM_IMAGE_POSITION);
        imageList = (RunnerGalleryDetails.ImageList) getArguments().getSerializable(RUNNER_IMAGE);
        year = getArguments().getString("SELECTED_YEAR");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_details, container, false);
        tvFailedToDownloadImage = result.findViewById(R.id.tv_failed_to_download_image);
        mAlbumImage = result.findViewById(R.id.details_album_image);
        hideImageView = result.findViewById(R.id.details_album_image_hide);
        // The URL is the original-path prefix, then the year, a slash and the image name; the same
        // string becomes the transition name and, through its hashCode, the cache file name.
        albumImageUrl = imageList.getHttpFullOriginalPath() + year + "/" + imageList.getImage();
        mAlbumImage.setTransitionName(albumImageUrl);
        progressBar = result.findViewById(R.id.progressbar);
        tvPercentage = result.findViewById(R.id.tv_download_percentage);
        // Resets the label to 0% before the branch below either shows progress or hides the label.
        tvPercentage.setText("0%");

        if (!isRunnerPhotoExist(albumImageUrl)) {
            // Released before the download starts, so the activity's enter transition does not
            // wait for the network.
            startPostponedEnterTransition();
            String fileExtension = Util.getFileExtension(imageList.getImage());
            ImageDownloadStatus statusForViewPager = new ImageDownloadStatus();
            statusForViewPager.setFileExtension(fileExtension);
            statusForViewPager.setFileUrl(albumImageUrl);
            statusForViewPager.updateFragment(DetailsFragment.this);

            // The returned task holds a shared status that may already show progress or a finished
            // run, and the next check replays it onto this new view.
            downloadFromURLForViewPager = ((FullViewContactPhotoActivity) getActivity()).downloadImage(statusForViewPager);

            // Still downloading means the progress reached so far is shown. Any other state is
            // treated as finished, and its local path is passed on; a null path there is shown as
            // a failure.
            if (downloadFromURLForViewPager.imageDownloadStatus.getDownloadStatus().equals(IMAGE_DOWNLOAD_STATUS.YET_T0_DOWNLOAD)) {
                updateProgress(downloadFromURLForViewPager.imageDownloadStatus.getProgress(), downloadFromURLForViewPager.imageDownloadStatus.getLocalPath());
            } else {
                updateUI(downloadFromURLForViewPager.imageDownloadStatus.getLocalPath());
            }
        } else {
            localPath = getRunnerPhotoPath(albumImageUrl);
            updateUI(localPath);
        }

        return result;
    }


    public void updateUI(DownloadFromURLForViewPager downloadFromURLForViewPager) {
        hideImageView.setVisibility(View.VISIBLE);
        updateUI(downloadFromURLForViewPager.imageDownloadStatus.getLocalPath());
    }

    /**
     * A non-null path is decoded at full size (inSampleSize 1 means no downsampling) and marks the
     * page DOWNLOADED. A null path marks it FAILED_TO_DOWNLOAD and shows the failure text. Both
     * branches then hide the progress bar and percentage.
     */
    public void updateUI(String localPath) {

        if (localPath != null) {

            imageDownloadStatus = IMAGE_DOWNLOAD_STATUS.DOWNLOADED;
            File sourceFile = new File(localPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            mBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
            mAlbumImage.setImageBitmap(mBitmap);

            startPostponedEnterTransition();
            // new Handler() binds to the calling thread's Looper, so this branch must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideImageView.setVisibility(View.VISIBLE);
                    hideImageView.setImageBitmap(mBitmap);
                }
            }, 400);



        } else {
            hideImageView.setVisibility(View.GONE);
            imageDownloadStatus = IMAGE_DOWNLOAD_STATUS.FAILED_TO_DOWNLOAD;
            tvFailedToDownloadImage.setVisibility(View.VISIBLE);
            startPostponedEnterTransition();
        }
        progressBar.setVisibility(View.GONE);
        tvPercentage.setVisibility(View.GONE);
    }

    /**
     * Uses the path stored by setLocalPath. DownloadFromURL.onPostExecute calls setLocalPath first
     * and then this method.
     */
    public void updateUI() {
        updateUI(localPath);
    }

    public void updateProgress(int progress) {
        updateProgress(progress, localPath);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Activity getActivityContext() {
        return getUiContext();
    }

    /**
     * progress is a percentage, shown on the bar and as text such as 45%.
     */
    public void updateProgress(int progress, String localPath) {
        progressBar.setProgress(progress);
        tvPercentage.setText(progress + "%");
    }

    @Override
    public void startPostponedEnterTransition() {
        // Only the page the user opened releases the activity's postponed enter transition, so the
        // other pages do not start it.
        if (mAlbumPosition == mStartingPosition) {
            mAlbumImage.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes it fire on one pre-draw only;
                            // returning true lets that frame draw.
                            mAlbumImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            getActivity().startPostponedEnterTransition();
                            return true;
                        }
                    });
        }
    }

    ImageView getAlbumImage() {
        // getLocalVisibleRect fills the rect with the image's visible part and returns true if any
        // of it is on screen; otherwise callers get null instead of the view.
        if (isViewInBounds(getActivity().getWindow().getDecorView(), mAlbumImage)) {
            return mAlbumImage;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A cached or DownloadFromURL path wins. Otherwise the pager task's status path is used, which
     * can still be null while downloading or after a failure.
     */
    public String getShareImagePath() {
        if (localPath != null) {
            return localPath;
        }
        return downloadFromURLForViewPager.imageDownloadStatus.getLocalPath();
    }

    public IMAGE_DOWNLOAD_STATUS getImageDownloadStatus() {
        return imageDownloadStatus;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRecycled check means a bitmap that is already recycled is not recycled again; the
        // next onCreateView decodes a new one.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    private static boolean isViewInBounds(View container, View view) {
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }

    /**
     * Uses the same name scheme as the downloaders: hashCode of the URL, then a dot and the
     * extension if Util.getFileExtension gives one. For example, a hash of 1234 and extension jpg
     * give 1234.jpg in the external cache directory. A negative hash keeps its minus sign in the
     * name.
     */
    private boolean isRunnerPhotoExist(String url) {
        File file;
        String ext = Util.getFileExtension(imageList.getImage());
        if (ext != null) {
            file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "." + ext);

        } else {

            file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "");

        }
        return file.exists();
    }

    /**
     * Builds the same file as isRunnerPhotoExist but returns its path whether or not the file
     * exists, so onCreateView calls it only after that check succeeds.
     */
    private String getRunnerPhotoPath(String url) {

        File file;
        String ext = Util.getFileExtension(imageList.getImage());
        if (ext != null) {
            file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "." + ext);

        } else {

            file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "");

        }

        return file.getAbsolutePath();
    }

    public void resetImageView() {

        // hideImageView is null until onCreateView runs, so a call before then does nothing.
        if (hideImageView != null)
            hideImageView.resetZoom();
    }

    public enum IMAGE_DOWNLOAD_STATUS {
        YET_T0_DOWNLOAD,
        FAILED_TO_DOWNLOAD,
        DOWNLOADED
    }
}
