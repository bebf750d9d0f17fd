/*
 * Copies a set of photo files into either a folder the user picked through the Storage Access
 * Framework or a PriririaRun folder under external storage. The copying runs through
 * AsyncTaskLoaderManager: savePhotoToGallery stores the inputs and calls execute, and
 * performInBackground then chooses a branch from whether a DocumentFile was given. Each branch
 * stores a Result whose flag tells whether the copy succeeded. performOnMainThread later passes
 * that stored Result to the helper's onSuccess. In the external-storage branch, each copy gets a
 * timestamped name and is announced to the media scanner.
 */
package com.pririria.cybagerun.runnerdetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.framework.manager.HelperInf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SavePhotosToGalleryManager extends AsyncTaskLoaderManager<Result> {

    private final static String TAG = SavePhotosToGalleryManager.class.getSimpleName();
    private String[] mPhotoPaths;
    private DocumentFile mPhotoDestinationPaths;
    /**
     * Written by whichever background branch runs and read afterwards by performOnMainThread.
     */
    private Result result;
    /**
     * Last millisecond value used in a file name; it starts at 0 and persists across calls on the
     * same manager.
     */
    private long mLastNameTime;
    private static final String PRIRIRIA_RUN = "PriririaRun";

    public SavePhotosToGalleryManager(HelperInf<Result> helper, int loaderIdentifier) {
        super(helper, loaderIdentifier);
    }


    /**
     * The paths and destination must be stored before execute, because the background work reads
     * these fields rather than taking arguments.
     */
    public void savePhotoToGallery(String[] pathName, DocumentFile photoDestinationPaths) {
        this.mPhotoPaths = pathName;
        this.mPhotoDestinationPaths = photoDestinationPaths;
        execute(null);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v(TAG, "Start performOnMainThread");
        mHelperInf.onSuccess(result, mLoaderIdentifier);
        LOGGER.v(TAG, "End performOnMainThread");
    }

    @Override
    protected Result performInBackground() throws DALException {

        // A destination DocumentFile selects the scoped-storage path. A null one falls back to a
        // PriririaRun folder under external storage.
        if (null != mPhotoDestinationPaths) {
            return handleScopeStorageHandling();
        } else {
            return beforeQOS();
        }
    }


    private Result handleScopeStorageHandling() {
        boolean isSaved = false;
        FileInputStream fin = null;
        ParcelFileDescriptor fd = null;
        FileOutputStream fout = null;
        try {
            // The first failure on any photo jumps to the catch block, so the remaining photos are
            // skipped and the result is false. Copies already written stay in the destination.
            for (String photoPath : mPhotoPaths) {
                File photoSource = new File(photoPath);
                fin = new FileInputStream(photoSource);
                DocumentFile newFile = mPhotoDestinationPaths.createFile("image/png", photoSource.getName());
                fd = mHelperInf.getApplicationContext().getContentResolver().openFileDescriptor(newFile.getUri(), "w");
                fout = new FileOutputStream(fd.getFileDescriptor());
                // Copies through an 8 KB buffer until read returns -1 at end of file.
                final byte data[] = new byte[8192];
                int count = 0;
                while ((count = fin.read(data)) > 0) {
                    fout.write(data, 0, count);
                }
                // The streams are closed for each photo inside the loop, so open descriptors do
                // not build up over many photos.
                fin.close();
                fd.close();
                fout.close();
             }
            isSaved = true;
        } catch (Exception exception) {
           IOUtils.closeQuietly(fin);
           IOUtils.closeQuietly(fd);
           IOUtils.closeQuietly(fout);
           isSaved=false;
        }
        result = new Result();
        result.setResult(isSaved);

        return result;
    }

    private Result beforeQOS() throws DALException {
        // Stays true when the folder already exists. It turns false only if mkdirs or a copy
        // fails.
        boolean status = true;

        File externalStorageDirectory = new File(Environment.getExternalStorageDirectory(), PRIRIRIA_RUN);

        // Create the storage directory if it does not exist
        if (!externalStorageDirectory.exists()) {
            status = externalStorageDirectory.mkdirs();
        }
        // If the folder could not be created, no copy is tried and the result is false.
        if (status) {
          for (String photoPath : mPhotoPaths) {
              File file = new File(photoPath);
              // The copy is named by getFileName rather than keeping the source name.
              String destinationPath = externalStorageDirectory.getAbsolutePath()+"/"+getFileName(photoPath);

              File toDestinationPath = new File(destinationPath);

              try {
                  FileUtils.copyFile(file, toDestinationPath);
                  // The media scanner is asked to index each copy as soon as it is written.
                  galleryAddPic(toDestinationPath.getPath());
              } catch (IOException e) {
                  // Unlike the scoped-storage branch, a failed copy only marks the result false,
                  // and the loop goes on to the next photos.
                  status=false;
              }
          }
        }
        result = new Result();
        result.setResult(status);
        return result;
    }

    /**
     * Names the copy with the current millis plus PriririaRun and the last extension. For example,
     * a.b.png becomes 1700000000000PriririaRun.png. A path with no dot gets .jpg. A copy made
     * within the same millisecond as the one before takes the next millisecond, so no two names
     * are the same.
     */
    private String getFileName(String photoPath) {

        // split takes a regular expression, so the dot is escaped. The whole path is split, not
        // just the file name.
        String[] imagePath = photoPath.split("\\.");
        mLastNameTime = Math.max(new Date().getTime(), mLastNameTime + 1);

        if(imagePath.length>1){
            return mLastNameTime+PRIRIRIA_RUN+"."+imagePath[imagePath.length - 1];
        }
        return mLastNameTime+PRIRIRIA_RUN+".jpg";
    }

    private void galleryAddPic(String mCurrentPhotoPath) {
        try {
            // Broadcasts a media scan request for the new file. Any exception is swallowed, so a
            // failed scan does not change the copy result.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getAppContext().sendBroadcast(mediaScanIntent);
        }catch (Exception e){

        }
    }

}
