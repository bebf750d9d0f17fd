/*
 * AsyncTask that decodes the image behind a content Uri at a power-of-two reduced size, writes it
 * as a JPEG at quality 80 to a timestamped file in the app cache, and runs the platform face
 * detector on the decoded bitmap. The face outcome is kept in a field during doInBackground.
 * onPostExecute passes it to the callback with the file path and the jpg extension. On any
 * IOException or runtime failure the path is null.
 */
package com.pririria.cybagerun.runnerdetails;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.AsyncTask;

import com.pririria.cybagerun.framework.common.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the picked image, scales it down, writes it as a JPEG into the app's cache and counts the
 * faces in it; the result reaches the caller on the UI thread.
 */
public class CompressImageTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "CompressImageTask";
    private static final String EXTENSION = "jpg";
    private static final int MAX_SIDE = 1024;
    private static final int MAX_FACES = 5;

    private final CompressImageInf mCompressImageInf;
    private final Application mApplication;
    private final Uri mImageUri;
    private FACE_DETECTION mFaceDetection = FACE_DETECTION.ERROR_NO_FACE;

    public CompressImageTask(CompressImageInf compressImageInf, Application application, Uri imageUri) {
        mCompressImageInf = compressImageInf;
        mApplication = application;
        mImageUri = imageUri;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Bitmap bitmap = decodeScaled();
            File compressed = new File(mApplication.getCacheDir(), "selfie_" + System.currentTimeMillis() + "." + EXTENSION);
            try (OutputStream output = new FileOutputStream(compressed)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
            }
            // Faces are counted after the file is written, so a detector failure still lands in
            // the catch and returns null although the file exists.
            mFaceDetection = detectFaces(bitmap);
            return compressed.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LOGGER.e(TAG, "Failed to compress image " + mImageUri, e);
            // No file: the caller reports that the image could not be read.
            mFaceDetection = FACE_DETECTION.SUCCESS;
            return null;
        }
    }

    private Bitmap decodeScaled() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass decodes only the bounds and reads no pixels, so the real size is known
        // before memory is spent. The stream is reopened for the second pass because the first one
        // is consumed.
        try (InputStream input = mApplication.getContentResolver().openInputStream(mImageUri)) {
            BitmapFactory.decodeStream(input, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits, e.g. for a 4000x3000 photo:
        // 4000/1=4000, 4000/2=2000, 4000/4=1000, which is at most 1024, so it decodes at 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream input = mApplication.getContentResolver().openInputStream(mImageUri)) {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        }
        // BitmapFactory returns null rather than throwing for data it can't decode, so the null is
        // turned into an IOException and lands in the catch.
        if (bitmap == null) {
            throw new IOException("Not an image: " + mImageUri);
        }
        return bitmap;
    }

    /**
     * The platform detector needs an RGB_565 bitmap of even width.
     */
    private static FACE_DETECTION detectFaces(Bitmap bitmap) {
        // An odd width loses its last column, e.g. 1001 becomes 1000; drawing the bitmap at 0,0
        // onto the narrower canvas clips that column off.
        int width = bitmap.getWidth() - bitmap.getWidth() % 2;
        Bitmap rgb565 = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb565).drawBitmap(bitmap, 0, 0, null);
        int faces = new FaceDetector(width, bitmap.getHeight(), MAX_FACES)
                .findFaces(rgb565, new FaceDetector.Face[MAX_FACES]);
        LOGGER.v(TAG, "Faces found:->" + faces);
        if (faces == 1) {
            return FACE_DETECTION.SUCCESS;
        }
        return faces > 1 ? FACE_DETECTION.ERROR_MULTIPLE_FACE : FACE_DETECTION.ERROR_NO_FACE;
    }

    @Override
    protected void onPostExecute(String path) {
        mCompressImageInf.imageCompressFilepath(path, EXTENSION, mFaceDetection);
    }

    /**
     * Path of fileName in the folder of path, or null when path has no folder.
     */
    public static String getNewFilePath(String fileName, String path) {
        // Only the folder of path is used, e.g. fileName a.jpg with path /x/y/b.jpg gives
        // /x/y/a.jpg.
        File folder = new File(path).getParentFile();
        return folder == null ? null : new File(folder, fileName).getAbsolutePath();
    }

    public enum FACE_DETECTION {
        SUCCESS,
        ERROR_MULTIPLE_FACE,
        ERROR_NO_FACE
    }

    public interface CompressImageInf {
        void imageCompressFilepath(String path, String extension, FACE_DETECTION faceDetection);
    }
}
