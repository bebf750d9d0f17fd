/*
 * Lifecycle base for androidx fragments that keeps the host activity in mActivity between attach
 * and detach. It retains the instance across configuration changes and tracks the same
 * loader-callback flag as BaseFragment, without preferences or milestone drawing.
 */
package com.pririria.cybagerun.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragmentForDetailFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected Activity mActivity;
    private boolean isLoaderCallBackRequired;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Because retention skips onCreate on activity recreation, the onAttach and onCreateView
        // assignments are what point mActivity at the new host.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mActivity = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public Activity getUiContext() {
        return mActivity;
    }

    protected boolean isLoaderCallBackRequired() {
        return isLoaderCallBackRequired;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stays true from the first pause or stop until onDestroy, including after the fragment
        // resumes.
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isLoaderCallBackRequired = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoaderCallBackRequired = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

}
