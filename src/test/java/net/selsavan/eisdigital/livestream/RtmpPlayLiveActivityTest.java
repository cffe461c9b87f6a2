/*
 * Robolectric tests of RtmpPlayLiveActivity with a logged-in student: the gate in AppNavigatorLib,
 * the ExoPlayer for each link type, refresh, join and leave reports, doubts, and a faculty user's
 * doubt options. stream(id) fetches a live stream's DTO from the test server under the current
 * login, and open() starts the screen with that DTO as its "dto" extra. run() waits like
 * TestServer.await but also advances the main looper's clock, because player progress depends on
 * it. The helpers reach private state by reflection: the exoPlayer field and the main message
 * queue. The other helpers read dialogs and RecyclerView rows and return null while they are
 * absent, so they can be polled.
 */
package net.selsavan.eisdigital.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The RTMP player screen: its gate, player, refresh and presence, its doubts, and a staff user's doubt options. */
@RunWith(RobolectricTestRunner.class)
public class RtmpPlayLiveActivityTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("student", "student123");
    }

    @Test
    public void gateStopsOnErrorAsksOnWarningAndOpensOtherwise() {
        // A plain host Activity; its shadow records any intent that openRmtpLive starts from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // Stream 603 has not started yet, so the gate only shows a message and starts nothing.
        new AppNavigatorLib().openRmtpLive(home, stream(603));
        TestServer.await(() -> message() != null);
        assertTrue(shadowOf(message()).getMessage().toString().startsWith("This live class starts at"));
        assertNull(shadowOf(home).getNextStartedActivity());

        new AppNavigatorLib().openRmtpLive(home, stream(604));
        TestServer.await(() -> message() != null);
        assertEquals("WARNING", shadowOf(message()).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Only confirming the warning starts the screen, and its intent carries errorCode
        // LIVE_ENDED.
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek does not consume the started intent, so getNextStartedActivity still returns it on
        // the next line.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent warned = shadowOf(home).getNextStartedActivity();
        assertEquals("LIVE_ENDED", warned.getStringExtra("errorCode"));
        // When the screen is opened with the error code, it shows that code and hides the
        // add-doubt button.
        RtmpPlayLiveActivity ended = Robolectric.buildActivity(RtmpPlayLiveActivity.class, warned).setup().get();
        assertEquals(View.VISIBLE, ended.tvErrorCode.getVisibility());
        assertEquals(View.GONE, ended.btnAddDoubt.getVisibility());

        // Stream 601 passes the gate with no dialog and no errorCode extra.
        new AppNavigatorLib().openRmtpLive(home, stream(601));
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RtmpPlayLiveActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getStringExtra("errorCode"));
    }

    @Test
    public void playerPreparesTheStreamOfEachLinkType() throws Exception {
        // Stream 601 has both an HLS link and an RTMP link, and no DASH link.
        LiveStreamingDto hlsAndRtmp = stream(601);
        RtmpPlayLiveActivity activity = open(hlsAndRtmp).get();
        SimpleExoPlayer hls = player(activity);
        assertEquals(hlsAndRtmp.getHslLink(), hls.getCurrentMediaItem().playbackProperties.uri.toString());
        // Once HLS is ready, its button is disabled because it is the current source.
        run(() -> hls.getPlaybackState() == Player.STATE_READY);
        assertFalse(activity.btnHls.isEnabled());
        assertEquals(View.GONE, activity.btnDash.getVisibility());

        activity.btnRtmp.performClick();
        SimpleExoPlayer rtmp = player(activity);
        // For RTMP, " live=1 buffer=1000" is appended to the link, as the expected URI shows.
        assertEquals(hlsAndRtmp.getRtmpLink() + " live=1 buffer=1000", rtmp.getCurrentMediaItem().playbackProperties.uri.toString());
        // The RTMP source ends in a player error here. Switching to RTMP re-enables the HLS button
        // either way.
        run(() -> rtmp.getPlayerError() != null);
        assertTrue(activity.btnHls.isEnabled());

        // Stream 605 is a recording, so an MP4 URL is played and the HLS button is hidden.
        LiveStreamingDto recording = stream(605);
        activity = open(recording).get();
        SimpleExoPlayer mp4 = player(activity);
        assertEquals(recording.getMp4Url(), mp4.getCurrentMediaItem().playbackProperties.uri.toString());
        run(() -> mp4.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, activity.btnHls.getVisibility());

        // Pointing the URL at a missing file makes the load fail, and the failure is shown as a
        // toast that contains the 404 status.
        recording.setMp4Url(recording.getMp4Url().replace("class.mp4", "missing.mp4"));
        open(recording);
        run(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("404"));
    }

    @Test
    public void refreshReloadsTheStreamAndPresenceIsReported() throws Exception {
        // A DTO with only an id, an institute and the "Custom" link type has no link, so no player
        // is built at first.
        LiveStreamingDto stale = new LiveStreamingDto();
        stale.setLiveStreamingId(601);
        stale.setInstituteId(1);
        stale.setLinkType("Custom");
        ActivityController<RtmpPlayLiveActivity> controller = open(stale);
        RtmpPlayLiveActivity activity = controller.get();
        assertNull(player(activity));
        // Joining is reported in the "LivePlayerService" log with the server's viewer count of 1.
        TestServer.await(() -> ShadowLog.getLogsForTag("LivePlayerService").stream().anyMatch(l -> l.msg.equals("==Join Stream==SUCCESS: 1 watching")));

        // Refresh fetches stream 601 again, so a player is built with its HLS link and the RTMP
        // button appears.
        activity.ibRefreshAct.performClick();
        run(() -> player(activity) != null);
        assertEquals(stream(601).getHslLink(), player(activity).getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(View.VISIBLE, activity.btnRtmp.getVisibility());

        // Pause and stop report the leave, and the viewer count drops back to 0.
        controller.pause().stop();
        TestServer.await(() -> ShadowLog.getLogsForTag("LivePlayerService").stream().anyMatch(l -> l.msg.equals("==Left Stream==SUCCESS: 0 watching")));
    }

    @Test
    public void aSwitchedOrClosedPlayerIsReleased() {
        ActivityController<RtmpPlayLiveActivity> controller = open(stream(601));
        // Baseline number of playback threads while one player is alive.
        long threads = playbackThreads();
        controller.get().btnRtmp.performClick();
        controller.get().btnHls.performClick();
        // After two switches the count is no higher than the baseline, so each replaced player
        // released its thread.
        run(() -> playbackThreads() <= threads);
        controller.pause().stop().destroy();
        // Destroying the screen drops the count below the baseline, so the last player is released
        // too.
        run(() -> playbackThreads() < threads);
    }

    @Test
    public void oneProgressLoopRunsAndItEndsWithTheScreen() throws Exception {
        ActivityController<RtmpPlayLiveActivity> controller = open(stream(601));
        // A pause and resume must not start a second loop: after idling, exactly one is pending.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, progressLoops());
        controller.pause().stop().destroy();
        // After destroy, nothing from the activity is left waiting on the main queue.
        assertEquals(0, progressLoops());
    }

    @Test
    public void doubtsAreListedAndAPostedDoubtAppears() {
        RtmpPlayLiveActivity activity = open(stream(601)).get();
        RecyclerView doubts = activity.recyclerViewDoubts;
        // Waits for both the adapter count and a bound first row, because the list can be counted
        // before it is laid out.
        TestServer.await(() -> rows(doubts) == 2 && text(doubts, 0, R.id.tvDoubt) != null);
        assertEquals("Can a quadratic have exactly one root?", text(doubts, 0, R.id.tvDoubt));

        activity.btnAddDoubt.performClick();
        TestServer.await(() -> message() != null && message().findViewById(R.id.etDoubtText) != null);
        AlertDialog form = message();
        EditText etDoubtText = form.findViewById(R.id.etDoubtText);
        // Markup is rejected on the field itself, and nothing is posted.
        etDoubtText.setText("Is it <b>real</b>?");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Special Symbols not allowed", etDoubtText.getError().toString());
        etDoubtText.setText("What about complex roots?");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new doubt is shown first, which makes 3 rows.
        TestServer.await(() -> rows(doubts) == 3 && "What about complex roots?".equals(text(doubts, 0, R.id.tvDoubt)));

        // A fresh screen for the same stream loads the posted doubt from the server, under the
        // logged-in student's name.
        RecyclerView next = open(stream(601)).get().recyclerViewDoubts;
        TestServer.await(() -> rows(next) == 3 && text(next, 0, R.id.tvDoubt) != null);
        assertEquals("What about complex roots?", text(next, 0, R.id.tvDoubt));
        assertEquals("Sanjay Verma", text(next, 0, R.id.tvStudentName));

        // Stream 602 has no doubts, so the list shows a single "Records not available" row.
        RecyclerView none = open(stream(602)).get().recyclerViewDoubts;
        TestServer.await(() -> text(none, 0, R.id.tvRecordNotFoundTitle) != null);
        assertEquals("Records not available", text(none, 0, R.id.tvRecordNotFoundTitle));
    }

    @Test
    public void noDoubtIsAskedAfterTheStreamEnded() {
        // Stream 604 carries an actual end time, so the add-doubt button is hidden from the start.
        LiveStreamingDto ended = stream(604);
        assertEquals(View.GONE, open(ended).get().btnAddDoubt.getVisibility());

        // Without the end time the button shows, but clicking it checks with the server, which
        // reports the end. A toast follows, and the button is hidden.
        ended.setActualEndTimeStr(null);
        RtmpPlayLiveActivity activity = open(ended).get();
        assertEquals(View.VISIBLE, activity.btnAddDoubt.getVisibility());
        activity.btnAddDoubt.performClick();
        TestServer.await(() -> "Live Streaming Ended".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.btnAddDoubt.getVisibility());
    }

    @Test
    public void staffMarkAndReplyToADoubt() {
        // The faculty login gets no add-doubt button but can open a popup on each doubt row.
        TestServer.login("faculty", "faculty123");
        RtmpPlayLiveActivity activity = open(stream(601)).get();
        assertEquals(View.GONE, activity.btnAddDoubt.getVisibility());
        RecyclerView doubts = activity.recyclerViewDoubts;
        TestServer.await(() -> rows(doubts) == 2 && row(doubts, 0) != null);

        row(doubts, 0).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(options.getMenu().findItem(R.id.markAnswered).isVisible());
        // The item's listener is invoked directly, because the popup is not shown as a window
        // under Robolectric.
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.markAnswered));
        // A doubt marked as answered gets the replied icon but no answer section.
        TestServer.await(() -> row(doubts, 0) != null && row(doubts, 0).findViewById(R.id.ivReplied).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(doubts, 0).findViewById(R.id.layoutAnswer).getVisibility());

        row(doubts, 0).performClick();
        options = ShadowPopupMenu.getLatestPopupMenu();
        // Once a doubt is answered, "mark answered" is no longer offered; only reply is.
        assertFalse(options.getMenu().findItem(R.id.markAnswered).isVisible());
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.replyDoubt));
        // Idling lets the reply dialog show before message() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reply = message();
        ((EditText) reply.findViewById(R.id.etReplyText)).setText("Yes, when the discriminant is zero.");
        reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> "Yes, when the discriminant is zero.".equals(text(doubts, 0, R.id.tvReply)));
        // A reply changes the existing row and adds none.
        assertEquals(2, rows(doubts));

        TestServer.login("student", "student123");
        RecyclerView student = open(stream(601)).get().recyclerViewDoubts;
        TestServer.await(() -> "Yes, when the discriminant is zero.".equals(text(student, 0, R.id.tvReply)));
        // Back as a student, the reply is visible and the row has no click listener, so students
        // get no popup.
        assertFalse(row(student, 0).hasOnClickListeners());
    }

    /**
     * Returns the controller so that tests can drive pause, stop and destroy.
     */
    ActivityController<RtmpPlayLiveActivity> open(LiveStreamingDto dto) {
        return Robolectric.buildActivity(RtmpPlayLiveActivity.class, new Intent(app, RtmpPlayLiveActivity.class).putExtra("dto", dto)).setup();
    }

    /**
     * Posts the id and institute 1 to getLiveStreamingSinglePartDto on the role's URL with the
     * stored access token, so the DTO depends on who is logged in when this is called.
     */
    static LiveStreamingDto stream(int id) {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("liveStreamingId", id);
        params.put("instituteId", 1);
        return JsonUtil.jsonToObject(HttpUtil.send(app, UrlHelper.getEisRestUrlWithRole(app) + "/getLiveStreamingSinglePartDto",
                "POST", params, PrefHelper.get(app).getAccessToken()), LiveStreamingDto.class);
    }

    /** Waits like TestServer.await, letting the clock run so the player's own thread moves on. */
    static void run(BooleanSupplier condition) {
        // The 15-second limit is wall-clock time. Each round sleeps 30 ms of real time and then
        // advances the looper clock by 100 ms, so both the player's thread and delayed main-thread
        // posts make progress.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The players' own playback threads that are still alive. */
    static long playbackThreads() {
        // Counts threads by name across the whole JVM, so any player still alive from any screen
        // is included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }

    /** The screen's progress runnables waiting on the main looper. */
    static int progressLoops() throws ReflectiveOperationException {
        // Walks the hidden message list of the main queue through the framework fields mMessages
        // and next, holding the queue's lock while reading.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int loops = 0;
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                // Counts each pending message whose callback class is declared inside
                // RtmpPlayLiveActivity, such as an anonymous or inner Runnable.
                if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == RtmpPlayLiveActivity.class) loops++;
            }
        }
        return loops;
    }

    static AlertDialog message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ProgressDialog is an AlertDialog, so it is excluded. A dialog that is dismissed or not
        // shown gives null.
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    static SimpleExoPlayer player(RtmpPlayLiveActivity activity) {
        try {
            // Reads the private exoPlayer field, which is null until the screen builds a player.
            Field f = RtmpPlayLiveActivity.class.getDeclaredField("exoPlayer");
            f.setAccessible(true);
            return (SimpleExoPlayer) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Returns -1 with no adapter, so a wait for a row count cannot match before the list is
        // set up.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Null when that position has no bound view holder yet.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        TextView view = row == null ? null : row.findViewById(id);
        // Null at each missing step, so wait conditions can poll safely before rows are drawn.
        return view == null ? null : view.getText().toString();
    }
}
