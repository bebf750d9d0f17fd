/*
 * Full-screen photo pager that reads the image list, a year and the starting position from its
 * intent, and builds one DetailsFragment per image. When it closes with a transition, it returns
 * the starting and last-viewed positions as its result. Pages ask it to download their photo.
 * Downloads are kept in a map by file URL and run on the AsyncTask thread pool. They report
 * progress and completion through ImageUpdateInf, which this class moves onto the UI thread before
 * touching the page. Every download in the map is cancelled in onDestroy.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.runnerdetails.RunnerDetailActivity;
import com.pririria.cybagerun.runnerdetails.RunnerGalleryDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager of the runner's original photos, opened at the tapped one. Each page's download runs on a
 * background thread and reports back to that page on the UI thread.
 */
public class FullViewContactPhotoActivity extends BaseActivity implements ImageUpdateInf {

    /**
     * Keyed by file URL; entries are never removed, so a finished download is still returned when
     * a recreated page asks for the same URL.
     */
    private final Map<String, DownloadFromURLForViewPager> mDownloads = new HashMap<>();
    private int mStartingPosition;
    private int mCurrentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_contact_photo);
        postponeEnterTransition();
        final ArrayList<RunnerGalleryDetails.ImageList> images = (ArrayList<RunnerGalleryDetails.ImageList>)
                getIntent().getSerializableExtra(RunnerDetailActivity.RUNNER_IMAGES_DETAILS);
        final String year = getIntent().getStringExtra("SELECTED_YEAR");
        mStartingPosition = getIntent().getIntExtra(RunnerDetailActivity.EXTRA_STARTING_ALBUM_POSITION, 0);
        mCurrentPosition = mStartingPosition;
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The state adapter may destroy and recreate pages as the user swipes, so
                // downloads are looked up by URL here instead of being held by the pages.
                return DetailsFragment.newInstance(position, mStartingPosition, images.get(position), year);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.setCurrentItem(mCurrentPosition);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tracking the selected page lets finishAfterTransition report where the user
                // ended up, e.g. opened at 2 and swiped to 5 returns start 2, current 5.
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Starts the download of the page's photo, or hands the page the one already under way for
     * that address.
     */
    public DownloadFromURLForViewPager downloadImage(ImageDownloadStatus imageDownloadStatus) {
        DownloadFromURLForViewPager download = mDownloads.get(imageDownloadStatus.getFileUrl());
        if (download != null) {
            // A page rebuilt for a URL that is already downloading takes over the existing task's
            // status, so later progress reaches the new fragment instead of the destroyed one.
            download.imageDownloadStatus.updateFragment(imageDownloadStatus.getFragment());
            return download;
        }
        download = new DownloadFromURLForViewPager(this, imageDownloadStatus);
        mDownloads.put(imageDownloadStatus.getFileUrl(), download);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(download);
        return download;
    }

    @Override
    public void onImageDownloadProgress(final ImageDownloadStatus imageDownloadStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DetailsFragment page = imageDownloadStatus.getFragment();
                // A page whose view is gone, such as one the adapter has destroyed, is skipped
                // instead of updated.
                if (page != null && page.getView() != null) {
                    page.updateProgress(imageDownloadStatus.getProgress(), imageDownloadStatus.getLocalPath());
                }
            }
        });
    }

    @Override
    public void onImageDownloadEnd(final DownloadFromURLForViewPager downloadFromURLForViewPager) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DetailsFragment page = downloadFromURLForViewPager.imageDownloadStatus.getFragment();
                if (page != null && page.getView() != null) {
                    page.updateUI(downloadFromURLForViewPager);
                }
            }
        });
    }

    @Override
    public void finishAfterTransition() {
        Intent data = new Intent();
        data.putExtra(RunnerDetailActivity.EXTRA_STARTING_ALBUM_POSITION, mStartingPosition);
        data.putExtra(RunnerDetailActivity.EXTRA_CURRENT_ALBUM_POSITION, mCurrentPosition);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every download started here, finished or not, because the map is never cleared.
        for (DownloadFromURLForViewPager download : mDownloads.values()) {
            download.cancelRequest();
        }
    }
}
