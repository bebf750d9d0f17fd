/*
 * Robolectric tests of the search screen. It lists the runners tracked for the selected year, lets
 * the user pick another year, search and add runners, remove a runner by long press, and open a
 * runner's details. openSearch builds the activity through a kept controller and waits for the
 * expected number of rows with the year spinner enabled. The last test uses that controller to
 * stop and restart the screen around a result. Saved runner ids live in preferences under
 * MY_RUNNER_LIST_IDS plus the year, as comma-separated bibs, and several tests check that string
 * after adding or removing.
 */
package com.pririria.cybagerun.searchuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.addrunner.AddRunnersActivity;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.runnerdetails.RunnerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

    private SearchActivity search;
    private RecyclerView runners;

    /**
     * The controller is kept so a test can drive pause, stop, restart and resume on the same
     * activity.
     */
    private ActivityController<SearchActivity> controller;

    /**
     * The test waits until the row count matches and the spinner is enabled again. The spinner is
     * checked as enabled after both loads and errors below.
     */
    private void openSearch(int expectedRows) {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
        runners = search.findViewById(R.id.rvMyRunnerList);
        waitFor(() -> runners.getChildCount() == expectedRows && search.findViewById(R.id.spinner).isEnabled());
    }

    private String nameAt(int row) {
        return text(runners.getChildAt(row), R.id.tvName);
    }

    @Test
    public void savedYearAndItsRunnersShowSortedWithMilestoneBars() throws Exception {
        // Three bibs are tracked but only two rows are expected, so 4242 yields no row. The row
        // for 1001 comes first even though 1002 is saved first.
        trackRunners("2022", "1002,1001,4242");
        openSearch(2);
        assertEquals("2022", ((Spinner) search.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("ASHA PATIL (F)", nameAt(0));
        assertEquals("RAHUL DESHMUKH (M)", nameAt(1));
        assertEquals("#1001", text(runners.getChildAt(0), R.id.tvBibId));
        assertEquals("02:05:12", text(runners.getChildAt(0), R.id.tvTime));
        assertEquals("21 KM", text(runners.getChildAt(0), R.id.tvEndDistance));
        waitFor(() -> ((android.view.ViewGroup) runners.getChildAt(0).findViewById(R.id.dynamic)).getChildCount() == 3);

        // The server's "2:05:12" shows as "02:05:12". After the swap and a pull, "2:04:59" must
        // show as "02:04:59", so the hour is padded to two digits.
        useServerWithData("\"TotalTimeTakenForRace\": \"2:05:12\"", "\"TotalTimeTakenForRace\": \"2:04:59\"");
        pull(search.findViewById(R.id.srView));
        waitFor(() -> runners.getChildCount() == 2 && "02:04:59".equals(text(runners.getChildAt(0), R.id.tvTime)));
    }

    @Test
    public void pickingAnotherYearSavesItAndLoadsThatYear() {
        trackRunners("2022", "1001");
        // Ids for 2019 are saved directly. Spinner entry 2 is expected to be 2019, and picking it
        // must both save that year and load its one runner.
        prefs().putString(SharedPreferencesWrapper.MY_RUNNER_LIST_IDS + "2019", "901");
        openSearch(1);
        ((Spinner) search.findViewById(R.id.spinner)).setSelection(2);
        waitFor(() -> runners.getChildCount() == 1 && nameAt(0).startsWith("MEERA JOSHI"));
        assertEquals("2019", prefs().getSelectedYear());
        assertTrue(search.findViewById(R.id.spinner).isEnabled());
    }

    @Test
    public void noSavedRunnersLeavesTheListEmpty() {
        openSearch(0);
        // With no saved runners, no adapter is ever set, yet the spinner still shows the default
        // year.
        assertNull(runners.getAdapter());
        assertEquals("2022", ((Spinner) search.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void serverErrorShowsTheDialogAndEnablesTheSpinner() {
        trackRunners("2022", "1001");
        useUnreachableServer();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForDialog();
        assertTrue(search.findViewById(R.id.spinner).isEnabled());
    }

    @Test
    public void searchedRunnersAreAddedToTheList() {
        trackRunners("2022", "1003");
        openSearch(1);
        ((SearchView) search.findViewById(R.id.search)).setQuery("asha", true);
        Intent addRunners = waitForStartedActivity();
        assertEquals(AddRunnersActivity.class.getName(), addRunners.getComponent().getClassName());
        RunnerDetailsList found = (RunnerDetailsList) addRunners.getSerializableExtra("RUNNERS_LIST");
        assertEquals("1001", found.getRunnersdetail().get(0).getBibId());
        assertEquals("21", found.getRunnersdetail().get(0).getRaceCategory());

        Activity add = Robolectric.buildActivity(AddRunnersActivity.class, addRunners).setup().get();
        RecyclerView rows = add.findViewById(R.id.rvRunnerList);
        waitFor(() -> rows.getChildCount() == 1);
        add.findViewById(R.id.btnAdd).performClick();
        // Pressing add with nothing selected shows a message and keeps the screen open.
        waitFor(() -> visibleTexts(add).contains(add.getString(R.string.Please_select_at_least_one_runner)));
        assertFalse(add.isFinishing());

        rows.getChildAt(0).findViewById(R.id.rl_parent).performClick();
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue(add.isFinishing());
        // Selecting the row and adding appends the new bib after the saved one, giving
        // "1003,1001", and finishes the screen.
        assertEquals("1003,1001", prefs().getString(SharedPreferencesWrapper.MY_RUNNER_LIST_IDS + "2022", null));

        // The add screen's own result is fed back to the search screen, which must then list both
        // runners. ANIL KUMAR (1003) shows before ASHA PATIL, so rows don't follow the saved
        // order.
        shadowOf(search).receiveResult(addRunners, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> runners.getChildCount() == 2);
        assertEquals("ANIL KUMAR (M)", nameAt(0));
        assertEquals("ASHA PATIL (F)", nameAt(1));
    }

    @Test
    public void emptyQueryOrNoMatchShowsASnackbarAndServerErrorADialog() throws Exception {
        openSearch(0);
        // The add button is pressed with an empty query, which must give the snackbar text and no
        // search.
        search.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> visibleTexts(search).contains(search.getString(R.string.search_query_can_not_empty)));

        ((SearchView) search.findViewById(R.id.search)).setQuery("nobody", true);
        waitFor(() -> visibleTexts(search).contains(search.getString(R.string.no_result_found)));
        // A query with no match must not open the add screen.
        assertNull(nextStartedActivity());

        useUnreachableServer();
        ((SearchView) search.findViewById(R.id.search)).setQuery("asha", true);
        waitForDialog();
    }

    @Test
    public void answerWithoutARunnerListShowsNoResult() throws Exception {
        openSearch(0);
        // A 200 answer with an empty JSON object has no runner list, and it must be treated like
        // no match.
        useServerAnswering(200, "{}");
        ((SearchView) search.findViewById(R.id.search)).setQuery("asha", true);
        waitFor(() -> visibleTexts(search).contains(search.getString(R.string.no_result_found)));
        assertNull(nextStartedActivity());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void pressAndHold(View view) {
        // Both events share one down time so they form a single gesture. The clock is moved past
        // the long-press timeout plus 200 ms so the long-press callback runs before the finger
        // lifts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressRemovesTheRunnerOnlyWhenConfirmed() {
        trackRunners("2022", "1001,1002");
        openSearch(2);
        pressAndHold(runners.getChildAt(0));
        assertNull(nextStartedActivity());
        // A long press only asks for confirmation. The negative button must leave both runners
        // listed.
        clickDialogButton(waitForDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, runners.getAdapter().getItemCount());

        runners.getChildAt(0).performLongClick();
        clickDialogButton(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> runners.getChildCount() == 1);
        assertEquals("RAHUL DESHMUKH (M)", nameAt(0));
        // After confirming, the removed bib is gone from the saved ids, leaving "1002".
        assertEquals("1002", prefs().getString(SharedPreferencesWrapper.MY_RUNNER_LIST_IDS + "2022", null));
    }

    @Test
    public void rowsOpenTheRunnerDetailsAndTheRefreshedRunnerComesBack() {
        trackRunners("2022", "1001");
        openSearch(1);
        runners.getChildAt(0).performClick();
        Intent details = nextStartedActivity();
        assertEquals(RunnerDetailActivity.class.getName(), details.getComponent().getClassName());
        // The default of true makes this check prove that the extra is present and false. Tapping
        // the gallery icon must set it true.
        assertFalse(details.getBooleanExtra("SELECT_GALLERY_TAB", true));
        runners.getChildAt(0).findViewById(R.id.iv_gallery_image).performClick();
        assertTrue(nextStartedActivity().getBooleanExtra("SELECT_GALLERY_TAB", false));

        RunnerDetailsList.Runnersdetail refreshed = (RunnerDetailsList.Runnersdetail) details.getSerializableExtra("SELECTED_RUNNER_DETAILS");
        refreshed.setTotalRaceCompletionTime("2:01:00");
        // the details screen covers the list until it returns its result
        controller.pause().stop();
        shadowOf(search).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("SELECTED_RUNNER_DETAILS", refreshed));
        controller.restart().resume();
        waitFor(() -> runners.getChildCount() == 1 && "02:01:00".equals(text(runners.getChildAt(0), R.id.tvTime)));
    }
}
