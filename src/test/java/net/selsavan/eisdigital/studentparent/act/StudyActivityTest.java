/*
 * Tests the study-links screen after a student login. Each test opens StudyActivity through open,
 * optionally with an LMS label as an extra. It then waits until the SwipeRefreshLayout stops
 * refreshing, which marks the server load as done. rows reads each row's name from tvLabelName
 * when the row has that view (a topic label) and from firstLine otherwise (a shared link), so one
 * helper checks both kinds of row. The tests cover links that open by kind, a link with no date,
 * and topic mode with a search.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.dto.RecommendBlogsDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The links shared with the student's batches, by topic too, each opened by its kind. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    /**
     * Assigned when JUnit creates the instance for each test inside Robolectric's environment, so
     * it is that test's application.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Every test here needs a logged-in student, so the server start and login run before each
        // one.
        TestServer.login("student", "student123");
    }

    @Test
    public void lastWeeksLinksOpenByKind() {
        StudyActivity activity = open(null);
        ListView list = activity.findViewById(R.id.listViewStudyItems);
        // The three links come back in the order the server's data gives, and each row shows its
        // topic in firstLine.
        assertEquals(Arrays.asList("Linear equations explained", "Projectile motion simulator", "Geometry formula sheet"), rows(list));
        // Row 0 is a YouTube link: it opens the app's player and carries the whole DTO along.
        row(list, 0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedLinkYoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("https://youtu.be/lineq301", ((RecommendBlogsDTO) player.getSerializableExtra("dto")).getBloglink());

        // Row 1 is a plain web link: it goes out as an ACTION_VIEW intent with the URL as its
        // data.
        row(list, 1).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://phet.colorado.edu/en/simulation/projectile-motion", browser.getDataString());
    }

    @Test
    public void linkWithoutDateStillListed() {
        StudyActivity activity = open(null);
        RecommendBlogsDTO link = new RecommendBlogsDTO();
        link.setTopic("Undated notes");
        ListView list = activity.findViewById(R.id.listViewStudyItems);
        // Swaps in an adapter holding a DTO that has only a topic set, so the row must render with
        // a null date and link without throwing.
        list.setAdapter(activity.new CustomAdapter(Arrays.asList(link)));
        assertEquals(Arrays.asList("Undated notes"), rows(list));
    }

    @Test
    public void topicModeSearchesBelowTheLabel() {
        // With the topic-based flag on, the screen lists the labels under the chosen label before
        // any links.
        new InstFormConfigDao(app).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('allow_share_links_topic_based', 'lms_module_setting', 'true', 1)");
        LmsLabelDtoRest maths = new LmsLabelDtoRest();
        maths.setLmsLabelId(301);
        maths.setLabelName("Mathematics");

        // Label 301, "Mathematics", is passed as the selected label.
        StudyActivity activity = open(maths);
        ListView list = activity.findViewById(R.id.listViewStudyItems);
        // Without a search, only the two child labels are listed.
        assertEquals(Arrays.asList("Algebra", "Geometry"), rows(list));
        ((EditText) activity.findViewById(R.id.etSearch)).setText("geometry");
        // Reloads directly with a null View and then waits for the spinner to stop. With
        // "geometry", both a label and a link match despite the different case, and the label is
        // listed first.
        activity.loadStudyItems(null);
        await(activity);
        assertEquals(Arrays.asList("Geometry", "Geometry formula sheet"), rows(list));
    }

    private StudyActivity open(LmsLabelDtoRest label) {
        Intent intent = new Intent(app, StudyActivity.class);
        // With no label the extra is left out, which gives the flat list of links.
        if (label != null) intent.putExtra("selectedLmsDto", label);
        StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        await(activity);
        return activity;
    }

    private static void await(StudyActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner turning off is taken as the end of the load, which relies on the screen
        // keeping it on for the whole request.
        TestServer.await(() -> !swipe.isRefreshing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call, so rows are
        // never reused between reads.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            // Label rows have tvLabelName; link rows lack it and fall back to firstLine.
            names.add(text(row, row.findViewById(R.id.tvLabelName) != null ? R.id.tvLabelName : R.id.firstLine));
        }
        return names;
    }
}
