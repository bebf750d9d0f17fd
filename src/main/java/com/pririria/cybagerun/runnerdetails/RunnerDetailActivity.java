/*
 * Shows one runner's details and photo gallery in two tabs. A floating button on the gallery tab
 * checks camera and storage permissions before it opens face search for this runner. When the user
 * leaves by back or up navigation, any runner details edited in the detail fragment are returned
 * as the activity result. When the user returns from a full-screen gallery, onActivityReenter
 * stores the starting and current photo positions in mTmpReenterState. mCallback then reads that
 * state once to remap the shared element to the photo last viewed, and clears it.
 */
package com.pririria.cybagerun.runnerdetails;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.AlertDialogParams;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.notification.NotificationActivity;
import com.pririria.cybagerun.permissions.PermissionHelperFragment;
import com.pririria.cybagerun.runnerdetails.facesearch.FaceSearchResultActivity;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RunnerDetailActivity extends BaseActivity implements PermissionHelperFragment.OnPermissionCompletionCallback, UiUtil.DoubleButtonAlertDialogCallBack {

    private final static String TAG = RunnerDetailActivity.class.getSimpleName();
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    public static final String RUNNER_IMAGES_DETAILS = "RUNNER_IMAGES_DETAILS";


    /**
     * Checked together by the permission helper fragment each time the floating button is clicked.
     */
    private static final String[] mRequiredPermissionList =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code passed to the system settings screen after permissions are permanently denied.
     */
    private static final int REQUEST_PERMISSION_SETTING = 2;
    /**
     * Identifier attached to the permission dialog so its callbacks can tell which dialog fired.
     */
    private static final int USER_PERMANENTLY_DENIED_PERMISSIONS = 1;

    /**
     * Non-null only between onActivityReenter and the next onMapSharedElements call. Null there
     * means the activity itself is exiting.
     */
    private Bundle mTmpReenterState;
    private boolean isFirstTimeLoaded;
    private RunnerDetailFragment runnerDetailFragment;
    private RunnerGalleryFragment runnerGalleryFragment;
    private ImageView ivUserAvatar;
    private RunnerDetailsList.Runnersdetail mRunnersdetail;
    private ProgressBar mProgressBar;
    private FloatingActionButton fcbGetGalleryFromSelfie;
    private Menu menu;
    /**
     * Created on the activity's thread, so the delayed runnable in initTabs runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private boolean isGalleryTab;
    /**
     * Permission results come back through onPermissionGranted or userPermanentlyDeniedPermissions
     * rather than through this listener.
     */
    private View.OnClickListener fbaOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPermissionHelperFragment.checkPermissions(RunnerDetailActivity.this, mRequiredPermissionList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Transition fade = new Fade();
        // The status and navigation bar backgrounds are excluded from the fade, so those views are
        // not animated with the rest of the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
        }

        setContentView(R.layout.activity_runner_detail);

        addPermissionHelperFragment();

        // Registered before any transition can start, so returns from the gallery are mapped by
        // mCallback.
        setExitSharedElementCallback(mCallback);

        // The runner extra is required. It is used at once to build the title, for example the
        // name abc gives ABC followed by the selected year in parentheses.
        mRunnersdetail = (RunnerDetailsList.Runnersdetail) getIntent().getSerializableExtra("SELECTED_RUNNER_DETAILS");
        isGalleryTab = getIntent().getBooleanExtra("SELECT_GALLERY_TAB", false);
        LOGGER.v(TAG,"Is gallery tag selected :-> "+isGalleryTab);
        setUpActionBarWithBackButton(0, mRunnersdetail.getRunnerName().toUpperCase()
                + " ("
                + SharedPreferencesWrapper.getInstance().getSelectedYear() + ")");

        // initView must come first, because the tab listener set up in initTabs uses
        // fcbGetGalleryFromSelfie, which initView assigns.
        initView();
        initTabs();

        // Gives the avatar the shared-element name THUMBNAIL_IMAGE, so an activity transition can
        // match it by that name.
        ViewCompat.setTransitionName(ivUserAvatar, "THUMBNAIL_IMAGE");

    }

    private void initView() {
        // Element 0 is always the runner object itself, because createRowObjects adds it before
        // the lap details.
        RunnerDetailsList.Runnersdetail runnersdetail = (RunnerDetailsList.Runnersdetail) createRowObjects(mRunnersdetail).get(0);
        mProgressBar = findViewById(R.id.progress_bar);
        ivUserAvatar = findViewById(R.id.ivUserAvatar);
        TextView tvTotalTime = findViewById(R.id.tvTotalTime);
        ivUserAvatar.setImageResource(Util.getAvatarIdForDetails(runnersdetail.getGender()));
        tvTotalTime.setText(Util.getFormattedDate(runnersdetail.getCompletionTime()));
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(runnersdetail.getRunnerName());

        fcbGetGalleryFromSelfie = findViewById(R.id.fab_take_photo);
        fcbGetGalleryFromSelfie.setOnClickListener(fbaOnclickListener);

    }

    private void initTabs() {
        final TabLayout tabLayout = findViewById(R.id.group_user_tabs);
        // Registered before setupWithViewPager, so tab selections made while the tabs are built
        // from the pager also reach it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the gallery, the second fragment added in setupViewPager. The
                // button is shown there and hidden on the details tab.
                if (tab.getPosition() == 1) {

                    // Marks the first selection of the gallery tab. The button is shown on this
                    // tab in both branches.
                    if(isFirstTimeLoaded){
                        fcbGetGalleryFromSelfie.show();
                    }else{
                        isFirstTimeLoaded = true;
                    }

                    fcbGetGalleryFromSelfie.show();
                } else {
                    fcbGetGalleryFromSelfie.hide();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        final ViewPager viewPager = findViewById(R.id.group_user_tabs_viewpager);
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager);
        // The runnable is posted after setupWithViewPager has synced the tabs to the pager. It
        // shows the button only if the gallery tab is still selected after 500 ms.
        if(isGalleryTab){
            viewPager.setCurrentItem(1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tabLayout.getSelectedTabPosition() == 1) {
                        fcbGetGalleryFromSelfie.show();
                    }
                }
            },500);
        }

        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the framework fragment manager, matching the android.app.Fragment type the adapter
        // holds.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());

        runnerDetailFragment = new RunnerDetailFragment();
        adapter.addFragment(runnerDetailFragment, getString(R.string.runner_info));

        runnerGalleryFragment = new RunnerGalleryFragment();
        Bundle bundle = new Bundle();
        // The gallery fragment receives the runner's bib id and a DO_NOT_MAKE_GALLERY_CALL flag
        // set to true.
        bundle.putString("BIB_ID", mRunnersdetail.getBibId());
        bundle.putBoolean("DO_NOT_MAKE_GALLERY_CALL", true);
        runnerGalleryFragment.setArguments(bundle);
        adapter.addFragment(runnerGalleryFragment, getString(R.string.runner_gallery));

        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    private List<Object> createRowObjects(RunnerDetailsList.Runnersdetail runnersdetail) {
        List<Object> objects = new ArrayList<>();
        objects.add(runnersdetail);
        // getLapDetails must not return null, because addAll would throw.
        objects.addAll(runnersdetail.getLapDetails());
        return objects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so onResume can refresh it after returning from another screen.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.search_menu, menu);
        updateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The menu is null until onCreateOptionsMenu has run, so the first resume skips the
        // refresh.
        if (this.menu != null)
            updateMenu(this.menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through supportFinishAfterTransition, so the result is set and
            // the return transition plays.
            supportFinishAfterTransition();
            return true;
        }

        // Both notification items open the same screen. Neither returns early, so super still
        // decides the return value.
        if (item.getItemId() == (R.id.action_notifications)) {
            startActivity(new Intent(this, NotificationActivity.class));
        }

        if (item.getItemId() == (R.id.action_unread_notifications)) {
            startActivity(new Intent(this, NotificationActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void supportFinishAfterTransition() {
        // The result must be set before finishing, or the caller would not receive it.
        updateRunnerDetails();
        super.supportFinishAfterTransition();
    }

    private void updateRunnerDetails() {
        // The result is set only when the detail fragment reports an updated runner. Otherwise the
        // activity result is left as it was.
        if (runnerDetailFragment.getUpdatedRunnerDetail() != null) {
            Intent intent = new Intent();
            intent.putExtra("SELECTED_RUNNER_DETAILS", runnerDetailFragment.getUpdatedRunnerDetail());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses return the updated details the same way up navigation does.
        updateRunnerDetails();
        super.onBackPressed();
    }


    @Override
    public void onPermissionGranted() {
        // Runs after every permission in mRequiredPermissionList is granted, and passes the same
        // runner extra on to face search.
        Intent intent = new Intent(this, FaceSearchResultActivity.class);
        intent.putExtra("SELECTED_RUNNER_DETAILS", mRunnersdetail);
        startActivity(intent);
    }

    /**
     * A plain denial does nothing, so the user can tap the button again to be asked once more.
     */
    @Override
    public void userDeniedPermissions(List<String> deniedPermissions) {

    }

    @Override
    public void userPermanentlyDeniedPermissions(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
        LOGGER.v(TAG, "user permanently denied the permission");
        AlertDialogParams alertDialogParams = new AlertDialogParams();
        alertDialogParams.setBtnNegativeLabel(getResources().getString(R.string.cancel));
        alertDialogParams.setBtnPositiveLabel(getResources().getString(R.string.settings));
        alertDialogParams.setContext(this);
        alertDialogParams.setTitle(getResources().getString(R.string.alert));
        alertDialogParams.setTitleColor(Color.RED);
        alertDialogParams.setColor(ContextCompat.getColor(this, R.color.miles));
        alertDialogParams.setDoubleButtonAlertDialogCallBack(this);
        alertDialogParams.setIdentifier(USER_PERMANENTLY_DENIED_PERMISSIONS);
        // Its positive button opens app settings through onPositiveButtonClick. Cancel does
        // nothing.
        alertDialogParams.setMessage(getResources().getString(R.string.required_permission_to_save_to_take_your_photo_picture_search));

        UiUtil.showDoubleButtonDialog(alertDialogParams);
    }

    @Override
    public void onPositiveButtonClick(int identifier, int which) {
        Util.goToSettingScreen(this, REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onCancelButtonClick(int identifier, int which) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into mTmpReenterState so mCallback can read the positions once the
        // return transition maps its shared elements.
        mTmpReenterState = new Bundle(data.getExtras());

        int startingPosition = mTmpReenterState.getInt(EXTRA_STARTING_ALBUM_POSITION);
        int currentPosition = mTmpReenterState.getInt(EXTRA_CURRENT_ALBUM_POSITION);

        // If the user swiped to another photo, the list scrolls there first so that photo's view
        // exists when mCallback looks it up.
        if (startingPosition != currentPosition && runnerGalleryFragment.mRvRunnerGallery != null) {
            runnerGalleryFragment.mRvRunnerGallery.scrollToPosition(currentPosition);
        }

        // The return transition is held until the gallery list has been laid out after the scroll.
        postponeEnterTransition();

        if (runnerGalleryFragment.mRvRunnerGallery != null) {
            runnerGalleryFragment.mRvRunnerGallery.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            // The listener removes itself, so the postponed transition is started
                            // on the first pre-draw only.
                            runnerGalleryFragment.mRvRunnerGallery.getViewTreeObserver().removeOnPreDrawListener(this);
                            runnerGalleryFragment.mRvRunnerGallery.requestLayout();
                            startPostponedEnterTransition();
                            return true;
                        }
                    });
        }
    }

    /**
     * A custom {@link SharedElementCallback} to receive items being transitioned back. We'll use this
     * opportunity to update the exit transition mapping if the default page within the gallery has
     * changed. e.g.
     * <p>
     * 1) If the user has swiped to look at different photos in the full screen gallery mapSharedElements
     * the exit transition view to be the most recently viewed photo.
     * <p>
     * 2) If the user hasn't swiped in the full screen gallery mapSharedElements the exit  view to be the
     * view of the photo that was tapped to enters the gallery.
     */

    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                int startingPosition = mTmpReenterState.getInt(EXTRA_STARTING_ALBUM_POSITION);
                int currentPosition = mTmpReenterState.getInt(EXTRA_CURRENT_ALBUM_POSITION);

                // For example, if the user tapped photo 2 and swiped to photo 5, the view tagged
                // with photo 5's transition name becomes the only shared element. If that view is
                // not found, the default mapping stays.
                if (startingPosition != currentPosition) {
                    // If the user has swiped to a different ViewPager page, then we need to
                    // remap the shared elements to the new view.
                    String newTransitionName = runnerGalleryFragment.getTransitionName(currentPosition);
                    View newSharedElement = runnerGalleryFragment.mRvRunnerGallery.findViewWithTag(newTransitionName);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);

                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }

                // Cleared here, so the next call, when the activity exits, takes the branch below.
                mTmpReenterState = null;
            } else {
                // If mTmpReenterState is null, then the activity is exiting.
                View navigationBar = findViewById(android.R.id.navigationBarBackground);
                View statusBar = findViewById(android.R.id.statusBarBackground);

                // The system bar backgrounds are added as shared elements, so they are carried by
                // the shared-element transition when they exist.
                if (navigationBar != null) {
                    names.add(navigationBar.getTransitionName());
                    sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                }
                if (statusBar != null) {
                    names.add(statusBar.getTransitionName());
                    sharedElements.put(statusBar.getTransitionName(), statusBar);
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds fragments and titles in parallel lists, so index i in one matches index i in the
     * other. Fragments must be added before setAdapter.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
