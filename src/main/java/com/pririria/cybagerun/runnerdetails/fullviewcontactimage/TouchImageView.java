/*
 * Sends every touch to a scale gesture detector. On each step of a pinch, the detector multiplies
 * the current X scale by the step's factor, clamps the result to 1..4 and applies it to both axes
 * around the fingers' focus point; resetZoom puts both axes back to 1.
 */
package com.pririria.cybagerun.runnerdetails.fullviewcontactimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch, between its own size and four times that.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3 a factor of 1.5 gives 4.5, clamped to 4, and a factor of 0.2
                // gives 0.6, clamped to 1. Only X is read because this class always sets both axes
                // together.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        // Returns true for every event so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    public void resetZoom() {
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }
}
