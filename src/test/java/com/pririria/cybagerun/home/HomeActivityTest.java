/*
 * Robolectric tests of the home screen, run against the stub API server that AppTestSupport
 * starts. The first test waits for the banner pager's adapter and first image, then moves the main
 * looper's clock three seconds and expects the pager to go one page on. It then holds a finger
 * down and expects the page to stay put. The second test makes the server unreachable so no
 * banners load, then checks that the two cards open the run info web page and the search screen.
 */
package com.pririria.cybagerun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.searchuser.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest extends AppTestSupport {

    @Test
    public void bannersShowOnePagePerImageAndAdvanceWhileUntouched() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CustomDurationViewPager pager = home.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        HomeFragment.CustomPagerAdapter adapter = (HomeFragment.CustomPagerAdapter) pager.getAdapter();
        // Two pages are expected, one fragment for each banner image in the stub data.
        assertEquals(2, adapter.mFrags.size());
        ImageView banner = home.findViewById(R.id.iv_pririria_run_event_image);
        // Waits until image loading has put a drawable in the banner, so the timing checks below
        // run on a loaded pager.
        waitFor(() -> banner.getDrawable() != null);

        int page = pager.getCurrentItem();
        // Three seconds of looper time must move the pager exactly one page on from where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A down event with no up yet counts as a touch in progress, so another three seconds must
        // leave the page unchanged.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, pager.getCurrentItem());
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // After the up event has been dispatched, isActionUp must report true.
        assertTrue(pager.isActionUp());
    }

    @Test
    public void cardsOpenRunInfoAndTracking() {
        // With nothing listening, the banner request fails and the adapter must stay null, yet the
        // cards must still work.
        useUnreachableServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((CustomDurationViewPager) home.findViewById(R.id.pager)).getAdapter());

        home.findViewById(R.id.cvRunInfo).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the web view activity
        // is built separately to check the URL it loads.
        WebViewActivity runInfo = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(runInfo.getString(R.string.run_info_url),
                shadowOf((android.webkit.WebView) runInfo.findViewById(R.id.web_view)).getLastLoadedUrl());

        home.findViewById(R.id.cvTrackNow).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
