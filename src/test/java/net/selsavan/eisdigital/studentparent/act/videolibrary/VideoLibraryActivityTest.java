/*
 * Exercises VideoLibraryActivity after setUp stores what the dashboard would: the library URL for
 * the logged-in student, and batches 1 and 3 in the local BatchDao. One test waits for the swipe
 * layout to stop refreshing and reads titles through the adapter. It then filters through the
 * search dialog by a batch and the "Exam tips" tag, and checks that the one remaining video opens
 * PlayVideoActivity with its id and the batch ids. The other test configures the library as hidden
 * and checks that the activity closes with a toast.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.studentparent.dao.BatchDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The video library of the student's batches, filtered by batch and tag, opening a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryActivityTest {

    /**
     * JUnit creates a new instance for each test, so this field holds the current test's
     * application.
     */
    Context app = RuntimeEnvironment.getApplication();

    /** What the dashboard stores: the library's address for this student, and the student's batches. */
    @Before
    public void setUp() {
        TestServer.start();
        RestLoginResponseDto login = TestServer.login("student", "student123");
        PrefHelper.storeVideoLibURL(app, "http://127.0.0.1:8765/vidlib", login.getLoggedInUserId(), login.getRole());
        // Indexed by batch id: id 1 gets "Maths Morning A" and id 3 gets "Physics Weekend";
        // indexes 0 and 2 are never read.
        String[] names = {null, "Maths Morning A", null, "Physics Weekend"};
        for (int id : new int[]{1, 3}) {
            Batch batch = new Batch();
            batch.setBatchId(id);
            batch.setBatchName(names[id]);
            // Each batch is saved under the logged-in institute's id.
            new BatchDao(app).save(batch, login.getLoggedInInstId());
        }
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void videosFilteredByBatchAndTagThenOneOpens() {
        VideoLibraryActivity activity = Robolectric.buildActivity(VideoLibraryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewVideoLibrary);
        await(activity);
        // Unfiltered, the library lists all four videos in the server's order.
        assertEquals(Arrays.asList("Newton's first law", "Quadratic equations - introduction", "Pythagoras theorem", "Projectile motion"), titles(list));

        // The call opens the filter dialog, which is then taken as the latest AlertDialog; the
        // next line picks position 2 in the batch spinner.
        activity.toggleSearchCriteria(null);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) filter.findViewById(R.id.spBatch)).setSelection(2);
        // Tapping tvTags opens a second dialog that lists the tags with checkable labels.
        filter.findViewById(R.id.tvTags).performClick();
        AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
        ListView tagList = tags.findViewById(R.id.listView);
        // Each row is built with getView rather than read from laid-out children, so rows off
        // screen are reached too; only the "Exam tips" label gets a click.
        for (int i = 0; i < tagList.getCount(); i++) {
            TextView label = tagList.getAdapter().getView(i, null, tagList).findViewById(R.id.label);
            if (label.getText().toString().equals("Exam tips")) label.performClick();
        }
        tags.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK button so that tvTags shows the chosen tag before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exam tips", ((TextView) filter.findViewById(R.id.tvTags)).getText().toString());
        filter.findViewById(R.id.apply).performClick();
        await(activity);
        // Only Projectile motion matches both the chosen batch and the tag.
        assertEquals(Arrays.asList("Projectile motion"), titles(list));

        // Robolectric records the started intent instead of launching it; getNextStartedActivity
        // reads it back.
        list.getAdapter().getView(0, null, list).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(304, play.getSerializableExtra("videoId"));
        // Both batches from setUp are passed on, even though the filter chose one of them.
        assertEquals("1,3", play.getSerializableExtra("batchIds"));
    }

    @Test
    public void hiddenLibraryClosesWithoutLoading() {
        // The hide flag goes into the local config for institute 1, and the empty URL with null
        // user and role leaves no library address stored.
        new InstFormConfigDao(app).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('hide_video_library_in_app', 'student_app_setting', 'true', 1)");
        PrefHelper.storeVideoLibURL(app, "", null, null);

        VideoLibraryActivity activity = Robolectric.buildActivity(VideoLibraryActivity.class).setup().get();
        assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
        // isFinishing is already true right after setup(), so the activity closed while it was
        // being created.
        assertTrue(activity.isFinishing());
        // No VidLibNotConf entry is logged under AppNav, so the close comes from the hidden
        // setting and not from that path.
        assertFalse(ShadowLog.getLogsForTag("AppNav").stream().anyMatch(log -> log.msg.contains("VidLibNotConf")));
    }

    private static void await(VideoLibraryActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.videoLibrarySwipeLayput);
        // The swipe layout's refreshing flag is the load-finished signal, both after the first
        // load and after the filter is applied.
        TestServer.await(() -> !swipe.isRefreshing());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads through the adapter, so the count covers every item and not only the rows on
        // screen.
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvVideoTitle)).getText().toString());
        return titles;
    }
}
