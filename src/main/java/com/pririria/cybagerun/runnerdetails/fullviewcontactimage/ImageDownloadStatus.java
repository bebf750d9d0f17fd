/*
 * Plain mutable holder with no checks: each setter stores its argument as given and each getter
 * returns the last value stored. A new instance starts with progress 0, cancelled false, a null
 * URL, extension, path and fragment, and the not-yet-downloaded status.
 * ImageUpdateInf.onImageDownloadProgress receives an instance, so the progress and status read
 * there are whatever was last set on it.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

/**
 * State of one original photo's download and the pager page that shows it.
 */
public class ImageDownloadStatus {

    private String mFileUrl;
    private String mFileExtension;
    private int mProgress;
    private String mLocalPath;
    /**
     * Starts at YET_T0_DOWNLOAD, so a status that was never set reads as not yet downloaded rather
     * than null.
     */
    private DetailsFragment.IMAGE_DOWNLOAD_STATUS mDownloadStatus = DetailsFragment.IMAGE_DOWNLOAD_STATUS.YET_T0_DOWNLOAD;
    private boolean mRequestCancelled;
    private DetailsFragment mDetailsFragment;

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public String getFileExtension() {
        return mFileExtension;
    }

    public void setFileExtension(String fileExtension) {
        mFileExtension = fileExtension;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public DetailsFragment.IMAGE_DOWNLOAD_STATUS getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(DetailsFragment.IMAGE_DOWNLOAD_STATUS downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public boolean isRequestCancelled() {
        return mRequestCancelled;
    }

    public void setRequestCancelled(boolean requestCancelled) {
        mRequestCancelled = requestCancelled;
    }

    public DetailsFragment getFragment() {
        return mDetailsFragment;
    }

    /**
     * Replaces the held fragment, and getFragment returns whatever was passed last, null included.
     */
    public void updateFragment(DetailsFragment detailsFragment) {
        mDetailsFragment = detailsFragment;
    }
}
