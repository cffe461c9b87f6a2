/*
 * Robolectric test of building download requests for the server's download servlet. After a
 * student login, three downloads are requested with different new names and descriptions. The test
 * reads them back from the shadow DownloadManager in the order they were enqueued. It checks the
 * URI with the file name, the new name and the access token, as well as the title, description and
 * destination.
 */
package net.selsavan.eisdigital.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import net.selsavan.eisdigital.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** A DownloadManager request for the DownloadServlet. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataServiceTest {

    @Test
    public void requestsTheServerFileUnderTheNewName() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        TestServer.login("student", "student123");
        // Every request URI starts with the student servlet path and the source file, then the new
        // name, then the access token.
        String servlet = "http://127.0.0.1:8765/eis/rest/student/DownloadServlet?fileName=docs/course_details.pdf&newFileName=";
        String token = "&access_token=" + PrefHelper.get(app).getAccessToken();

        // Title "Course details" becomes "Course_details.pdf": the space turns into an underscore
        // and ".pdf" is added. With a null third argument, both the title and the description take
        // that name.
        new DownloadDataService(app).download("docs/course_details.pdf", "Course details", null);
        // A name that already ends in ".pdf" is kept as given, and the third argument becomes the
        // description.
        new DownloadDataService(app).download("docs/course_details.pdf", "notes.pdf", "Notes");
        // "Q&A #1" becomes "Q&A_#1.pdf". Because "&" and "#" must be escaped in a URI, this
        // request is checked through its decoded query parameters rather than the raw string.
        new DownloadDataService(app).download("docs/course_details.pdf", "Q&A #1", null);

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest first = shadowOf(manager.getRequest(0));
        assertEquals(servlet + "Course_details.pdf" + token, first.getUri().toString());
        assertEquals("Course_details.pdf", first.getTitle());
        assertEquals("Course_details.pdf", first.getDescription());
        // The file is saved under the name in a Download directory.
        assertTrue(first.getDestination().toString().endsWith("/Download/Course_details.pdf"));
        ShadowDownloadManager.ShadowRequest second = shadowOf(manager.getRequest(1));
        assertEquals(servlet + "notes.pdf" + token, second.getUri().toString());
        assertEquals("Notes", second.getDescription());
        Uri third = shadowOf(manager.getRequest(2)).getUri();
        assertEquals("docs/course_details.pdf", third.getQueryParameter("fileName"));
        assertEquals("Q&A_#1.pdf", third.getQueryParameter("newFileName"));
        assertEquals(PrefHelper.get(app).getAccessToken(), third.getQueryParameter("access_token"));
    }
}
