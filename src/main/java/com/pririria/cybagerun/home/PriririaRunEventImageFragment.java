/*
 * Shows one banner image inside the home pager. newInstance stores the URL in the arguments
 * bundle, onCreate reads it back, and onCreateView starts an asynchronous download into the image
 * view with this fragment as the Picasso callback. Either callback hides the progress bar, and on
 * failure the error view also replaces the image view.
 */
package com.pririria.cybagerun.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.squareup.picasso.Callback;

/**
 * This fragment showing Run Event Image
 */
public class PriririaRunEventImageFragment extends Fragment implements Callback {
    private static final String TAG = "PriririaRunEventImageFragment";
    private ImageView imageView, imageViewError;
    private String imageUrl;
    private static final String IMAGE_URL = "IMAGE_URL";
    private ProgressBar progressBar;

    /**
     * Passing the URL through arguments instead of a field lets it survive when the framework
     * recreates the fragment with its no-argument constructor.
     */
    public static PriririaRunEventImageFragment newInstance(String url) {
        PriririaRunEventImageFragment fragment = new PriririaRunEventImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments imageUrl stays null, and that null is still passed to the download
        // call.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(IMAGE_URL);
            LOGGER.v(TAG, "Image Url:->" + imageUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pririria_run_event_image, container, false);
        imageView = rootView.findViewById(R.id.iv_pririria_run_event_image);
        imageViewError = rootView.findViewById(R.id.iv_pririria_run_event_image_error);

        progressBar = rootView.findViewById(R.id.progress_bar);
        // All three views are looked up before the download starts, because the callbacks use
        // progressBar, imageView and imageViewError.
        PriririaRunApplication.downloadImageWithCallback(imageView, imageUrl,
                this);
        return rootView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // On failure the spinner and the image view are both hidden, so only the error placeholder
        // remains.
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        imageViewError.setVisibility(View.VISIBLE);
    }
}
