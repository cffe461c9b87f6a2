/*
 * Checks that the YouTube player screen, opened with a shared-link DTO, shows the link's reason as
 * its title and its date and topic as its description. It also checks that the player gets the id
 * from the youtu.be link, in minimal style. A YouTube API key row goes into the local config
 * before the activity is built. The main looper is then drained so that posted work runs before
 * the assertions.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selsavan.stud.dto.RecommendBlogsDTO;

import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared YouTube link's video goes to the app's player. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkYoutubePlayerTest {

    @Test
    public void playerGetsTheLinksVideo() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        TestServer.login("student", "student123");
        // Written before the activity is built, so the key is in the database when the screen
        // starts.
        new InstFormConfigDao(app).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('youtube_api_key', 'api_key_setting', 'riverside-youtube-key', 1)");
        RecommendBlogsDTO dto = new RecommendBlogsDTO();
        dto.setTopic("Linear equations explained");
        dto.setWhyblog("Revise before Monday's test");
        dto.setDate("15/12/2026");
        dto.setBloglink("https://youtu.be/lineq301");
        dto.setIsYoutubeVideo(true);
        // The whole DTO travels as a serializable extra under the key "dto".
        Intent intent = new Intent(app, SharedLinkYoutubePlayer.class).putExtra("dto", dto);
        SharedLinkYoutubePlayer activity = Robolectric.buildActivity(SharedLinkYoutubePlayer.class, intent).setup().get();
        // Runs whatever set-up posted to the main looper, so the views and the player are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Revise before Monday's test", activity.tvTitle.getText().toString());
        // The description is the date, a space, a newline, then the topic.
        assertEquals("15/12/2026 \nLinear equations explained", activity.tvDescription.getText().toString());
        YouTubePlayerView.Player player = activity.youtubePlayerView.getPlayer();
        assertEquals("lineq301", player.getVideoId());
        assertEquals(YouTubePlayer.PlayerStyle.MINIMAL, player.getPlayerStyle());
    }
}
