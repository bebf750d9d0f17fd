/*
 * Runs one image download on a background thread and hands the result to a DetailsFragment.
 * doInBackground copies the first URL into an external-cache file named by the URL's hashCode and
 * extension, and publishes percentages that onProgressUpdate forwards to the fragment's
 * updateProgress. onPostExecute stores the resulting path, or null, through setLocalPath and then
 * calls updateUI. removeRefFromTask clears the only fragment reference, which ends the copy loop
 * and skips the later callbacks.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

import android.os.AsyncTask;

import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.LOGGER;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

/**
 * Fetches one image into the external cache for DetailsFragment and returns its local
 * path, or null on failure or cancellation.
 */
class DownloadFromURL extends AsyncTask<String, String, String> {
    private static final String TAG = "DownloadFromURL";
    private DetailsFragment fullViewRunnerPhotoFragment;
    private String fileExtension;

    /**
     * The fragment receives progress and the result; fileExtension picks the cache file name and
     * may be null, which leaves the name without an extension.
     */
    public DownloadFromURL(DetailsFragment fullViewRunnerPhotoFragment, String fileExtension) {
        this.fullViewRunnerPhotoFragment = fullViewRunnerPhotoFragment;
        this.fileExtension = fileExtension;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... fileUrl) {

        // Only the first URL passed to execute is used.
        return downloadImage(fileUrl[0], fileExtension);
    }

    @Override
    protected void onPostExecute(String downloadedPath) {
        //when user has cancelled the request and activity is destroyed so no need to update UI
        if (fullViewRunnerPhotoFragment != null && fullViewRunnerPhotoFragment.getActivityContext() != null && !fullViewRunnerPhotoFragment.getActivityContext().isDestroyed()) {
            // The path is stored before updateUI() because that overload reads the stored field; a
            // null path makes the fragment show its failure text.
            fullViewRunnerPhotoFragment.setLocalPath(downloadedPath);
            fullViewRunnerPhotoFragment.updateUI();
        }

    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // The value arrives as the decimal text built in downloadImage, for example "25".
        int progressInPercentage = Integer.parseInt(progress[0]);
        if (fullViewRunnerPhotoFragment != null) {
            fullViewRunnerPhotoFragment.updateProgress(progressInPercentage);
        }
    }


    /**
     * Returns the cache path when the file already exists or the copy finishes. It returns null
     * after an exception, or when the fragment reference is already cleared before the copy
     * starts.
     */
    private String downloadImage(String url, String fileExtension) {
        File imageFile = null;
        String localPath = null;
        if (fullViewRunnerPhotoFragment != null) {
            if (fileExtension != null) {
                LOGGER.v(TAG, "Original Path : Full:-> " + url + " fileUrl.hashCode():->" + url.hashCode());
                imageFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "." + fileExtension);
            } else {
                imageFile = new File(PriririaRunApplication.getContext().getExternalCacheDir(), url.hashCode() + "");
            }
            localPath = imageFile.getAbsolutePath();
            // An existing file is taken as complete; this holds because a failed or cancelled
            // run deletes its partial file.
            if (!imageFile.exists()) {
                InputStream input = null;
                OutputStream output = null;
                try {

                    URL downloadUrl = new URL(url);
                    URLConnection connection = downloadUrl.openConnection();
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();
                    input = new BufferedInputStream(downloadUrl.openStream());
                    // This writes straight to the final path, so an interrupted download deletes
                    // its partial file in the catch below.
                    output = new FileOutputStream(localPath);
                    byte data[] = new byte[1024];
                    int total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // getContentLength returns -1 when the size is unknown; no percentage is
                        // published then.
                        if (lengthOfFile > 0) {
                            // The product is computed as a long: 512 of 2048 bytes gives 25, and
                            // an int product would overflow once total passes 21474836 bytes.
                            publishProgress("" + (total * 100L) / lengthOfFile);
                        }
                        output.write(data, 0, count);
                        // Checked after each 1024-byte chunk, so removeRefFromTask stops the copy
                        // within one chunk of being called.
                        if (fullViewRunnerPhotoFragment == null) {
                            LOGGER.v(TAG, "Cancel request");
                            imageFile.delete();
                            break;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    LOGGER.e(TAG, "Failed to download file:->" + e);
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(input);
                    imageFile.delete();
                    // Returning null makes onPostExecute hand the fragment a null path, which it
                    // shows as a failed download.
                    localPath = null;
                }
            } else {
                LOGGER.v(TAG, "File already Exist");
            }
        } else {
            LOGGER.v(TAG, "User has cancelled the download request.");
        }

        return localPath;
    }

    /**
     * Called on the main thread, this also makes onProgressUpdate and onPostExecute skip the
     * fragment.
     */
    public void removeRefFromTask() {
        fullViewRunnerPhotoFragment = null;
    }

}
