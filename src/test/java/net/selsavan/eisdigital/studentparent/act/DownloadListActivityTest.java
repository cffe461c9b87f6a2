/*
 * Tests the student's study-material list against the test server. It covers batch mode, where
 * rows are files and tapping one opens its description with a download button. It also covers
 * topic mode, switched on by a config row, where labels drill into child labels and search runs
 * below the chosen label. Helpers open the screen with an optional label, wait for its swipe
 * refresh to stop, and force a ListView layout so its row views exist before they are read.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selsavan.lms.dto.LmsLabelDtoRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's study material by batch or by topic, search, download and view-only files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    Context app = RuntimeEnvironment.getApplication();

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
    public void batchModeListsTheStudentsBatchesAndDownloadsFromTheDescription() {
        // Without the topic setting, the screen lists files of the student's batches.
        DownloadListActivity activity = open(null);
        ListView list = activity.findViewById(R.id.listViewDownloadItems);
        assertEquals(Arrays.asList("Algebra formulas", "Triangle diagrams", "Newton's laws notes", "Weekend timetable"), rows(list));
        row(list, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Formulas of chapters 1 to 3", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        dialog.findViewById(R.id.imgDownload).performClick();
        assertEquals("Starting download...", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String uri = shadowOf(shadowOf(manager).getRequest(0)).getUri().toString();
        // The token at the end differs per login, so only the URI up to access_token is compared;
        // the file is served under a new name with underscores.
        assertTrue(uri, uri.startsWith("http://127.0.0.1:8765/eis/rest/student/DownloadServlet?fileName=study/algebra_formulas.pdf&newFileName=Algebra_formulas.pdf&access_token="));
    }

    @Test
    public void viewOnlyPictureOpensFullScreen() {
        // Row 1 is a view-only picture, so tapping it shows the full-screen photo popup instead of
        // a description.
        row(open(null).findViewById(R.id.listViewDownloadItems), 1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PhotoFullPopupWindow && popup.isShowing());
    }

    @Test
    public void topicModeDrillsIntoALabelAndSearchesBelowIt() {
        // Stored before the screen opens, because the screen reads the topic setting when it
        // starts; the row is for institute 1.
        new InstFormConfigDao(app).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('allow_study_material_topic_based', 'lms_module_setting', 'true', 1)");
        DownloadListActivity top = open(null);
        ListView list = top.findViewById(R.id.listViewDownloadItems);
        assertEquals(Arrays.asList("Mathematics", "Physics", "Weekend timetable"), rows(list));

        row(list, 0).performClick();
        // Tapping a label starts a new list screen for that label rather than refreshing this one.
        Intent next = shadowOf(top).getNextStartedActivity();
        // The chosen label travels as the "selectedLmsDto" extra; 301 is the Mathematics label.
        assertEquals(301, ((LmsLabelDtoRest) next.getSerializableExtra("selectedLmsDto")).getLmsLabelId().intValue());
        DownloadListActivity maths = Robolectric.buildActivity(DownloadListActivity.class, next).setup().get();
        await(maths);
        assertEquals("Mathematics", ((TextView) maths.findViewById(R.id.selectedLabelName)).getText().toString());
        list = maths.findViewById(R.id.listViewDownloadItems);
        assertEquals(Arrays.asList("Algebra", "Geometry"), rows(list));

        ((EditText) maths.findViewById(R.id.etSearch)).setText("formulas");
        // The search handler is called directly and reloads the list with the typed text, below
        // the current label.
        maths.loadDownloadItems(null);
        await(maths);
        assertEquals(Arrays.asList("Algebra formulas"), rows(list));
        // The search label block stays hidden for this search below a label.
        assertEquals(View.GONE, maths.findViewById(R.id.layoutSearchLabel).getVisibility());
    }

    @Test
    public void noMatchShowsRecordNotAvailable() {
        DownloadListActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.etSearch)).setText("zzz");
        activity.loadDownloadItems(null);
        await(activity);
        // With no match the list shows one placeholder row in place of files.
        View row = row(activity.findViewById(R.id.listViewDownloadItems), 0);
        assertEquals("Record not available", ((TextView) row.findViewById(R.id.tvRecordNotFoundTitle)).getText().toString());
        assertEquals("There are no records available for your batch.",
                ((TextView) row.findViewById(R.id.tvRecordNotFoundMessage)).getText().toString());
    }

    private DownloadListActivity open(LmsLabelDtoRest label) {
        Intent intent = new Intent(app, DownloadListActivity.class);
        // A null label opens the top level; a label opens that label's contents.
        if (label != null) intent.putExtra("selectedLmsDto", label);
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        await(activity);
        return activity;
    }

    private static void await(DownloadListActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The screen's refresh indicator stops when its load ends.
        TestServer.await(() -> !swipe.isRefreshing());
    }

    /** The row as the list lays it out (attached to the window). */
    private static View row(ListView list, int position) {
        // A ListView creates child views only during layout, so the list is measured and laid out
        // at 1080 by 4000 pixels, tall enough for every row. getChildAt counts from the first
        // visible row, which is position 0 because the list is never scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** Each row's name: a label's, else a file's topic. */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // getCount comes from the adapter, so every row is read even before layout has made its
        // child views.
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.tvLabelName);
            // Label rows have tvLabelName, file rows have firstLine instead.
            names.add((name != null ? name : (TextView) row.findViewById(R.id.firstLine)).getText().toString());
        }
        return names;
    }
}
