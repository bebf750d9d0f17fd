package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

/**
 * Told by a DownloadFromURLForViewPager, on its own thread, of the progress and end of a download.
 */
public interface ImageUpdateInf {
    void onImageDownloadProgress(ImageDownloadStatus imageDownloadStatus);

    void onImageDownloadEnd(DownloadFromURLForViewPager downloadFromURLForViewPager);
}
