/*
 * Tests of the notification list and of the home menu's two notification items, using the stub
 * server's notification data and the shared preferences wrapper. waitForHomeMenu waits until the
 * toolbar menu shows the unread item exactly when unread is true. The main test opens the list
 * from home and checks three rows, newest first. It also checks that showing the list clears the
 * unread flag and stores the count, and that a home screen built afterwards shows the plain item.
 * Other tests cover an empty list, an unreachable server and a launch from a notification.
 */
package com.pririria.cybagerun.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends AppTestSupport {

    /**
     * Reads the unread flag, and a missing value counts as read.
     */
    private static boolean unread() {
        return prefs().getBoolean(SharedPreferencesWrapper.IS_UNREAD_NOTIFICATION, false);
    }

    private static Menu waitForHomeMenu(HomeActivity home, boolean unread) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The null check comes first because the menu may still be empty just after the activity
        // is set up.
        waitFor(() -> menu.findItem(R.id.action_unread_notifications) != null
                && menu.findItem(R.id.action_unread_notifications).isVisible() == unread);
        // The two items exclude each other: the plain one must be visible exactly when the unread
        // one is not.
        assertEquals(!unread, menu.findItem(R.id.action_notifications).isVisible());
        return menu;
    }

    @Test
    public void homeMenuShowsUnreadUntilTheListIsShownNewestFirst() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = waitForHomeMenu(home, true);
        home.onOptionsItemSelected(menu.findItem(R.id.action_unread_notifications));
        assertEquals(NotificationActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.rv_notifications);
        // Three rows are expected from the stub data; child 0 is the newest and child 2 the
        // oldest.
        waitFor(() -> recyclerView.getChildCount() == 3);
        View newest = recyclerView.getChildAt(0);
        assertEquals("Thank you for running with us", ((TextView) newest.findViewById(R.id.tv_notification_message)).getText().toString());
        // The expected date goes through the app's own formatter, so the check does not depend on
        // display format or time zone.
        assertEquals(Util.getAppFormatDate("2022-12-04T14:30:00.000+05:30"),
                ((TextView) newest.findViewById(R.id.tv_notification_date)).getText().toString());
        assertEquals("Race kit collection opens on Friday",
                ((TextView) recyclerView.getChildAt(2).findViewById(R.id.tv_notification_message)).getText().toString());
        assertFalse(unread());
        // Once the list has been shown, the stored count is 3 and the flag is false, so the home
        // screen built next must show the plain item.
        assertEquals(3, prefs().getInt(SharedPreferencesWrapper.NO_OF_NOTIFICATION, 0));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        menu = waitForHomeMenu(again, false);
        again.onOptionsItemSelected(menu.findItem(R.id.action_notifications));
        assertEquals(NotificationActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsItsText() throws Exception {
        // Empties the array while keeping the JSON valid: "notifications": [ {...} ] becomes
        // "notifications": [], "unused": [ {...} ], so the old entries move to a key the app does
        // not read.
        useServerWithData("\"notifications\": [", "\"notifications\": [], \"unused\": [");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View empty = list.findViewById(R.id.tv_no_notifications);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // An empty list must not leave the unread flag set.
        assertFalse(unread());
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        useUnreachableServer();
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(visibleTexts(waitForDialog().getWindow().getDecorView())
                .contains(list.getString(R.string.we_could_not_reach_the_server_please_try_again)));
    }

    @Test
    public void homeOpensTheListForANotificationButNotFromRecents() {
        // The NOTIFICATION extra must make home forward straight to the list.
        Intent fromNotification = new Intent(app(), HomeActivity.class).putExtra("NOTIFICATION", true);
        Robolectric.buildActivity(HomeActivity.class, fromNotification).setup();
        assertEquals(NotificationActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The same intent reopened from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, and
        // then home must start nothing, so an old notification tap is not replayed.
        Intent fromRecents = new Intent(fromNotification).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Robolectric.buildActivity(HomeActivity.class, fromRecents).setup();
        assertNull(nextStartedActivity());
    }
}
