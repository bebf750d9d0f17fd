/*
 * Home screen with an auto-advancing, endlessly repeating banner carousel and two cards that open
 * a web view and user search. A BannerImagesPresenter is created on the first view creation and
 * requests banner images. On success, one PriririaRunEventImageFragment per image is wrapped in
 * CustomPagerAdapter and set on the pager. A Handler runnable, posted in onResume and removed in
 * onStop and onDestroy, advances the pager every three seconds while rootViewPager.isActionUp() is
 * true.
 */
package com.pririria.cybagerun.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseFragment;
import com.pririria.cybagerun.searchuser.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is used for home screen of application
 * {@link BaseFragment}
 */
public class HomeFragment extends BaseFragment implements BannerImagesPresenter.GetBannerImagesInf {

    private static final String TAG = "HomeFragment";
    private BannerImagesPresenter mBannerImagesPresenter;
    private CustomDurationViewPager rootViewPager;
    CustomPagerAdapter mAdapter;
    private Handler handler = new Handler();
    /**
     * The runnable reposts itself each time it runs, so once posted it keeps going until
     * removeCallbacks. Advancing to getCurrentItem() + 1 never runs out of pages, because getCount
     * reports Integer.MAX_VALUE.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (rootViewPager.isActionUp()) {
                rootViewPager.setCurrentItem(rootViewPager.getCurrentItem() + 1); // slide to next image
            }
            handler.postDelayed(this, 3000); // after 3 seconds, run this runnable again
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // On a later view creation the existing presenter only reattaches its loader, and no new
        // request is issued.
        if (mBannerImagesPresenter == null) {
            mBannerImagesPresenter = new BannerImagesPresenter(this,
                    (ViewGroup) rootView);
            mBannerImagesPresenter.getAppBannerImages();
        } else {
            mBannerImagesPresenter.initLoader(isLoaderCallBackRequired());
        }

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootViewPager = rootView.findViewById(R.id.pager);

        rootView.findViewById(R.id.cvRunInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.cvTrackNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, SearchActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerImagesPresenter.initLoader(isLoaderCallBackRequired());
        // The first advance comes one second after resume, and later ones every three seconds. A
        // pause without a stop left the runnable posted, so it is removed before posting again.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the carousel while the fragment is not visible; onResume posts the runnable again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onGetBannerImagesInfSuccess(BannerImagesDetailsList response) {
        LOGGER.v(TAG, "Banner images list:->" + response);
        List<BannerImagesDetailsList.BannerImagesDetails> bannerImagesDetails = response.getBannerImagesDetails();
        // Besides skipping empty responses, the size check protects the adapter, because getItem
        // takes the position modulo the list size, which would throw on an empty list.
        if (bannerImagesDetails != null && bannerImagesDetails.size() > 0) {
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (BannerImagesDetailsList.BannerImagesDetails details : bannerImagesDetails) {
                fragments.add(PriririaRunEventImageFragment.newInstance(details.getImageUrl()));
            }
            // mActivity must be an AppCompatActivity, or this cast throws.
            mAdapter = new CustomPagerAdapter(((AppCompatActivity) mActivity).getSupportFragmentManager(), fragments);
            rootViewPager.setAdapter(mAdapter);
        }
    }

    @Override
    public void onGetBannerImagesInfFailed(DALException daException) {
        LOGGER.e(TAG, "Failed to get Banner images");
    }

    /**
     * Makes the banner list look endless: getCount reports Integer.MAX_VALUE, and getItem wraps
     * each position back onto the list.
     */
    static class CustomPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> mFrags = new ArrayList<Fragment>();

        CustomPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFrags = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            int len = mFrags.size();
            // With three banners, position 7 gives index 1, so pages cycle 0, 1, 2, 0, 1, 2 as the
            // pager advances.
            int index = position % len;
            // A fresh page each time: with fewer than three banners one instance would be added twice.
            Fragment page = new PriririaRunEventImageFragment();
            page.setArguments(mFrags.get(index).getArguments());
            return page;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback again here ensures no posted run outlives the fragment.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
