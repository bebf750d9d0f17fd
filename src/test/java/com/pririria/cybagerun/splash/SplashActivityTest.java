/*
 * Robolectric tests of the splash screen. On setup it starts push registration and checks the app
 * version with the server. Once 3 s have passed, it opens home or asks the user to update.
 * startSplashPastItsTime asserts that nothing starts before that time and then advances the main
 * looper by it. The tests cover the same version, a newer version accepted or cancelled, an
 * unreachable server and an error with no body. Only an accepted update sends the user to the
 * store instead of home.
 */
package com.pririria.cybagerun.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.app.PriririaRunApplication;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.home.HomeActivity;
import com.pririria.cybagerun.pushnotification.DevicePushRegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    /** Starts the splash and lets its 3 s pass; the version check may end before or after. */
    private SplashActivity startSplashPastItsTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Before the clock moves, no activity may have started, not even when the version check is
        // already done.
        assertNull(nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void appStartSetsUpAndSplashStartsPushRegistration() {
        assertEquals(app(), PriririaRunApplication.getContext());
        // Before any year is picked, the selected year is the default.
        assertEquals(SharedPreferencesWrapper.DEFAULT_YEAR, prefs().getSelectedYear());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Setup alone must have started the push registration service.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DevicePushRegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void sameVersionOpensHomeOnlyAfterTheSplashTime() {
        SplashActivity splash = startSplashPastItsTime();
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdateAndOkOpensTheStore() throws Exception {
        // "2.10" must count as newer than "2.6". As decimals 2.10 would be smaller, so the parts
        // are compared as numbers, 10 against 6.
        useServerWithData("\"android\": \"2.6\"", "\"android\": \"2.10\"");
        SplashActivity splash = startSplashPastItsTime();
        AlertDialog dialog = waitForDialog();
        assertTrue(dialog.isShowing());
        clickDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store page for the app's package and finishes the splash.
        assertEquals("market://details?id=com.pririria.cybagerun", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionCancelledOpensHome() throws Exception {
        useServerWithData("\"android\": \"2.6\"", "\"android\": \"3.0\"");
        startSplashPastItsTime();
        AlertDialog dialog = waitForDialog();
        clickDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerOpensHome() {
        useUnreachableServer();
        startSplashPastItsTime();
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // When the check can't reach the server, home opens and no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorWithoutBodyOpensHome() throws Exception {
        // A 503 with no body must also lead to home.
        useServerAnswering(503, null);
        startSplashPastItsTime();
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
