/*
 * Tests the assigned-tests screen against the local server after a student login. The flat list
 * loads a first page of 25 tests and shows the load-more footer only at its end. A second page
 * adds 2 more, even when load-more is tapped during a pull-to-refresh. A failed load-more keeps
 * the existing rows and shows an error dialog. With the topic flag on, the screen lists labels
 * instead, opens a label in a new instance of itself, switches label sets by tab and filters them
 * by search.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selsavan.lms.dto.LmsLabelDtoRest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The assigned tests, flat and paged, or by topic with tabs, drill-down and search. */
@RunWith(RobolectricTestRunner.class)
public class TestListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("student", "student123");
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void flatListLoadsMoreAtTheEnd() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        // The first page holds 25 items; also waiting for a bound holder at position 0 lets its
        // row be read.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25
                && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Algebra Basics", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvTestName));
        // The Upcoming button stays hidden in the flat list.
        assertEquals(View.GONE, activity.btnUpcoming.getVisibility());
        View footer = activity.findViewById(R.id.layoutLoadMore);
        assertEquals(View.GONE, footer.getVisibility());

        // Scrolling to index 24, the last row of the page, is what reveals the footer.
        list.scrollToPosition(24);
        TestServer.await(() -> footer.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnLoadMore).performClick();
        // The next page brings two more rows, 25 + 2 = 27, after which the footer hides again.
        TestServer.await(() -> list.getAdapter().getItemCount() == 27);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void loadMoreTappedDuringARefreshAddsOnePage() throws Exception {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        TestServer.await(() -> activity.findViewById(R.id.layoutLoadMore).getVisibility() == View.VISIBLE);

        // what the layout calls at the end of a pull-down
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection is used to reach it; calling
        // onRefresh directly starts a refresh without a gesture.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        // Load-more is tapped while the refresh request is still in flight.
        activity.findViewById(R.id.btnLoadMore).performClick();
        AtomicBoolean bothAnswered = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this marker runs only
        // after the background tasks queued before it. Idling the looper afterwards delivers their
        // results.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> bothAnswered.set(true));
        TestServer.await(bothAnswered::get);
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh reloads the first 25 and load-more adds one page on top, giving 25 + 2 = 27.
        assertEquals(27, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadMoreKeepsTheRowsAndSaysWhy() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        // The server is restarted before the tap, which makes the load-more request fail, as the
        // error dialog below expects.
        TestServer.start();
        activity.findViewById(R.id.btnLoadMore).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry! Having trouble finding more assigned test", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("ERROR"));
        // The 25 rows that were already loaded stay, and the footer's spinner is hidden again
        // after the failure.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLoadMore).getVisibility());
    }

    @Test
    public void topicListDrillsDownByTabAndSearches() {
        // The topic-based flag switches the screen from a flat list of tests to a list of labels.
        new InstFormConfigDao(RuntimeEnvironment.getApplication()).getDB().execSQL("INSERT INTO instFormConfig"
                + " (propName, propValue, formName, instituteId) VALUES ('allow_test_topic_based', 'true', 'test_setting', 1)");
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        // The root labels arrive in this order.
        TestServer.await(() -> labels(activity).equals(Arrays.asList("Mathematics", "Physics", "Daily Practice")));

        ListView list = activity.listViewTopicBasedList;
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Tapping the first label starts the screen again with label 401 as its extra; building
        // that intent gives a child screen showing the label's name and its one sublabel.
        assertEquals(401, ((LmsLabelDtoRest) intent.getSerializableExtra("selectedLmsDto")).getLmsLabelId().intValue());
        TestListActivity topic = Robolectric.buildActivity(TestListActivity.class, intent).setup().get();
        assertEquals("Mathematics", topic.selectedLabelName.getText().toString());
        TestServer.await(() -> labels(topic).equals(Arrays.asList("Algebra")));

        // Switching to the Attempted tab reloads the labels for that tab.
        activity.btnAttempted.performClick();
        TestServer.await(() -> labels(activity).equals(Arrays.asList("Mathematics", "Physics")));

        ((MenuItemImpl) activity.searchMenuItem).invoke();
        assertEquals(View.VISIBLE, activity.layoutSearchLabel.getVisibility());
        activity.etSearch.setText("triangle");
        activity.ivSearchIcon.performClick();
        // Searching "triangle" narrows the list to Mathematics, hides the bar again and keeps the
        // selected tab at "attempted".
        TestServer.await(() -> labels(activity).equals(Arrays.asList("Mathematics")));
        assertEquals(View.GONE, activity.layoutSearchLabel.getVisibility());
        assertEquals("attempted", activity.selectedTab);
    }

    private static List<String> labels(TestListActivity activity) {
        List<String> labels = new ArrayList<>();
        ListView list = activity.listViewTopicBasedList;
        // The null check returns an empty list while the adapter is still unset, so awaits can
        // keep polling this helper.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            labels.add(text(list.getAdapter().getView(i, null, list), R.id.tvLabelName));
        }
        return labels;
    }

    /**
     * Package-private so that BeginTestActivityTest can import it statically.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
