/*
 * Robolectric tests of the runner detail screen, which is opened with a serialized runner and a
 * flag that picks its starting tab. openDetails builds that screen and is shared with the gallery
 * tests. The first test reads the info tab: the title, the total time and the lap rows. It then
 * pulls to refresh against changed server data and checks that back press hands the refreshed
 * runner back to the caller. The second test checks that the gallery flag opens the second tab,
 * where the photo button appears.
 */
package com.pririria.cybagerun.runnerdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pririria.cybagerun.AppTestSupport;
import com.pririria.cybagerun.R;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class RunnerDetailActivityTest extends AppTestSupport {

    /**
     * The bib is recorded as tracked for 2022 before the activity is built. The runner goes under
     * SELECTED_RUNNER_DETAILS and the tab choice under SELECT_GALLERY_TAB. setup() drives create,
     * start and resume, so views exist on return. The method is package-visible and static so
     * RunnerGalleryTest can open the same screen.
     */
    static RunnerDetailActivity openDetails(String bibId, boolean galleryTab) throws Exception {
        trackRunners("2022", bibId);
        Intent intent = new Intent(app(), RunnerDetailActivity.class)
                .putExtra("SELECTED_RUNNER_DETAILS", runner("2022", bibId))
                .putExtra("SELECT_GALLERY_TAB", galleryTab);
        return Robolectric.buildActivity(RunnerDetailActivity.class, intent).setup().get();
    }

    @Test
    public void infoTabShowsTheRunnerAndLapsAndRefreshesThem() throws Exception {
        RunnerDetailActivity details = openDetails("1001", false);
        assertEquals("ASHA PATIL (2022)", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("02:05:12", text(details.getWindow().getDecorView(), R.id.tvTotalTime));
        TabLayout tabs = details.findViewById(R.id.group_user_tabs);
        assertEquals("INFO", tabs.getTabAt(0).getText().toString());
        assertEquals("GALLERY", tabs.getTabAt(1).getText().toString());
        RecyclerView laps = details.findViewById(R.id.rvMarathonRunDetails);
        // Laps arrive asynchronously. The test waits for four rows and for the first row's dynamic
        // container to hold three children before it reads any split.
        waitFor(() -> laps.getChildCount() == 4
                && ((ViewGroup) laps.getChildAt(0).findViewById(R.id.dynamic)).getChildCount() == 3);
        assertEquals("00:42:32", text(laps.getChildAt(3), R.id.tvSplit));

        // The server is swapped before the pull, so the refresh fetches data in which the last lap
        // end time differs. The test then waits for that new time in the fourth row.
        useServerWithData("\"LapEndTime\": \"08:05:12\"", "\"LapEndTime\": \"08:04:40\"");
        pull(details.findViewById(R.id.swipe_container));
        waitFor(() -> laps.getChildCount() == 4 && "08:04:40".equals(text(laps.getChildAt(3), R.id.tvTime)));

        // Back press must set RESULT_OK and return the runner. The refreshed end time is expected
        // at lap index 2 of the returned model, while on screen it showed in row index 3.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        RunnerDetailsList.Runnersdetail returned = (RunnerDetailsList.Runnersdetail)
                shadowOf(details).getResultIntent().getSerializableExtra("SELECTED_RUNNER_DETAILS");
        assertEquals("08:04:40", returned.getLapDetails().get(2).getLapendtime());
    }

    @Test
    public void galleryTabOpensWithItsSelfieButton() throws Exception {
        RunnerDetailActivity details = openDetails("1001", true);
        // The photo button becomes visible only after the gallery tab has loaded, so the test
        // waits for it before checking that both pager and tabs sit on index 1.
        waitFor(() -> details.findViewById(R.id.fab_take_photo).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.group_user_tabs_viewpager)).getCurrentItem());
        assertEquals(1, ((TabLayout) details.findViewById(R.id.group_user_tabs)).getSelectedTabPosition());
    }
}
