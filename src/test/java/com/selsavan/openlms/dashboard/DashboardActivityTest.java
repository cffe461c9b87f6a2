/*
 * Tests the public user's dashboard. setUp logs in and waits until linLayoutContents holds five
 * sections and "Explore" is visible. texts() gathers visible TextView texts, section() finds a
 * view inside the i-th section, and tap() clicks, runs the posted work and returns the next
 * started intent. The first test checks each section's contents and what its items open or
 * download. The second switches pages through the bottom menu and the drawer.
 */
package com.selsavan.openlms.dashboard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selsavan.openlms.R;
import com.selsavan.openlms.act.ChooseGoalActivity;
import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dashboard.fragment.Fragment1;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** The public user's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private DashboardActivity activity;
    private LinearLayout sections;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("public", "public123");
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        sections = activity.findViewById(R.id.linLayoutContents);
        // The sections arrive from the server, so the wait idles the main looper until all five
        // are built.
        TestServer.await(() -> sections.getChildCount() == 5 && texts(sections).contains("Explore"));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown() is false when the view or any ancestor is not visible, so hidden text is left
        // out.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        // Depth-first in child order, so texts come out in layout order and labels lists compare
        // in order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private View section(int i, int id) {
        return sections.getChildAt(i).findViewById(id);
    }

    private Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void homeShowsEachSectionAndItsItemsOpenWhatTheirActionsName() {
        // The slider's first child is its ViewPager, which has three pages.
        ViewPager slider = (ViewPager) ((ViewGroup) section(0, R.id.imageSlider)).getChildAt(0);
        assertEquals(3, slider.getAdapter().getCount());
        assertTrue(texts(slider).contains("Physics crash course: Motion in a plane"));
        assertEquals(View.VISIBLE, section(1, R.id.bannerCardView).getVisibility());
        assertTrue(texts(sections).containsAll(asList("Notice Board", "Scholarship test on Sunday, 10 am",
                "Formula sheet for Mathematics", "Popular Topics", "Explore")));
        // Section 3 scrolls three items side by side. Section 4 lays out five items, three in
        // layoutRow1 and two in layoutRow2.
        assertEquals(3, ((ViewGroup) section(3, R.id.layoutHorizontal)).getChildCount());
        assertEquals(3, ((ViewGroup) section(4, R.id.layoutRow1)).getChildCount());
        assertEquals(2, ((ViewGroup) section(4, R.id.layoutRow2)).getChildCount());

        // the subscribed labels come once the form config (re-configured after 3 s) allows open LMS
        LinearLayout labels = activity.findViewById(R.id.layoutLmsSubscriptions);
        TestServer.await(() -> {
            // idleFor moves the paused looper clock 1 s on every poll. Plain idle() runs only
            // tasks already due, so the delayed re-configuration would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return labels.getChildCount() == 2;
        });
        assertEquals(asList("Physics", "Biology"), texts(labels));
        assertEquals("My Goals", ((TextView) activity.findViewById(R.id.tvLmsLabelSearch)).getText().toString());

        Intent notice = tap(((ViewGroup) slider.getChildAt(1)));
        assertEquals(NoticeViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("Admissions open for the 2025 batches", ((OpenLmsDashContentItem) notice.getSerializableExtra("item")).getTitle());
        notice = tap(((ViewGroup) section(2, R.id.layoutNoticeBoard)).getChildAt(1));
        assertEquals("New topic added: Organic Chemistry", ((OpenLmsDashContentItem) notice.getSerializableExtra("item")).getTitle());

        // Items of section 4 open different intents: child 1 views a link, and child 2 wraps its
        // intent in a share chooser.
        Intent blog = tap(((ViewGroup) section(4, R.id.layoutRow1)).getChildAt(1));
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("https://blog.example.org/revision-plan", blog.getDataString());
        Intent share = tap(((ViewGroup) section(4, R.id.layoutRow1)).getChildAt(2));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // The target activity is compared by class name as a string.
        assertEquals("net.selsavan.eisdigital.lms.act.LmsLectureDetailsActivity",
                tap(((ViewGroup) section(4, R.id.layoutRow2)).getChildAt(0)).getComponent().getClassName());
        Intent video = tap(((ViewGroup) section(3, R.id.layoutHorizontal)).getChildAt(2));
        assertEquals("net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity", video.getComponent().getClassName());
        // An Integer 501, as in the notice test.
        assertEquals(501, video.getSerializableExtra("lmsLectureId"));

        // The banner and layoutRow2's second item queue downloads instead of starting activities.
        // The request order follows the tap order: study_plan, then formula_sheet.
        tap(section(1, R.id.ivBanner));
        tap(((ViewGroup) section(4, R.id.layoutRow2)).getChildAt(1));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly two requests, so no earlier tap in this test queued a download.
        assertEquals(2, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().contains("/DownloadServlet?fileName=openlms/study_plan.pdf&"));
        assertTrue(shadowOf(downloads.getRequest(1)).getUri().toString().contains("/DownloadServlet?fileName=openlms/formula_sheet.pdf&"));
    }

    @Test
    public void drawerAndBottomMenuSwitchPages() {
        BottomNavigationView bottom = activity.findViewById(R.id.bottom_navigation);
        assertTrue(texts(bottom).contains("New"));

        // setSelectedItemId runs the selection listener as a user pick would. Idling lets the
        // fragment change apply before the checks.
        bottom.setSelectedItemId(R.id.menu_f1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment1);
        assertEquals("Fragment 1", activity.getSupportActionBar().getTitle());

        ListView drawer = activity.findViewById(R.id.left_drawer_list_view);
        // Position 0 is the Dashboard row, which brings back the "Dashboard" title.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
        // Back on the Dashboard row stays on the dashboard
        activity.onBackPressed();
        // Back from the dashboard page is handled inside the activity, which does not finish.
        assertFalse(activity.isFinishing());

        // Position 2 starts ChooseGoalActivity.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        assertEquals(ChooseGoalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
