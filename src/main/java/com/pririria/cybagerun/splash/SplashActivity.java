/*
 * Shows the splash layout for at least three seconds while asking the server for the latest app
 * version, then routes the user. A delayed Runnable and the presenter callbacks race, and
 * whichever finishes second starts the next screen, with isWaitingForWebservice telling a callback
 * that the timer has already fired. A required update shows a two-button dialog whose buttons lead
 * to Util.gotoPlayStore or to HomeActivity; a failed request or no update needed goes straight to
 * HomeActivity.
 */
package com.pririria.cybagerun.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.common.UiUtils;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.ui.BaseActivity;
import com.pririria.cybagerun.home.HomeActivity;
import com.pririria.cybagerun.pushnotification.DevicePushRegistrationIntentService;

public class SplashActivity extends BaseActivity implements AppForceUpdatePresenter.GetAppLatestVersionInf, UiUtil.DoubleButtonAlertDialogCallBack {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int SPLASH_DURATION = 3000;
    private VersionDetails mVersionDetails;
    private DALException mDalException;
    private AppForceUpdatePresenter mAppForceUpdatePresenter;
    private Handler handler = new Handler();
    /**
     * Set only by the timer when no result has arrived yet; the callbacks check it so they
     * navigate only once the three-second wait is over.
     */
    private boolean isWaitingForWebservice;
    private Runnable mRunnable;
    /**
     * Dialog id passed to the update dialog and matched in both button callbacks, so clicks from
     * any other dialog id are ignored.
     */
    private static final int UPDATE_APPLICATION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Start Device Registration service
        startService(new Intent(this, DevicePushRegistrationIntentService.class));

        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        if (mAppForceUpdatePresenter == null) {
            mAppForceUpdatePresenter = new AppForceUpdatePresenter(this, relativeLayout);
            mAppForceUpdatePresenter.getLatestAndroidVersionName();
        }
        else {
            mAppForceUpdatePresenter.initLoader(isLoaderCallBackRequired());
        }
        mRunnable = new Runnable()
        {
            public void run()
            {
                // Example: a result at 1 s is stored and this run at 3 s navigates; with a result
                // at 5 s, this run sets the flag at 3 s and the callback navigates at 5 s.
                if(mVersionDetails == null && mDalException == null){
                    LOGGER.v(TAG, "Waiting for web service completion.");
                    isWaitingForWebservice = true;
                }else{
                    //Start next activity.
                    LOGGER.v(TAG, "Got webservice result.");
                    startNextScreen();
                }
            }
        };
        handler.postDelayed(mRunnable, SPLASH_DURATION);
        // The NOTIFICATION extra only changes the log line; the launch flow is the same either
        // way.
        if(getIntent().getBooleanExtra("NOTIFICATION",false)){
            LOGGER.v(TAG, "Launched from notification");
        }else{
            LOGGER.v(TAG, "Launched regular");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAppForceUpdatePresenter.initLoader(isLoaderCallBackRequired());
    }

    private void startNextScreen(){
        // When both fields are null nothing happens; the timer only calls this after one of them
        // is set.
        if(mVersionDetails != null){
            if(mVersionDetails.isAppForceUpdateRequired()){
                UiUtil.showDoubleButtonDialog(UiUtils.getAlertDialogParamsWithDoubleButton(this, R.string.latest_version, R.string.ok,
                        R.string.play_store_redirect_message, UPDATE_APPLICATION, this, 0));
            }else{
                startHomeScreen();
            }
        }else if(mDalException != null){
            startHomeScreen();
        }
    }

    private void startHomeScreen(){
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen so Back from the home screen does not return to it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending timer so it cannot navigate after the activity is destroyed.
        handler.removeCallbacks(mRunnable);
    }

    @Override
    public void onGetAppLatestVersionSuccess(VersionDetails versionDetails) {
        LOGGER.v(TAG, "Web service result:->"+versionDetails);
        // Stored even when not waiting, so the pending timer finds it and navigates when it fires.
        mVersionDetails = versionDetails;
        if(isWaitingForWebservice){
            //Start next activity.
            startNextScreen();
        }
    }

    @Override
    public void onGetAppLatestVersionFailed(DALException exception) {
        // A failure skips the update check and goes home, but only once the timer has fired.
        mDalException = exception;
        if(isWaitingForWebservice){
            //Start next activity.
            startHomeScreen();
        }
    }

    @Override
    public void onPositiveButtonClick(int dialogId,int extra) {
        if(dialogId == UPDATE_APPLICATION){
            Util.gotoPlayStore(this);
            // Finishing after opening the store keeps the user from landing back on the splash
            // screen.
            finish();
        }
    }

    @Override
    public void onCancelButtonClick(int dialogId,int extra) {
        if(dialogId == UPDATE_APPLICATION){
            // Cancelling the update dialog still lets the user into the app.
            startHomeScreen();
        }
    }

    @Override
    public Activity getUiContext() {
        return this;
    }
}
