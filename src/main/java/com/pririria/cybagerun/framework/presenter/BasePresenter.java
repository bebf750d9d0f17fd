package com.pririria.cybagerun.framework.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.UiUtil;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;

/**
 * All presenter classes should extend this base presenter class to get the uniformity in the
 * implementations and reduce the code redundancy. This class provides the uniform implementation
 * of the progress bar and Manager class. Along with the implementation, it provides the
 * uniform way to initialize, reset and destroy the data fetcher.
 * ViewInf- part of MVP Architecture. It handles UI related operation on Activity or Fragment.
 */

public class BasePresenter {
    private static final String TAG = BasePresenter.class.getSimpleName();

    private ViewGroup mViewGroup = null;
    private ProgressBar mProgressBar = null;
    protected ViewInf mViewInf = null;
    /**
     * Colour resource set once through init for every presenter; showProgressbar tints with it.
     */
    private static int stProgressDialogColor;

    public static void init(int progressDialogColor) {
        stProgressDialogColor = progressDialogColor;
    }

    public BasePresenter(ViewInf viewInf, ViewGroup viewGroup) {
        this.mViewInf = viewInf;
        this.mViewGroup = viewGroup;
        // The progress bar is built from the view's activity, so viewInf must return a non-null
        // activity here.
        createProgressbar();
    }

    /**
     * Rebinds to a new view after a configuration change and makes a fresh progress bar for the
     * new context.
     */
    public void updateViewRef(ViewInf viewInf, ViewGroup viewGroup) {
        this.mViewInf = viewInf;
        this.mViewGroup = viewGroup;
        createProgressbar();
    }

    private AsyncTaskLoaderManager manager;

    public void setManager(AsyncTaskLoaderManager manager) {
        this.manager = manager;
    }

    /**
     * setManager must be called first; with no manager these loader methods throw
     * NullPointerException.
     */
    public void initLoader(boolean restart) {
        manager.initLoader(restart);
    }

    public void resumeLoader(boolean sideEffect) {
        manager.resumeLoader(sideEffect);
    }

    public void destroyLoader() {
        manager.destroyLoader();
    }


    protected void showProgressbar() {

        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mViewInf.getUiContext(), stProgressDialogColor), PorterDuff.Mode.SRC_IN);

            // The bar is 50dp square, converted to pixels with the view's activity.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtil.convertDpToPx(mViewInf.getUiContext(), 50), UiUtil.convertDpToPx(mViewInf.getUiContext(), 50));
            // CENTER_IN_PARENT only works if mViewGroup is a RelativeLayout; other layouts ignore
            // the rule.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Removing the bar first keeps addView from throwing when it is already attached from
            // an earlier call.
            mViewGroup.removeView(mProgressBar);
            mViewGroup.addView(mProgressBar, params);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void createProgressbar() {
        mProgressBar = new ProgressBar(mViewInf.getUiContext(), null, android.R.attr.progressBarStyleLarge);
    }

    protected void stopProgressbar() {
        LOGGER.v(TAG, "Stopping progress bar");
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

    }

    public interface ViewInf {

        /**
         * Returns Activity context
         *
         * @return
         */
        Activity getUiContext();

    }

    public Activity getUiContext() {
        return mViewInf.getUiContext();
    }

    /**
     * Returns the Application context of Activity.
     *
     * @return Application Context
     */
    public Context getApplicationContext() {
        return PriririaRunApplication.getContext();
    }

    /**
     * If activity is going to destroy, stop initiating http call. Return from here.
     *
     * @return true: if activity is going to destroy.
     */
    public boolean isDestroyed() {
        // Throws if the view was recycled, because mViewInf is null afterwards.
        return mViewInf.getUiContext().isDestroyed();
    }

    /**
     * Performs the task during view recycle.
     */
    public void onViewRecycle() {
        // Hides the bar first, then drops every view reference. The presenter cannot show progress
        // again until updateViewRef rebinds it.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        mViewGroup = null;
        mProgressBar = null;
        mViewInf = null;

    }
}
