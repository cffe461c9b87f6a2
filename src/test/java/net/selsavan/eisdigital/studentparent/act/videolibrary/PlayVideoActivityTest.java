/*
 * Drives PlayVideoActivity from the intent built by pythagorasIntent, which starts the test
 * server, logs in as the student, stores a YouTube key in the local instFormConfig table and
 * passes the video, its paths, the role, the student id and batch ids "1,3". awaitVideo waits for
 * the title, moves the main looper on 400 ms, then waits until the list below is filled. rowBelow
 * and below read that list at even child indexes. One test steps from a YouTube video to another
 * YouTube video and then to an uploaded mp4 in the VideoView; the other turns the screen before
 * start() and checks that the video still loads.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selsavan.mobile.dto.RestLoginResponseDto;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A library video plays, with the other videos of the student's batches below it. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void videoPlaysWithTheListBelow() {
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, pythagorasIntent()).setup().get();
        awaitVideo(activity, "Pythagoras theorem");
        assertEquals("31", ((TextView) activity.findViewById(R.id.tvVideoCount)).getText().toString());
        YouTubePlayerView youtube = activity.findViewById(R.id.youtubeview);
        // The player's id equals the last segment of the videoPath extra's embed URL.
        assertEquals("pythag302", youtube.getPlayer().getVideoId());
        // The list below is the library's order with the playing video left out: after the click,
        // Newton's first law leaves the list and Pythagoras theorem takes its place in that order.
        assertEquals(Arrays.asList("Newton's first law", "Quadratic equations - introduction", "Projectile motion"), below(activity));

        // Child 0 is the first video row, Newton's first law here.
        rowBelow(activity, 0).performClick();
        awaitVideo(activity, "Newton's first law");
        assertEquals("newton303", youtube.getPlayer().getVideoId());
        assertEquals(Arrays.asList("Quadratic equations - introduction", "Pythagoras theorem", "Projectile motion"), below(activity));
        activity.showDescription(null);
        // The description panel starts hidden and shows the clicked video's own description, not
        // the first one's.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDesc).getVisibility());
        assertEquals("Inertia with everyday examples", ((TextView) activity.findViewById(R.id.tvDesc)).getText().toString());

        // Once Newton's first law plays, the first row is Quadratic equations, which is an
        // uploaded file rather than a YouTube video.
        rowBelow(activity, 0).performClick();
        awaitVideo(activity, "Quadratic equations - introduction");
        VideoView videoView = activity.findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        // The URI is the videoLibPath extra followed by /uploads/videos/..., so a non-YouTube
        // video plays from the library server in the VideoView.
        assertEquals("http://127.0.0.1:8765/vidlib/uploads/videos/quadratic_intro.mp4", shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void turnedWhileTheVideoLoads() {
        // Only create() runs before the orientation change, so the turn comes while the video is
        // still loading; controller.get() after the change gives the activity that is then started
        // and awaited.
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, pythagorasIntent()).create();
        // The current configuration is copied so that only the orientation differs.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        awaitVideo(controller.start().resume().visible().get(), "Pythagoras theorem");
    }

    /** A student's YouTube video of the library, with a YouTube key configured. */
    private static Intent pythagorasIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // The class has no @Before, so this helper starts the server and logs in; each test calls
        // it first.
        TestServer.start();
        RestLoginResponseDto login = TestServer.login("student", "student123");
        // The key is written straight into the app's local database for institute 1, so no config
        // sync from the server is needed.
        new InstFormConfigDao(app).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('youtube_api_key', 'api_key_setting', 'riverside-youtube-key', 1)");
        // batchIds is one comma-separated string; the role and student id come from the login
        // reply.
        return new Intent(app, PlayVideoActivity.class).putExtra("videoId", 302)
                .putExtra("videoPath", "https://www.youtube.com/embed/pythag302").putExtra("videoLibPath", "http://127.0.0.1:8765/vidlib")
                .putExtra("role", login.getRole()).putExtra("studentId", login.getLoggedInUserId()).putExtra("batchIds", "1,3");
    }

    /** The video's title, then the list below it, which loads 400 ms later. */
    private static void awaitVideo(PlayVideoActivity activity, String title) {
        TextView tvTitle = activity.findViewById(R.id.tvTitle);
        LinearLayout list = activity.findViewById(R.id.layoutBatchList);
        TestServer.await(() -> title.equals(tvTitle.getText().toString()));
        // idleFor moves the main looper's clock on by 400 ms so the delayed list load runs before
        // the next await checks for rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Rows alone could mean a partial list; the progress bar being GONE as well marks the load
        // as finished.
        TestServer.await(() -> list.getChildCount() > 0 && activity.findViewById(R.id.progressbarMoreBelow).getVisibility() == View.GONE);
    }

    private static View rowBelow(PlayVideoActivity activity, int index) {
        // Every other child is a video row, so row index 1 is child 2.
        return ((LinearLayout) activity.findViewById(R.id.layoutBatchList)).getChildAt(2 * index);
    }

    private static List<String> below(PlayVideoActivity activity) {
        List<String> titles = new ArrayList<>();
        LinearLayout list = activity.findViewById(R.id.layoutBatchList);
        // Steps by 2 over the same even children that rowBelow uses, reading each row's
        // tvVideoTitle.
        for (int i = 0; i < list.getChildCount(); i += 2)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvVideoTitle)).getText().toString());
        return titles;
    }
}
