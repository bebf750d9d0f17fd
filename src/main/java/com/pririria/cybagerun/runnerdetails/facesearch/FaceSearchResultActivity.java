/*
 * Lets the user pick an image, compresses it and checks it for faces, then passes it to the
 * presenter to search a runner's gallery, and shows the results in an embedded
 * RunnerGalleryFragment. On creation the image picker opens at once. Its result starts
 * CompressImageTask, which calls back imageCompressFilepath with the face-detection outcome. On
 * success the compressed file is renamed and handed to RunnerGalleryByFaceSearchPresenter, which
 * reports progress, success or failure through this activity's interface methods. Separately,
 * onActivityReenter stores the positions returned by a detail screen, and mCallback reads them
 * once to remap the shared element of the return transition.
 */
package com.pririria.cybagerun.runnerdetails.facesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.SharedElementCallback;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.runnerdetails.CompressImageTask;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryByFaceSearchPresenter;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryDetails;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryFragment;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FaceSearchResultActivity extends BaseActivity implements CompressImageTask.CompressImageInf,
        RunnerGalleryByFaceSearchPresenter.GetGalleryByFaceSearchInf, UiUtil.SingleButtonAlertDialogCallBack {
    /**
     * Request code for the picker launch; onActivityResult acts only when this code matches.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA_READ_SDCARD = 1;
    private static final String TAG = "FaceSearchResultActivity";
    public static final String FACE_SEARCH_RESULT = "FACE_SEARCH_RESULT";
    /**
     * Request id given to the face-detection error dialogs; onButtonClick ignores the id and
     * finishes for any dialog.
     */
    private static final int FACE_DETECTION_OPERATION = 2;
    private RunnerDetailsList.Runnersdetail mRunnersdetail;
    private Toast toast;
    /**
     * The renamed compressed image now in use; it is deleted when replaced by a new one and in
     * onDestroy.
     */
    private File newFile;
    private TextView tvPercentage;
    private RunnerGalleryByFaceSearchPresenter mRunnerGalleryByFaceSearchPresenter;
    /**
     * Lets only the first result delivery be handled; later deliveries are only logged.
     */
    private boolean isFirstTimeCalled = true;
    private RunnerGalleryFragment mRunnerGalleryFragment;
    private ProgressBar mProgressBar;
    /**
     * Extras copied in onActivityReenter; mCallback reads them once and then clears them, so null
     * marks an exit rather than a re-entry.
     */
    private Bundle mTmpReenterState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply this extra; its bib id is read when the fragment is created and
        // when naming the compressed file.
        mRunnersdetail = (RunnerDetailsList.Runnersdetail)
                getIntent().getSerializableExtra("SELECTED_RUNNER_DETAILS");
        // A single Fade serves as both enter and exit transition, with the status and navigation
        // bar backgrounds excluded from it.
        Transition transition = new Fade();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition.excludeTarget(android.R.id.statusBarBackground, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition.excludeTarget(android.R.id.navigationBarBackground, true);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(transition);
            getWindow().setEnterTransition(transition);
        }
        setContentView(R.layout.activity_face_search_result);
        // Lets the returning shared-element transition be remapped to the gallery item the user
        // last viewed.
        setExitSharedElementCallback(mCallback);
        mProgressBar = findViewById(R.id.progress_bar);
        tvPercentage = findViewById(R.id.tv_download_percentage);
        tvPercentage.setText("0%");
        CoordinatorLayout coordinatorLayout = findViewById(R.id.constraint_parent);
        // Done after setContentView so the fragment container exists.
        addRunnerGalleryFragment();
        setUpActionBarWithBackButton(R.string.face_search, null);
        if (mRunnerGalleryByFaceSearchPresenter == null) {
            mRunnerGalleryByFaceSearchPresenter = new RunnerGalleryByFaceSearchPresenter(this, coordinatorLayout);
        } else {
            mRunnerGalleryByFaceSearchPresenter.initLoader(isLoaderCallBackRequired());
        }
        // The picker opens on every onCreate, and its result comes back to onActivityResult under
        // this request code.
        startActivityForResult(FaceSearchResultActivity
                .getPickImageChooserIntent(this), PERMISSIONS_REQUEST_CAMERA_READ_SDCARD);
    }

    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // Non-null state means the activity is being re-entered from the detail screen.
            if (mTmpReenterState != null) {
                int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                // Example: if the detail screen started at item 2 and the user moved to item 5,
                // the mapping is replaced by the view tagged with item 5's transition name; if
                // that view is not found, the default mapping stays.
                if (startingPosition != currentPosition) {
                    String newTransitionName = mRunnerGalleryFragment.getTransitionName(currentPosition);
                    View newSharedElement = mRunnerGalleryFragment.mRvRunnerGallery.findViewWithTag(newTransitionName);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
                // Cleared so a later call, on exit, takes the other branch.
                mTmpReenterState = null;
            } else {
                // If mTmpReenterState is null, then the activity is exiting.
                View navigationBar = findViewById(android.R.id.navigationBarBackground);
                View statusBar = findViewById(android.R.id.statusBarBackground);
                if (navigationBar != null) {
                    // The bar backgrounds join the exit as shared elements, each keyed by its own
                    // transition name.
                    names.add(navigationBar.getTransitionName());
                    sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                }
                if (statusBar != null) {
                    names.add(statusBar.getTransitionName());
                    sharedElements.put(statusBar.getTransitionName(), statusBar);
                }
            }
        }
    };

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        // Copied here because onMapSharedElements runs later and needs the same positions.
        mTmpReenterState = new Bundle(data.getExtras());
        int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
        int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
        // Scrolls first so the view for the current position can exist when the shared elements
        // are mapped.
        if (startingPosition != currentPosition && mRunnerGalleryFragment.mRvRunnerGallery != null) {
            mRunnerGalleryFragment.mRvRunnerGallery.scrollToPosition(currentPosition);
        }
        // The enter transition waits until the recycler's next pre-draw; the listener removes
        // itself so it runs only once, then starts the transition.
        postponeEnterTransition();
        if (mRunnerGalleryFragment.mRvRunnerGallery != null) {
            mRunnerGalleryFragment.mRvRunnerGallery.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mRunnerGalleryFragment.mRvRunnerGallery.getViewTreeObserver().removeOnPreDrawListener(this);
                            mRunnerGalleryFragment.mRvRunnerGallery.requestLayout();
                            startPostponedEnterTransition();
                            return true;
                        }
                    });
        }
    }

    public void addRunnerGalleryFragment() {
        // A fragment already attached to the container is reused, so a recreated activity does not
        // add a second gallery.
        mRunnerGalleryFragment = (RunnerGalleryFragment)
                getFragmentManager()
                        .findFragmentById(R.id.fragment_face_result);
        if (mRunnerGalleryFragment == null) {
            // Create the gallery fragment and add it to the result container.
            mRunnerGalleryFragment = new RunnerGalleryFragment();
            Bundle bundle = new Bundle();
            // The fragment reads the runner's bib id from the "BIB_ID" argument.
            bundle.putString("BIB_ID", mRunnersdetail.getBibId());
            mRunnerGalleryFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_face_result, mRunnerGalleryFragment, null).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created in onCreate, which runs before onResume.
        mRunnerGalleryByFaceSearchPresenter.resumeLoader(isLoaderCallBackRequired());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before the checks, so even a cancelled or non-matching first result
        // stops later results from being handled.
        if (isFirstTimeCalled) {
            isFirstTimeCalled = false;
            if (requestCode == PERMISSIONS_REQUEST_CAMERA_READ_SDCARD) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri;
                    // When there is no data or no URI, falls back to profile.jpg in the external
                    // cache directory.
                    if (data != null) {
                        imageUri = data.getData();
                    } else {
                        File cacheDir = getExternalCacheDir();
                        imageUri = Uri.fromFile(new File(cacheDir.getPath(), "profile.jpg"));
                    }
                    if (imageUri == null) {
                        File cacheDir = getExternalCacheDir();
                        imageUri = Uri.fromFile(new File(cacheDir.getPath(), "profile.jpg"));
                    }
                    showProgressbar();
                    // Compression runs asynchronously; its outcome arrives in
                    // imageCompressFilepath.
                    new CompressImageTask(this, getApplication(), imageUri).execute();
                } else if (requestCode == PERMISSIONS_REQUEST_CAMERA_READ_SDCARD
                        && resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled pick closes the screen, since there is no image to search with.
                    finish();
                }
            }
        } else {
            LOGGER.v(TAG, "Ignore it is getting called twice");
        }
    }

    public static Intent getPickImageChooserIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Returns null when no external cache directory is available.
     */
    private static Uri getCaptureImageOutputUri(Context context) {
        Uri outputFileUri = null;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), "profile.jpg"));
        }
        return outputFileUri;
    }

    @Override
    public void imageCompressFilepath(String path, String mimeType, CompressImageTask.FACE_DETECTION faceDetection) {
        // Only SUCCESS proceeds to the search; any other outcome shows a one-button dialog whose
        // OK finishes the activity.
        if (faceDetection.equals(CompressImageTask.FACE_DETECTION.SUCCESS)) {
            if (path != null) {
                // Example: bib id "A12" and mimeType "jpg" give "<current millis>_A12.jpg";
                // mimeType is used as the file extension.
                String fileName = String.valueOf(new Date().getTime()) + "_" + mRunnersdetail.getBibId() + "." + mimeType;
                String newFilepath = CompressImageTask.getNewFilePath(fileName, path);
                LOGGER.v(TAG, "New File path:->" + newFilepath);
                if (newFilepath != null) {
                    File oldFile = new File(path);
                    // Deletes the previous renamed file before taking the new one, so only the
                    // latest is kept.
                    if (newFile != null) {
                        newFile.delete();
                    }
                    newFile = new File(newFilepath);
                    // The presenter then gets the new path and the file name built above.
                    oldFile.renameTo(newFile);
                    mRunnerGalleryByFaceSearchPresenter.getRunnerGalleryFaceSearch(mRunnersdetail.getBibId(),
                            newFilepath, fileName);
                } else {
                    showImagePathError();
                }
            } else {
                showImagePathError();
            }
        } else {
            // Multiple faces get their own message; every other non-success outcome gets the
            // face-not-detected message.
            if (faceDetection.equals(CompressImageTask.FACE_DETECTION.ERROR_MULTIPLE_FACE)) {
                UiUtils.showNetworkErrorMessage(UiUtils.getAlertDialogParams(this,
                        0, R.string.OK, R.string.multiple_face_detected_error,
                        FACE_DETECTION_OPERATION, this));
            } else {
                UiUtils.showNetworkErrorMessage(UiUtils.getAlertDialogParams(this,
                        0, R.string.OK, R.string.face_not_detected_error,
                        FACE_DETECTION_OPERATION, this));
            }
        }
    }

    private void showImagePathError() {
        // Cancels any showing toast first, so repeated errors replace one another instead of
        // queueing.
        stopProgressbar();
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, R.string.failed_to_read_from_external_storage, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the renamed image once the activity is destroyed.
        if (newFile != null) {
            newFile.delete();
        }
    }

    @Override
    public Activity getUiContext() {
        return this;
    }

    @Override
    public void onRunnerGalleryDetailsSuccess(RunnerGalleryDetails runnerGalleryDetails) {
        // The title changes to the result title on success, and also on failure below.
        setUpActionBarWithBackButton(R.string.search_result, null);

        // Null details, a null image list or an empty list all show the fragment's error text.
        if (runnerGalleryDetails != null
                && runnerGalleryDetails.getImageLists() != null
                && !runnerGalleryDetails.getImageLists().isEmpty()) {
            LOGGER.v(TAG, "Got face result.");
            mRunnerGalleryFragment.showFaceSearchResult(runnerGalleryDetails);
        } else {
            LOGGER.v(TAG, "Did not find face search result.");
            mRunnerGalleryFragment.showErrorTextMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home finishes with the reverse transition; the super call still runs.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRunnerGalleryDetailsFailed(DALException dalException) {
        setUpActionBarWithBackButton(R.string.search_result, null);
        // The single-button dialog's click comes back to onButtonClick, which finishes the
        // activity.
        UiUtils.showErrorMessage(dalException, UiUtils.getAlertDialogParamWithSingleButton(dalException, this, this));
    }

    @Override
    public void updateUploadPercentage(int percentage) {
        // Progress can arrive after the activity is destroyed, so the update is skipped then.
        if (!isDestroyed()) {
            LOGGER.v(TAG, "Percentage:-> " + percentage);
            tvPercentage.setText(percentage + "%");
        }
    }

    @Override
    public void showProgressbar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressbar() {
        mProgressBar.setVisibility(View.GONE);
        // showProgressbar does not make this text visible again, so once hidden it stays hidden
        // for the activity's life.
        tvPercentage.setVisibility(View.GONE);
    }

    /**
     * Callback for all single button dialogs; closes the screen.
     *
     * @param requestId id of the dialog request
     */
    @Override
    public void onButtonClick(int requestId) {
        finish();
    }


}
