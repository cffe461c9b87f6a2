/*
 * Tests the notice screen. The first test logs in, waits until the dashboard notice board has five
 * rows, and clicks each row to record the intent it starts. It then opens NoticeViewActivity with
 * each intent in turn. It checks what each one shows and what its action button does: a body in
 * the WebView with no button, a topic, a lecture video, a link, and a download queued in
 * DownloadManager. The second test gives the screen an empty item and expects a toast and a
 * finishing activity.
 */
package com.selsavan.openlms.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;

import net.selsavan.eisdigital.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A notice from the dashboard's notice board. */
@RunWith(RobolectricTestRunner.class)
public class NoticeViewActivityTest {

    private NoticeViewActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are filled
        // when it returns.
        return Robolectric.buildActivity(NoticeViewActivity.class, intent).setup().get();
    }

    private Intent act(NoticeViewActivity notice) {
        ((Button) notice.findViewById(R.id.btnAction)).performClick();
        // Idling runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity() removes the intent from the record and returns null if nothing
        // was started.
        return shadowOf(notice).getNextStartedActivity();
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void eachNoticeShowsItsTextAndItsButtonActs() {
        TestServer.start();
        TestServer.login("public", "public123");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestServer.await(() -> {
            ViewGroup board = dashboard.findViewById(R.id.layoutNoticeBoard);
            return board != null && board.getChildCount() == 5;
        });
        ViewGroup rows = dashboard.findViewById(R.id.layoutNoticeBoard);
        Intent[] notices = new Intent[5];
        for (int i = 0; i < 5; i++) {
            // Robolectric does not launch the next activity, it only records the intent, so each
            // click's intent is collected here in row order.
            rows.getChildAt(i).performClick();
            notices[i] = shadowOf(dashboard).getNextStartedActivity();
        }

        NoticeViewActivity news = open(notices[0]);
        // The first notice has no action: the button is gone and the body is passed to the WebView
        // through loadDataWithBaseURL.
        assertEquals(View.GONE, news.findViewById(R.id.btnAction).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.webView).getVisibility());
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("Sunday at 10 am in the main hall"));

        NoticeViewActivity topic = open(notices[1]);
        assertEquals("New topic added: Organic Chemistry", ((TextView) topic.findViewById(R.id.textView)).getText().toString());
        assertEquals("View Topics", ((Button) topic.findViewById(R.id.btnAction)).getText().toString());
        NoticeViewActivity video = open(notices[2]);
        assertEquals("View Lecture Video", ((Button) video.findViewById(R.id.btnAction)).getText().toString());
        // 501 is boxed to an Integer for assertEquals, so the extra must be an Integer, not a
        // Long, to pass.
        assertEquals(501, act(video).getSerializableExtra("lmsLectureId"));

        NoticeViewActivity blog = open(notices[3]);
        assertEquals("Open Link", ((Button) blog.findViewById(R.id.btnAction)).getText().toString());
        assertEquals("https://blog.example.org/revision-plan", act(blog).getDataString());

        NoticeViewActivity download = open(notices[4]);
        assertEquals("Download", ((Button) download.findViewById(R.id.btnAction)).getText().toString());
        // The return value is ignored because a download starts no activity. It is checked through
        // request 0, the first request queued in this test.
        act(download);
        DownloadManager manager = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getUri().toString()
                .contains("/DownloadServlet?fileName=openlms/formula_sheet.pdf&newFileName=Maths_formula_sheet.pdf&"));
    }

    @Test
    public void aNoticeWithNothingToShowCloses() {
        // A default OpenLmsDashContentItem carries nothing to show. The test needs no server
        // because the screen closes with a toast.
        Intent intent = new Intent().putExtra("item", new OpenLmsDashContentItem());
        NoticeViewActivity notice = open(intent);
        assertEquals("Data Not found", ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isFinishing());
    }
}
