/*
 * Checks the test-results screen against the local test server. setUp logs in as the student,
 * builds the activity and keeps its RecyclerView, and each test polls TestServer.await until the
 * list has filled before it asserts. One test reads the first tab's single row, switches to the
 * offline tab, scrolls to row 24 to reveal the load-more footer and taps it for a 26th row. The
 * other switches tabs in the middle of paging and checks that the load-more reply belongs to the
 * tab now shown.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import static net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The results by tab, paged. */
@RunWith(RobolectricTestRunner.class)
public class TestResultListActivityTest {

    private TestResultListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The login comes before buildActivity because the first test expects results with no tap
        // after setup().
        TestServer.start();
        TestServer.login("student", "student123");
        activity = Robolectric.buildActivity(TestResultListActivity.class).setup().get();
        list = activity.recyclerView;
    }

    @Test
    public void resultsListedByTabAndPaged() {
        // Waits for a bound row, not just an item count, because findViewHolderForAdapterPosition
        // returns null until a layout pass has placed that position.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Triangles", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvTestName));
        assertEquals("2.0 / 3.0", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvMarks));

        activity.btnOffline.performClick();
        // The offline tab's first page holds 25 rows; the load-more tap below appends one more,
        // giving 26.
        TestServer.await(() -> list.getAdapter().getItemCount() == 25 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Weekly Written Test 26", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvTestName));
        // Scrolling to the last index, 24, is what brings up the footer; the test waits for it to
        // be visible before tapping btnLoadMore.
        list.scrollToPosition(24);
        View footer = activity.findViewById(R.id.layoutLoadMore);
        TestServer.await(() -> footer.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnLoadMore).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 26);
    }

    @Test
    public void loadMoreTappedWhileTheOtherTabLoadsKeepsToThatTab() {
        activity.btnOffline.performClick();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        View footer = activity.findViewById(R.id.layoutLoadMore);
        TestServer.await(() -> footer.getVisibility() == View.VISIBLE);

        // Load-more is tapped straight after the switch, without waiting; the toast and the count
        // of 1 show that it paged the online tab, which has only its one row, and did not add to
        // the offline tab's 25.
        activity.btnOnline.performClick();
        activity.findViewById(R.id.btnLoadMore).performClick();
        TestServer.await(() -> "No more records found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
