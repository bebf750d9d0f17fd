/*
 * Each upload gets its own copying thread, and every report is posted to the main looper, where it
 * is dropped if no listener is set by then.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the storage service's uploader (S3 can't be had here): upload copies the file into
 * the local bucket folder named by the setting s3.bucket.dir, which the stub API server reads,
 * reporting progress in steps and then COMPLETED, or FAILED when the file can't be copied. The
 * listener is called on the main thread.
 */
public class TransferUtility {

    public static final String BUCKET_DIR_PROPERTY = "s3.bucket.dir";
    private static final int STEP = 16 * 1024;
    private static final AtomicInteger stNextId = new AtomicInteger(1);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    /**
     * The bucket argument is ignored here, unlike the AWS SDK, which uploads to that bucket; only
     * the key places the file.
     */
    public TransferObserver upload(String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(stNextId.getAndIncrement());
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(observer, key, file);
            }
        }, "stub-s3-upload").start();
        return observer;
    }

    private void copy(TransferObserver observer, String key, File file) {
        String bucketDir = System.getProperty(BUCKET_DIR_PROPERTY, System.getProperty("java.io.tmpdir") + "/stub-s3-bucket");
        File target = new File(bucketDir, key);
        long total = file.length();
        try (InputStream input = new FileInputStream(file)) {
            target.getParentFile().mkdirs();
            try (OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[STEP];
                long done = 0;
                int count;
                report(observer, TransferState.IN_PROGRESS, 0, total);
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    done += count;
                    report(observer, null, done, total);
                }
            }
            report(observer, TransferState.COMPLETED, total, total);
        } catch (IOException e) {
            target.delete();
            report(observer, TransferState.FAILED, 0, total);
        }
    }

    private void report(final TransferObserver observer, final TransferState state, final long done, final long total) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener listener = observer.getTransferListener();
                if (listener == null) {
                    return;
                }
                if (state == null) {
                    listener.onProgressChanged(observer.getId(), done, total);
                } else {
                    listener.onStateChanged(observer.getId(), state);
                }
            }
        });
    }
}
