/*
 * Shows a runner's photos in a three-column grid and lets the user share or save a selection of
 * them. The photo list arrives either from RunnerGalleryDetailsPresenter, which is asked for the
 * bib id only when the fragment's boolean argument is true, or from showFaceSearchResult. A long
 * press starts an action mode, and selectCount follows each click to keep the title up to date.
 * Share and save both hand the selected items to the DownloadFromURL task, which caches the
 * originals and then opens a share chooser or the save flow. On API 29 and above, the save flow
 * first opens a folder picker, and its result reaches SavePhotosToGalleryPresenter through
 * onActivityResult.
 */
package com.pririria.cybagerun.runnerdetails;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.AlertDialogParams;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.framework.ui.BaseFragment;
import com.pririria.cybagerun.permissions.PermissionHelperFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * RunnerGalleryFragment. This class is responsible for displaying runners images in a grid style layout.
 */
public class RunnerGalleryFragment extends BaseFragment implements RunnerGalleryDetailsPresenter.GetRunnerGalleryDetailsInf, RecyclerClickListener,
        UiUtil.SingleButtonAlertDialogCallBack, PermissionHelperFragment.OnPermissionCompletionCallback, SavePhotosToGalleryPresenter.SavePhotosToGalleryInf, UiUtil.DoubleButtonAlertDialogCallBack {

    public static final String RUNNER_FULL_VIEW_IMAGE = "RUNNER_FULL_VIEW_IMAGE";
    public static final String RUNNER_FULL_VIEW_IMAGE_EXTENSION = "RUNNER_FULL_VIEW_IMAGE_EXTENSION";
    /**
     * Argument key read in onCreate; its value is the id passed to the presenter's gallery call.
     */
    public static final String BIB_ID = "BIB_ID";

    public static final int MAX_PHOTO_ALLOWED_TO_SHARE = 5;
    private static final String TAG = "RunnerGalleryFragment";
    /**
     * The save action needs only this one permission; sharing goes through FileProvider URIs and
     * asks for none.
     */
    private static final String[] mRequiredPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };


    private static final int REQUEST_PERMISSION_SETTING = 2;
    private static final int USER_PERMANENTLY_DENIED_PERMISSIONS = 1;
    /**
     * Request code for the folder picker started in saveFiles and matched in onActivityResult.
     */
    private static final int SAVE_PHOTO = 3;
    /**
     * RecyclerView to show data.
     */
    public RecyclerView mRvRunnerGallery;
    private View rootView;
    private RunnerGalleryAdapter runnerGalleryAdapter;
    private RunnerGalleryDetails runnerGalleryDetails;

    private String bibId;
    private ProgressBar mProgressBar;
    private RunnerGalleryDetailsPresenter mRunnerGalleryDetailsPresenter;
    /**
     * Copied from the DO_NOT_MAKE_GALLERY_CALL argument, default false; only when true does
     * onCreateView start the presenter's fetch.
     */
    private boolean makeWebCall;
    /**
     * True from onCreateActionMode to onDestroyActionMode; the adapter reads it through
     * isMultiSelected.
     */
    private boolean multiSelect;
    private ActionMode actionMode;
    /**
     * Number of selected images, kept in step one click at a time rather than recounted from the
     * list; it drives the action mode title and ends the mode when it drops to zero.
     */
    private int selectCount = 0;
    private boolean isSelectClicked;
    /**
     * At most one task stays wired to the UI; an older one is detached with removeUiRef before a
     * new one starts, so only the newest result is acted on.
     */
    private DownloadFromURL downloadFromURL;
    private SavePhotosToGalleryPresenter mSavePhotosToGalleryPresenter;
    /**
     * Kept so each new toast can cancel the previous one instead of queuing behind it.
     */
    private Toast toast;

    /**
     * ActionModeCallbacks to show layout on the action bar to do selection
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // The adapter reads this flag, so from here on clicks count as selections.
            multiSelect = true;

            mode.getMenuInflater().inflate(R.menu.toolbar_gallery_update, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Both select-all items are hidden every time the mode is prepared, so only the share
            // and save actions stay visible.
            MenuItem selectAll = menu.findItem(R.id.action_select_all);
            MenuItem deSelectAll = menu.findItem(R.id.action_de_select_all);
            selectAll.setVisible(false);
            deSelectAll.setVisible(false);
            // invalidate() calls back here, so any change to selectCount followed by invalidate
            // refreshes the title.
            setCount(mode);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_save_to_gallery_selected_photos:

                    // Only the permission check happens here; the download for saving starts in
                    // onPermissionGranted once the helper reports a grant.
                    checkPermission(RunnerGalleryFragment.this, mRequiredPermissionList);

                    break;
                case R.id.action_share_selected_photo:

                    List<RunnerGalleryDetails.ImageList> runnerImageList = new ArrayList<>();
                    List<RunnerGalleryDetails.ImageList> imageList = runnerGalleryDetails.getImageLists();
                    // Selection lives on the ImageList items themselves, so the items picked are
                    // whatever the adapter has flagged.
                    for (RunnerGalleryDetails.ImageList list : imageList) {
                        if (list.isSelected()) {
                            runnerImageList.add(list);
                        }
                    }

                    if(downloadFromURL != null){
                        downloadFromURL.removeUiRef();
                    }

                    downloadFromURL = new DownloadFromURL(RunnerGalleryFragment.this, runnerImageList, runnerGalleryDetails.getAbsolutePathForOriginalImage(), runnerGalleryDetails.getYear(), mActivity, MENU_OPERATION.SHARE);
                    downloadFromURL.execute();
                    break;

                case R.id.action_select_all:

                    isSelectClicked = true;
                    // The count is set to the full list size at once, which matches the adapter
                    // marking every item selected on the next line.
                    selectCount = runnerGalleryDetails.getImageLists().size();
                    runnerGalleryAdapter.setStateForAllItem(true);
                    mode.invalidate();
                    break;
                case R.id.action_de_select_all:

                    isSelectClicked = false;
                    selectCount = 0;
                    runnerGalleryAdapter.setStateForAllItem(false);
                    mode.invalidate();
                    break;
                case android.R.id.home:
                    mode.finish();
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * check for permission to perform desired operations
         *
         *
         * @param caller - this class will receive the callback
         * @param permissions - array of permission
         *
         */
        void checkPermission(PermissionHelperFragment.OnPermissionCompletionCallback caller, String[] permissions) {
            ((BaseActivity) mActivity).mPermissionHelperFragment.checkPermissions(caller, permissions);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on finish(), on the home button and when the count reaches zero; it clears
            // every item's flag and both counters, so the next long press starts from an empty
            // selection.
            multiSelect = false;
            selectCount = 0;
            isSelectClicked = false;
            runnerGalleryAdapter.setStateForAllItem(false);
            runnerGalleryAdapter.notifyDataSetChanged();
        }
    };

    private ArrayList<String> filesLocalPath = null;

    @Override
    public void onPositiveButtonClick(int identifier, int tag) {
        // The only double-button dialog here is the permanent-denial one, so the identifier is not
        // checked before opening the app's settings screen.
        Util.goToSettingScreen(getUiContext(), REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onCancelButtonClick(int identifier, int tag) {
        LOGGER.v(TAG, "user clicked on cancel.");
    }

    public String getTransitionName(int index) {
        RunnerGalleryDetails.ImageList imageList = runnerGalleryDetails.getImageLists().get(index);

        // Concatenated with no separator between base path and year; for example base "P", year
        // "Y" and image "a.jpg" give "PY/a.jpg".
        return imageList.getHttpFullOriginalPath()+ runnerGalleryDetails.getYear() + "/" + imageList.getImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bibId = getArguments().getString(BIB_ID);
            makeWebCall = getArguments().getBoolean("DO_NOT_MAKE_GALLERY_CALL", false);
        }

        // This presenter is created lazily in saveToGallery, so this only re-attaches a loader on
        // an instance that already has one.
        if (mSavePhotosToGalleryPresenter != null) {
            mSavePhotosToGalleryPresenter.initLoader(isLoaderCallBackRequired());
        }

        BaseActivity baseActivity = (BaseActivity) mActivity;
        // Must run before any save action, because checkPermission reaches the helper fragment
        // through the activity.
        baseActivity.addPermissionHelperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_runner_gallery, container, false);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        if (makeWebCall) {
            // The presenter is kept across view recreation, so a rebuilt view re-attaches to the
            // existing loader instead of fetching again.
            if (mRunnerGalleryDetailsPresenter == null) {
                mRunnerGalleryDetailsPresenter = new RunnerGalleryDetailsPresenter(this, (ViewGroup) rootView);
                mRunnerGalleryDetailsPresenter.getRunnerGallery(bibId);
            } else {
                mRunnerGalleryDetailsPresenter.initLoader(isLoaderCallBackRequired());
            }
        } else {
            // Without a fetch, nothing would ever hide the spinner, so it is hidden here; data may
            // still arrive through showFaceSearchResult.
            mProgressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mRunnerGalleryDetailsPresenter != null){
            mRunnerGalleryDetailsPresenter.resumeLoader(isLoaderCallBackRequired());
        }

        if(mSavePhotosToGalleryPresenter != null){
            mSavePhotosToGalleryPresenter.resumeLoader(isLoaderCallBackRequired());
        }
    }

    public void showFaceSearchResult(RunnerGalleryDetails runnerGalleryDetails) {
        onRunnerGalleryDetailsSuccess(runnerGalleryDetails);
    }

    @Override
    public void onRunnerGalleryDetailsSuccess(RunnerGalleryDetails runnerGalleryDetails) {
        // The details are stored only when the list is non-empty; a null or empty result just
        // shows the "no images" text, and no adapter is built.
        if (runnerGalleryDetails != null && runnerGalleryDetails.getImageLists() != null && !runnerGalleryDetails.getImageLists().isEmpty()) {
            LOGGER.v(TAG,"Runner Gallery details:-> "  +runnerGalleryDetails);
            this.runnerGalleryDetails = runnerGalleryDetails;
            // Get a reference to the RecyclerView runner_gallery
            mRvRunnerGallery = rootView.findViewById(R.id.rv_runner_gallery);

            // Three columns, vertical scrolling, not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
            mRvRunnerGallery.setLayoutManager(layoutManager);
            runnerGalleryAdapter = new RunnerGalleryAdapter(mActivity, runnerGalleryDetails.getImageLists(), R.layout.contact_gallery_item, this, runnerGalleryDetails.getAbsolutePathForThumbnail(), runnerGalleryDetails.getYear(), runnerGalleryDetails.getAbsolutePathForOriginalImage());
            mRvRunnerGallery.setAdapter(runnerGalleryAdapter);
        } else {
            TextView tvNoImages = rootView.findViewById(R.id.tv_no_images_for_runner);
            tvNoImages.setVisibility(View.VISIBLE);
        }
    }

    public void showErrorTextMessage() {
        TextView tvNoImages = rootView.findViewById(R.id.tv_no_images_for_runner);
        tvNoImages.setText(R.string.no_photos_found_selfie_search);
        tvNoImages.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRunnerGalleryDetailsFailed(DALException dalException) {
        LOGGER.e(TAG, "Failed to get Runner Gallery Details");
        AlertDialogParams alertDialogParams = UiUtils.getAlertDialogParamWithSingleButton(dalException, mActivity, this);
        showErrorMessage(dalException, alertDialogParams);
    }

    @Override
    public void showProgressbar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressbar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;

        if(downloadFromURL != null){
            downloadFromURL.removeUiRef();
        }

    }

    @Override
    public void onButtonClick(int dialogId) {

    }


    @Override
    public void onClick(int position) {
        // If the count was at the full list size before this click, the click must be a deselect,
        // so the all-selected state is cleared first.
        if (selectCount == runnerGalleryDetails.getImageLists().size()) {
            isSelectClicked = false;
            actionMode.invalidate();
        }
        // The item's flag is read after the adapter has toggled it. For example, with 4 images and
        // 4 selected, deselecting one first invalidates the mode, then drops the count to 3.
        if (runnerGalleryDetails.getImageLists().get(position).isSelected()) {
            selectCount++;
        } else {
            selectCount--;
        }
        if (selectCount == runnerGalleryDetails.getImageLists().size()) {
            isSelectClicked = true;
            actionMode.invalidate();
        }
        setCount(actionMode);
        // Reaching zero ends the mode, and onDestroyActionMode then resets the flags and redraws
        // the grid.
        if (selectCount == 0) {
            actionMode.finish();
        }
    }

    @Override
    public void onLongClick(int position) {
        // The action mode must exist before onClick runs, because onClick calls invalidate,
        // setTitle and finish on it.
        actionMode = ((AppCompatActivity) mActivity).startSupportActionMode(actionModeCallbacks);
        onClick(position);
        actionMode.setTitle("" + selectCount);
    }

    @Override
    public boolean isMultiSelected() {
        return multiSelect;
    }

    private void setCount(ActionMode mode) {
        if (selectCount > 0) {
            mode.setTitle("" + selectCount);
        } else {
            // An empty title is shown at zero rather than "0".
            mode.setTitle("");
        }
    }

    @Override
    public void onPermissionGranted() {

        LOGGER.v(TAG, "User has granted permission");

            List<RunnerGalleryDetails.ImageList> runnerImageList = new ArrayList<>();
            List<RunnerGalleryDetails.ImageList> imageList = runnerGalleryDetails.getImageLists();
            for (RunnerGalleryDetails.ImageList list : imageList) {
                if (list.isSelected()) {
                    runnerImageList.add(list);
                }
            }
        // Detaching the older task cancels its dialog and makes its onPostExecute do nothing, so
        // two results never both act on the UI.
        if(downloadFromURL != null){
            downloadFromURL.removeUiRef();
        }

        downloadFromURL = new DownloadFromURL(RunnerGalleryFragment.this, runnerImageList, runnerGalleryDetails.getAbsolutePathForOriginalImage(), runnerGalleryDetails.getYear(), mActivity, MENU_OPERATION.SAVE_TO_GALLERY);
        downloadFromURL.execute();


    }

    @Override
    public void userDeniedPermissions(List<String> permissionsDenied) {
        LOGGER.v(TAG, "User has not granted permission");
    }

    @Override
    public void userPermanentlyDeniedPermissions(List<String> permissionsDenied, List<String> permanentlyDeniedPermissions) {

        LOGGER.v(TAG, "User has not granted permission permanently");

            LOGGER.v(TAG, "user permanently denied the permission");
            // Only a double-button dialog is built here; its positive button leads to
            // onPositiveButtonClick and the settings screen, and cancel only logs.
            AlertDialogParams alertDialogParams = new AlertDialogParams();
            alertDialogParams.setBtnNegativeLabel(getResources().getString(R.string.cancel));
            alertDialogParams.setBtnPositiveLabel(getResources().getString(R.string.settings));
            alertDialogParams.setContext(getUiContext());
            alertDialogParams.setTitleColor(Color.RED);
            alertDialogParams.setTitle(getResources().getString(R.string.alert));
            alertDialogParams.setColor(ContextCompat.getColor(getUiContext(), R.color.miles));
            alertDialogParams.setDoubleButtonAlertDialogCallBack(this);
            alertDialogParams.setIdentifier(USER_PERMANENTLY_DENIED_PERMISSIONS);
            alertDialogParams.setMessage(getResources().getString(R.string.required_permission_to_save_image_to_gallery));
            UiUtil.showDoubleButtonDialog(alertDialogParams);


    }

    @Override
    public void onSavePhotosToGallerySuccess(Result result) {
        // Both outcomes end the action mode below, but only success shows a toast.
        if(result.isResult()){
            if(toast != null){
                toast.cancel();
            }
            toast = Toast.makeText(getUiContext(),R.string.photo_saved_to_gallery, Toast.LENGTH_SHORT);
            toast.show();
            LOGGER.v(TAG,"Photos saved successfully");
        }else{
            LOGGER.e(TAG,"Failed to save photos");
        }

        // The failure callback does not end the mode, so after an exception the selection stays
        // for another try.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onSavePhotosToGalleryInfFailed(DALException dalException) {
        LOGGER.e(TAG,"Failed to save photos exception occurred");
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(getUiContext(),R.string.failed_photo_saved_to_gallery, Toast.LENGTH_SHORT);
        toast.show();
    }

    private enum MENU_OPERATION {SHARE, SAVE_TO_GALLERY}

    /**
     * Static, so the only link back to the fragment and activity is the explicit fields that
     * removeUiRef can clear while the download keeps running.
     */
    private static class DownloadFromURL extends AsyncTask<Void, Void, Void> {
        private List<RunnerGalleryDetails.ImageList> runnerImageList;
        private String absoluteOriginalPathOfImage;
        private Activity mActivity;
        private String year;
        private ProgressDialog dialog;
        private MENU_OPERATION selectedOption;
        /**
         * Both lists are filled in doInBackground and read only in onPostExecute, after the
         * background work has finished.
         */
        ArrayList<Uri> files = new ArrayList<>();
        ArrayList<String> filesLocalPath = new ArrayList<>();
        private RunnerGalleryFragment runnerGalleryFragment;

        private DownloadFromURL(RunnerGalleryFragment runnerGalleryFragment, List<RunnerGalleryDetails.ImageList> runnerImageList, String absoluteOriginalPathOfImage, String year, Activity activity, MENU_OPERATION selectedOption) {
            this.runnerGalleryFragment = runnerGalleryFragment;
            this.mActivity = activity;
            this.runnerImageList = runnerImageList;
            this.absoluteOriginalPathOfImage =absoluteOriginalPathOfImage;
            this.year = year;
            // The dialog is bound to the activity passed in, so the task must be built while that
            // activity is alive.
            this.dialog = new ProgressDialog(mActivity);
            this.selectedOption = selectedOption;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            String local;

            // The first pass writes each local path, or null when a download fails or is skipped,
            // back onto the shared ImageList item.
            for(RunnerGalleryDetails.ImageList itemHttpToImage :runnerImageList){
                //HTTP Address of image
                String httpImage = absoluteOriginalPathOfImage + year + "/" + itemHttpToImage.getImage();

                local = downloadImage(httpImage, Util.getFileExtension(itemHttpToImage.getImage()));
                itemHttpToImage.setLocalFullOriginalPath(local);
            }

            for(RunnerGalleryDetails.ImageList itemHttpToImage :runnerImageList){
                // Failed items are dropped, so the share or save covers only the files that
                // downloaded; the two lists may be shorter than the selection.
                if(itemHttpToImage.getLocalFullOriginalPath() != null){

                    filesLocalPath.add(itemHttpToImage.getLocalFullOriginalPath());

                        File newFile = new File(itemHttpToImage.getLocalFullOriginalPath());
                        // FileProvider only issues a URI when this authority matches a provider
                        // declared in the manifest whose paths cover the cache folder.
                        Uri contentUri = FileProvider.getUriForFile(PriririaRunApplication.getContext(),"com.pririria.cybagerun.provider",newFile);
                        files.add(contentUri);
                    }
                }

            return null;
        }

        /**
         * The AsyncTask itself is not cancelled; clearing mActivity makes the loop in
         * downloadImage delete its partial file and stop at the next chunk.
         */
        void removeUiRef(){
            dialog.cancel();
            mActivity = null;
            runnerGalleryFragment = null;
        }

        @Override
        protected void onPostExecute(Void s) {

            // The result is dropped when the fragment has detached (removeUiRef) or the activity
            // is gone, since the dialog, chooser and fragment call all need a live UI. In that
            // case removeUiRef has already cancelled the progress dialog.
            if(runnerGalleryFragment != null && mActivity != null && !mActivity.isDestroyed()) {

                dialog.cancel();

                switch (selectedOption) {

                    case SHARE:

                        Intent intent = new Intent();
                        // Sends every downloaded file's content URI at once, under a generic image
                        // type.
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        mActivity.startActivity(Intent.createChooser(intent, "Choose app"));

                        break;
                    case SAVE_TO_GALLERY:

                            // The paths are stored on the fragment first, because saveToGallery
                            // reads them there, possibly only after the folder picker returns.
                            runnerGalleryFragment.saveSelectedPhotoToGallery(filesLocalPath);
                            saveFiles();

                }
            }
        }

            private void saveFiles() {


                // Only from API 29 onward is a folder picker opened; below it the photos are copied
                // at once into the legacy external-storage folder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    StorageManager sm = (StorageManager) runnerGalleryFragment.getUiContext().getSystemService(Context.STORAGE_SERVICE);
                    Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    // The picker's initial URI is rewritten from a root URI to a document URI and
                    // given an encoded ":Documents" suffix, so one ending in root/X becomes
                    // document/X%3ADocuments and the picker opens in that folder.
                    String initialUri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI").toString();
                    String startDir = "Documents";
                    Log.d("Storage", "INITIAL_URI scheme: " + initialUri);
                    String documentsUri = initialUri.replace("/root/", "/document/");
                    documentsUri += "%3A" + startDir;
                    Uri uri = Uri.parse(documentsUri);
                    intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                    Log.d("Storage", "uri: " + uri.toString());
                    // Started from the fragment so the picked tree comes back to its
                    // onActivityResult under SAVE_PHOTO.
                    runnerGalleryFragment.startActivityForResult(intent, SAVE_PHOTO);
                } else {
                    // A null DocumentFile marks the case where no folder was picked.
                    runnerGalleryFragment.saveToGallery(null);
                }
            }

        String downloadImage(String fileUrl, String fileExtension) {

            int count;

            String localFileAbsolutePath = null;

            // A null activity means the task was detached before this item began, so nothing is
            // fetched and null is returned.
            if (mActivity != null) {

                File file;

                if (fileExtension != null) {

                    //Original Path : Full
                    LOGGER.v(TAG, "Original Path : Full:-> " + fileUrl + " fileUrl.hashCode():->" + fileUrl.hashCode());

                    // Files are named by the URL's hashCode, which may be negative, for example
                    // "-12345.jpg". The same URL always maps to the same cache file, which lets
                    // the exists check below reuse an earlier download.
                    file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), fileUrl.hashCode() + "." + fileExtension);

                } else {

                    file = new File(PriririaRunApplication.getContext().getExternalCacheDir(), "" + fileUrl.hashCode());

                }

                localFileAbsolutePath = file.getAbsolutePath();

                if (!file.exists()) {

                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        URL url = new URL(fileUrl);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // download the file
                        input = new BufferedInputStream(url.openStream());
                        output = new FileOutputStream(localFileAbsolutePath);

                        byte data[] = new byte[1024];
                        // Copies in 1 KB chunks and checks after each one whether the task was
                        // detached, so a cancel takes effect between chunks.
                        while ((count = input.read(data)) != -1) {

                            output.write(data, 0, count);

                            if (mActivity == null) {
                                file.delete();
                                LOGGER.e(TAG,"USer has cancelled request in between");
                                break;
                            }

                        }

                        output.flush();
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        IOUtils.closeQuietly(output);
                        IOUtils.closeQuietly(input);
                        // a partly written file would otherwise be reused as a finished download
                        file.delete();
                        localFileAbsolutePath = null;
                        LOGGER.e(TAG,"Failed to download file:->" + e);
                    }
                } else {
                    LOGGER.v(TAG,"File already Exist");

                }

            } else {
                LOGGER.e(TAG,"User has cancelled whole request");
            }

            return localFileAbsolutePath;

        }

    }

    /**
     *  Keeps the local paths of the downloaded photos until the target folder has been chosen.
     */
    private void saveSelectedPhotoToGallery(ArrayList<String> filesLocalPath) {

        this.filesLocalPath = filesLocalPath;

    }

    /**
     * documentFile is the picked folder on API 29 and above, or null below it; filesLocalPath must
     * already hold the paths from the download task.
     */
    private void saveToGallery(DocumentFile documentFile) {

        // Created on first save and kept, so onResume and onCreate can resume its loader later.
        if(mSavePhotosToGalleryPresenter == null){
            mSavePhotosToGalleryPresenter = new SavePhotosToGalleryPresenter(this,(ViewGroup)rootView);
        }

        String[] photos = filesLocalPath.toArray(new String[filesLocalPath.size()]);
        mSavePhotosToGalleryPresenter.savePhotosToGallery(photos,documentFile);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns no data and nothing is saved; the action mode stays open with
        // its selection.
        if (requestCode == SAVE_PHOTO && resultData != null && resultData.getData() != null) {
            DocumentFile sourceFile = DocumentFile.fromTreeUri(getUiContext(), resultData.getData());
            saveToGallery(sourceFile);
        }
    }
}
