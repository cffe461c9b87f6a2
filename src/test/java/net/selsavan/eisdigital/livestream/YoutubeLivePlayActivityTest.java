/*
 * One Robolectric test of YoutubeLivePlayActivity for a student. It syncs the institute's form
 * config until a YouTube API key is stored locally, then opens stream 606. It checks the cued
 * video id, the MINIMAL style and that nothing plays yet. Posting a doubt must resume playback and
 * add the doubt as the only row. The dialog, row and stream helpers come from
 * RtmpPlayLiveActivityTest.
 */
package net.selsavan.eisdigital.livestream;

import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.message;
import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.rows;
import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.stream;
import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The YouTube live screen cues the stream's video and takes doubts. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLivePlayActivityTest {

    @Test
    public void cuesTheStreamsVideoAndResumesAfterADoubt() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        String token = TestServer.login("student", "student123").getJwtToken();
        // Syncs institute 1's config for the Student role with the login's JWT.
        new MasterSyncService(app, false).syncInstFormConfigProps(1, "Student", token);
        // Waits until the key is stored locally, so it is there before the screen is built.
        TestServer.await(() -> StringUtility.isNotEmpty(new InstFormConfigDao(app).getConfigString("youtube_api_key", "api_key_setting", 1)));

        YoutubeLivePlayActivity activity = Robolectric.buildActivity(YoutubeLivePlayActivity.class,
                new Intent(app, YoutubeLivePlayActivity.class).putExtra("dto", stream(606))).setup().get();
        YouTubePlayerView view = activity.youtubePlayerView;
        // The player is set only after the view finishes initializing.
        TestServer.await(() -> view.getPlayer() != null);
        assertEquals("rivExamPlan6", view.getPlayer().getVideoId());
        assertEquals(YouTubePlayer.PlayerStyle.MINIMAL, view.getPlayer().getPlayerStyle());
        // The video is cued, not started.
        assertFalse(view.getPlayer().isPlaying());
        // An empty doubt list shows the not-found row.
        TestServer.await(() -> text(activity.recyclerViewDoubts, 0, R.id.tvRecordNotFoundTitle) != null);

        activity.btnAddDoubt.performClick();
        TestServer.await(() -> message() != null && message().findViewById(R.id.etDoubtText) != null);
        ((EditText) message().findViewById(R.id.etDoubtText)).setText("Which chapters first?");
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Playback resumes right on submit, before the posted doubt comes back from the server.
        assertTrue(view.getPlayer().isPlaying());
        TestServer.await(() -> rows(activity.recyclerViewDoubts) == 1 && "Which chapters first?".equals(text(activity.recyclerViewDoubts, 0, R.id.tvDoubt)));
    }
}
