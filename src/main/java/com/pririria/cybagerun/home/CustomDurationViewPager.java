package com.pririria.cybagerun.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that remembers whether a finger is on it, so the carousel advances only while it
 * is untouched.
 */
public class CustomDurationViewPager extends ViewPager {

    private boolean mActionUp = true;

    public CustomDurationViewPager(Context context) {
        super(context);
    }

    public CustomDurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mActionUp = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActionUp = true;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isActionUp() {
        return mActionUp;
    }
}
