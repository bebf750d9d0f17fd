/*
 * Sets up app-wide services once when the process starts and offers static helpers for loading
 * images. onCreate forces the light theme and initialises Firebase, the preference store, the file
 * logger, the presenter accent colour and the start screen, and it keeps the application as a
 * static context. The helpers hand a URL or a drawable id to Picasso, which loads it into the
 * given view.
 */
package com.pririria.cybagerun.app;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.manager.BaseManager;
import com.pririria.cybagerun.framework.presenter.BasePresenter;
import com.pririria.cybagerun.searchuser.SearchActivity;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PriririaRunApplication extends Application {
    private static final String TAG = "PriririaRunApplication";
    /**
     * Set in onCreate, so getContext returns null if it is called before the application is
     * created.
     */
    private static Context stContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        FirebaseApp.initializeApp(this);
        SharedPreferencesWrapper.init(this, "PRIRIRIA_RUN_APP_PREFERENCES");
        stContext = this;
        /*LOG txt From Mobile Phone*/
        LOGGER.initLogger(this, "PriririaRunLog.txt", false);
        LOGGER.v(TAG, "Starting of application.");
        BasePresenter.init(R.color.colorAccent);
        BaseManager.initStartScreen(SearchActivity.class);
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return stContext;
    }


    public static void downloadImage(ImageView imageView, String url) {
        Picasso.get().load(url).into(imageView);
    }

    /**
     * Picasso tells the callback whether loading into the view succeeded or failed.
     */
    public static void downloadImageWithCallback(ImageView imageView, String url, Callback callbackListener) {
        Picasso.get().load(url).into(imageView, callbackListener);
    }

    public static void showDrawableImage(ImageView imageView, int drawableResourceId) {
        Picasso.get().load(drawableResourceId).into(imageView);
    }
}
