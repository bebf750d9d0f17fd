/*
 * Downloads one image for a pager page as a Runnable on whatever thread runs it, sharing an
 * ImageDownloadStatus that holds the URL, extension, progress, local path and state. run writes
 * the bytes to a timestamped temp file, reports each chunk through
 * ImageUpdateInf.onImageDownloadProgress, and renames the file to the hash-named cache file only
 * when the copy is complete. An existing cache file skips the network. Every run ends by marking
 * the status DOWNLOADED and calling onImageDownloadEnd with this task. cancelRequest can be called
 * from another thread and is checked before the download and after each chunk.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.LOGGER;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.commons.io.IOUtils;

class DownloadFromURLForViewPager implements Runnable {
    private static final String TAG = "DownloadFromURL";
    /**
     * Set by cancelRequest and read by run: before the copy it skips the download, and during it
     * the copy stops after the current chunk.
     */
    private boolean isRequestCancelled;
    /**
     * The same status object is passed to the listener on every progress call and is read by
     * DetailsFragment, so progress and local path written here are what the page shows.
     */
    ImageDownloadStatus imageDownloadStatus;
    private ImageUpdateInf imageUpdateInf;

    public DownloadFromURLForViewPager(ImageUpdateInf imageUpdateInf,ImageDownloadStatus imageDownloadStatus) {
       this.imageUpdateInf =  imageUpdateInf;
       this.imageDownloadStatus = imageDownloadStatus;
    }
    public void cancelRequest(){
        // The flag is also set on the status so that code holding only the status can see the
        // cancellation.
        imageDownloadStatus.setRequestCancelled(true);
        isRequestCancelled = true;
    }


    protected void onProgressUpdate(String... progress) {
        int progressInPercentage = Integer.parseInt(progress[0]);
            imageDownloadStatus.setProgress(progressInPercentage);
            imageUpdateInf.onImageDownloadProgress(imageDownloadStatus);
    }

    @Override
    public void run() {
        File targetFile = null;
        if (!isRequestCancelled) {
            File downloadingTempFile = null;

            if (imageDownloadStatus.getFileExtension() != null) {
                LOGGER.v(TAG, "Original Path : Full:-> " + imageDownloadStatus.getFileUrl() + " fileUrl.hashCode():->" + imageDownloadStatus.getFileUrl().hashCode());
                // Same cache name as DetailsFragment.isRunnerPhotoExist, for example 1234.jpg for
                // a URL hash of 1234, so the page finds files this task completed.
                targetFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), imageDownloadStatus.getFileUrl().hashCode() + "." + imageDownloadStatus.getFileExtension());
            } else {
                targetFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), imageDownloadStatus.getFileUrl().hashCode() + "");
            }
            // In this class the target name is written only by the rename below, so an existing
            // target is a finished copy and its path is reported without a download.
            if (!targetFile.exists()) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    downloadingTempFile = getTempFile();
                    URL downloadUrl = new URL(imageDownloadStatus.getFileUrl());
                    URLConnection connection = downloadUrl.openConnection();
                    // 120 * 1000 ms is two minutes for connecting and for each read on this
                    // connection, which also supplies the content length.
                    connection.setConnectTimeout(120 * 1000);
                    connection.setReadTimeout(120 * 1000);
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();
                    input = new BufferedInputStream(downloadUrl.openStream());
                    output = new FileOutputStream(downloadingTempFile.getAbsoluteFile());
                    byte data[] = new byte[1024];
                    int total = 0;
                    int count;
                    int progress = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Example: 51200 of 102400 bytes gives 50. An unknown length of -1 keeps
                        // the progress at 0.
                        progress = lengthOfFile > 0 ? (int) ((total * 100L) / lengthOfFile) : 0;
                        imageDownloadStatus.setProgress(progress);
                        // The listener is called once per 1024-byte chunk, on the thread running
                        // this task.
                        imageUpdateInf.onImageDownloadProgress(imageDownloadStatus);
                        output.write(data, 0, count);
                        if (isRequestCancelled) {
                            LOGGER.v(TAG, "Cancel request");
                            downloadingTempFile.delete();
                            break;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // Only a full copy is renamed: every byte of the given length, or the whole
                    // stream when the length is unknown. Anything else is deleted and leaves the
                    // local path null.
                    if (!isRequestCancelled && (lengthOfFile < 0 || total == lengthOfFile)) {
                        LOGGER.v(TAG, "File fully downloaded");
                        // The local path is set only after the rename; a cancelled or short copy
                        // leaves it as it was.
                        downloadingTempFile.renameTo(targetFile);
                        imageDownloadStatus.setLocalPath(targetFile.getAbsolutePath());
                    } else {
                        downloadingTempFile.delete();
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, "Failed to download file:->" + e);
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(input);
                    // On an exception the progress goes back to 0, and both the temp file and any
                    // target file are deleted; the local path is not set by this run.
                    imageDownloadStatus.setProgress(0);
                    if (downloadingTempFile != null)
                        downloadingTempFile.delete();
                    targetFile.delete();

                }
            } else {
                imageDownloadStatus.setLocalPath(targetFile.getAbsolutePath());
                LOGGER.v(TAG, "File already Exist");

            }

        } else {
            LOGGER.v(TAG, "User has cancelled the download request.");
        }
        LOGGER.v(TAG,"Download finished......");
        // Reached on every path, including cancellation and failure, so the listener always gets
        // exactly one end call with the state set to DOWNLOADED. Whether the image exists is shown
        // only by the local path.
        imageDownloadStatus.setDownloadStatus(DetailsFragment.IMAGE_DOWNLOAD_STATUS.DOWNLOADED);
        imageUpdateInf.onImageDownloadEnd(this);

    }

    /**
     * The millisecond timestamp makes the name unique per run, for example 1234_<millis>.jpg, so
     * two runs for the same URL write separate temp files.
     */
    private File getTempFile() {
        File downloadingTempFile;
        if (imageDownloadStatus.getFileExtension() != null) {
            LOGGER.v(TAG, "Original Path : Full:-> " + imageDownloadStatus.getFileUrl() + " fileUrl.hashCode():->" + imageDownloadStatus.getFileUrl().hashCode());
            downloadingTempFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), imageDownloadStatus.getFileUrl().hashCode() + "_" + new Date().getTime() + "." + imageDownloadStatus.getFileExtension());
        } else {
            downloadingTempFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), imageDownloadStatus.getFileUrl().hashCode() + "_" + new Date().getTime());
        }
        return downloadingTempFile;
    }
}
