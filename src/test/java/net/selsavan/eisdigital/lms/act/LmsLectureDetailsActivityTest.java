/*
 * Tests the LMS lecture screens against the local test server under Robolectric. Each test logs in
 * and fetches a lecture's full view from the server. It then opens the details screen through the
 * app's navigator and follows each intent that screen starts into the videos, notes, tests and
 * data lists, the video player and the test-begin screen. The helpers chain together: details()
 * fetches and opens the details screen, and open() pops the next started intent, builds that
 * activity and waits until its swipe refresh stops. list(), row() and locks() then read the rows.
 * Each list's lock icons are compared as drawable ids, with GONE standing for a row with no lock.
 */
package net.selsavan.eisdigital.lms.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eisserver.EisServer;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.studentparent.act.onlinetest.BeginTestActivity;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A lecture's details and lists, a purchase with coins, a lecture video, a lecture's test (student and public user). */
@RunWith(RobolectricTestRunner.class)
public class LmsLectureDetailsActivityTest {

    /**
     * GONE is 0 because Android resource ids are never 0, so it cannot clash with a drawable id in
     * the lists that locks() returns.
     */
    static final int GONE = 0, UNLOCKED = R.drawable.ic_unlock_green, LOCKED = R.drawable.ic_lock_red_filled;
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The video library base URL that login() stores for the user; played video URIs are expected
     * to start with it.
     */
    static final String VIDLIB = "http://127.0.0.1:" + EisServer.PORT + "/vidlib";

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void showsALectureAndItsListsLockedUntilSubscribed() {
        // A public user, so details() reaches lectures through the open LMS path.
        login("public", "public123");
        // Lecture 501 is not subscribed by this user, so the not-subscribed block shows with its
        // coin price.
        LmsLectureDetailsActivity details = details(501, true);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutLectureNotSubscribed).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layoutLectureSubscribed).getVisibility());
        assertEquals("Motion in a plane", text(details, R.id.tvTitle));
        assertEquals("50", text(details, R.id.tvSubscriptionCoins));
        assertEquals("2 Videos", text(details, R.id.tvVideosCount));
        // One locked note, matching the single LOCKED row in the notes list below.
        assertEquals("1", text(details, R.id.tv_locked_notes_count));

        // The second video row uses the plain red lock drawable rather than the filled one, so it
        // is compared by its own id instead of LOCKED.
        details.findViewById(R.id.layoutVideosCount).performClick();
        assertEquals(List.of(UNLOCKED, R.drawable.ic_lock_red), locks(list(details, LmsLectureVideosActivity.class, R.id.layoutVideosList)));
        details.findViewById(R.id.layoutNotesCount).performClick();
        // Kept as an activity rather than just its list, because a note row is tapped later to
        // open the photo viewer.
        LmsLectureNotesActivity notes = open(details, LmsLectureNotesActivity.class);
        assertEquals(List.of(UNLOCKED, LOCKED), locks(notes.findViewById(R.id.layoutNotesList)));
        details.findViewById(R.id.layoutTestsCount).performClick();
        assertEquals(List.of(UNLOCKED, LOCKED), locks(list(details, LmsLectureTestsActivity.class, R.id.layoutTestsList)));
        // The click handler is called directly with no view; the data list mixes the lecture's
        // items into six rows.
        details.openLectureDataList(null);
        assertEquals(List.of(UNLOCKED, UNLOCKED, LOCKED, LOCKED, UNLOCKED, LOCKED),
                locks(list(details, LmsLectureDataListActivity.class, R.id.layoutDataList)));

        // A free view-only image opens in the photo viewer.
        row(notes.findViewById(R.id.layoutNotesList), 0).performClick();
        // The photo viewer is a popup window, so the app's latest popup shows whether it opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Lecture 504 is one this user has already paid for, so the subscribed block shows the
        // amount paid.
        LmsLectureDetailsActivity paid = details(504, true);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.layoutLectureSubscribed).getVisibility());
        assertEquals("349", text(paid, R.id.tvSubscribedAmt));
        paid.openLectureNotes(null);
        LinearLayout paidNotes = list(paid, LmsLectureNotesActivity.class, R.id.layoutNotesList);
        assertEquals(List.of(GONE), locks(paidNotes));
        // Robolectric starts each test with an empty download queue, so request 0 is the one this
        // tap enqueued.
        paidNotes.getChildAt(0).findViewById(R.id.imageButtonDownload).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getUri().toString()
                .contains("/rest/public_user/DownloadServlet?fileName=lms/notes/derivative_rules.pdf&newFileName=Derivative_rules.pdf"));

        // Lecture 503 is free, so neither subscription block nor a locked-video count shows.
        LmsLectureDetailsActivity free = details(503, true);
        assertEquals(View.GONE, free.findViewById(R.id.layoutLectureNotSubscribed).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.layoutLectureSubscribed).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.tv_locked_video_count).getVisibility());
    }

    @Test
    public void coinsBuyALectureFromALockedItemAndTheDetailsShowItSubscribed() {
        login("public", "public123");
        LmsLectureDetailsActivity details = details(501, true);
        details.openLectureVideos(null);
        // peek leaves the intent queued so open() can still take it; the copy is kept to feed the
        // videos screen's result back later.
        Intent videosIntent = shadowOf(details).peekNextStartedActivity();
        LmsLectureVideosActivity videos = open(details, LmsLectureVideosActivity.class);
        // Row 1 is the locked video, so tapping it offers the purchase instead of playing.
        row(videos.findViewById(R.id.layoutVideosList), 1).performClick();

        // The choice dialog appears only after a server round trip, so the test waits for its
        // coins option.
        View choice = awaitDialogView(R.id.layout_redeem_coins);
        assertEquals("Available Coins 80", ((TextView) choice.getRootView().findViewById(R.id.tvAvailableCoins)).getText().toString());
        // The pay-with-money option is hidden, so coins are the only way offered here.
        assertEquals(View.GONE, choice.getRootView().findViewById(R.id.layout_pay_money).getVisibility());
        choice.performClick();
        // After a successful purchase the videos screen finishes itself; waiting on that means the
        // purchase call has returned.
        TestServer.await(videos::isFinishing);
        assertEquals("Lecture Subscribed", ShadowToast.getTextOfLatestToast());

        // Robolectric does not deliver a result between activities built separately, so the videos
        // screen's result is passed to details by hand, which makes details reload.
        shadowOf(details).receiveResult(videosIntent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        TestServer.await(() -> !refreshing(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutLectureSubscribed).getVisibility());
        // The 50 coins spent equal the lecture's price shown before purchase, leaving 80 − 50 =
        // 30.
        assertEquals("50", text(details, R.id.tvSubscribedCoins));
        details.openLectureVideos(null);
        // Both videos now show no lock, including the one that was locked before.
        assertEquals(List.of(GONE, GONE), locks(list(details, LmsLectureVideosActivity.class, R.id.layoutVideosList)));

        // 150 coins for Organic reactions are more than the 30 left.
        LmsLectureDetailsActivity dear = details(502, true);
        dear.findViewById(R.id.btnSubscribe).performClick();
        awaitDialogView(R.id.layout_redeem_coins).performClick();
        // The message is matched by its start because the rest of the text is not fixed here.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You don't have enough Coins"));
    }

    @Test
    public void aLectureVideoPlaysWithTheRestOfTheLectureBelow() {
        login("public", "public123");
        PlayLmsVideoActivity player = play(501);
        assertEquals("Newton's laws of motion", text(player, R.id.tvTitle));
        // The player's video URI is the stored library URL followed by the video's upload path.
        assertEquals(VIDLIB + "/uploads/newtons_laws.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString());
        LinearLayout below = player.findViewById(R.id.layoutBatchList);
        // The list below the player holds the lecture's other items in mixed kinds, so rows use
        // different layouts: row 0 is read from firstLine, row 5 from tvVideoTitle.
        assertEquals(List.of(UNLOCKED, LOCKED, LOCKED, UNLOCKED, LOCKED, UNLOCKED), locks(below));
        assertEquals("Vector diagram", ((TextView) row(below, 0).findViewById(R.id.firstLine)).getText().toString());
        assertEquals("Newton's laws of motion", ((TextView) row(below, 5).findViewById(R.id.tvVideoTitle)).getText().toString());

        // Lecture 503's first video is a YouTube one, so the YouTube player layout shows instead
        // of the VideoView.
        PlayLmsVideoActivity youtube = play(503);
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.layoutYoutubePlayer).getVisibility());
        assertEquals("lmsIntro554", ((YouTubePlayerView) youtube.findViewById(R.id.youtubeview)).getPlayer().getVideoId());
    }

    @Test
    public void aFreeTestOfTheLectureStarts() {
        // A student, so lecture 511 is fetched through the student REST path (openLms false).
        login("student", "student123");
        Intent begin = startFirstTest(511, false);
        assertEquals("net.selsavan.eisdigital.studentparent.act.onlinetest.BeginTestActivity", begin.getComponent().getClassName());
        // The begin screen receives the test assignment as a serialized "dto" extra; 401 is the
        // assignment of this lecture's first test.
        assertEquals(401, ((OTTestAssignDTO) begin.getSerializableExtra("dto")).getOttestassign().getOtTestAssignId().intValue());
    }

    @Test
    public void aPublicUsersLectureTestOpensTheQuestionScreen() {
        login("public", "public123");
        // The begin screen is built from the intent the tests list started, which checks that the
        // intent carries what that screen needs.
        Activity begin = Robolectric.buildActivity(BeginTestActivity.class, startFirstTest(501, true)).setup().get();
        // The question number is filled only after the test loads from the server, so a non-empty
        // label shows the question screen works.
        TestServer.await(() -> begin.findViewById(R.id.tvQuestionNo) != null && !text(begin, R.id.tvQuestionNo).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, with the institute's form config synced as at the app's start. */
    void login(String loginId, String password) {
        // Starting the server first matters, because every later call here goes to it.
        TestServer.start();
        TestServer.login(loginId, password);
        // Stores the video library URL for the logged-in user and role, as the app does at start.
        PrefHelper.storeVideoLibURL(app, VIDLIB, PrefHelper.get(app).getUserId(), PrefHelper.get(app).getRole());
        // The form config sync runs asynchronously; the wait below ends once the coin name setting
        // is stored, which the coin texts on the lecture screens depend on.
        new MasterSyncService(app, false).syncInstFormConfigProps(PrefHelper.get(app).getInstId(), PrefHelper.get(app).getRole(),
                PrefHelper.get(app).getAccessToken());
        TestServer.await(() -> !new InstFormConfigDao(app).getConfigString("coins_name", "coin_referral_setting",
                PrefHelper.get(app).getInstId()).isEmpty());
    }

    /** The details screen opened the app's way with the lecture as the server gives it. */
    LmsLectureDetailsActivity details(int lectureId, boolean openLms) {
        // An open LMS user reads from the open LMS path, a student from the student REST path;
        // both end in getLectureFullview.
        String url = (openLms ? UrlHelper.getOpenLmsUrl(app) + "/open_lms" : UrlHelper.getEisUrl(app) + "/rest/student") + "/getLectureFullview";
        // The lecture is fetched directly, so the details screen gets the same DTO the app would
        // pass it.
        String json = HttpUtil.send(url, "get", Collections.singletonMap("lmsLectureId", lectureId), PrefHelper.get(app).getAccessToken());
        // A bare activity serves only as the one the navigator starts the details screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigatorLib.lmsLectureDetailsActivity(host, JsonUtil.jsonToObject(json, LmsLectureDtoRest.class), openLms);
        return open(host, LmsLectureDetailsActivity.class);
    }

    /** The lecture's first video, played from its videos list. */
    PlayLmsVideoActivity play(int lectureId) {
        LmsLectureDetailsActivity details = details(lectureId, true);
        details.openLectureVideos(null);
        row(list(details, LmsLectureVideosActivity.class, R.id.layoutVideosList), 0).performClick();
        // Robolectric keeps started intents in one queue shared by all activities, so details'
        // shadow yields the intent the videos list started.
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayLmsVideoActivity.class.getName(), intent.getComponent().getClassName());
        PlayLmsVideoActivity player = Robolectric.buildActivity(PlayLmsVideoActivity.class, intent).setup().get();
        LinearLayout below = player.findViewById(R.id.layoutBatchList);
        // Each poll advances the main looper by 500 ms so that delayed work posted by the player
        // runs until the list below it has rows.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return below.getChildCount() > 0;
        });
        return player;
    }

    /** The lecture's first test, tapped in its tests list: the screen it starts. */
    Intent startFirstTest(int lectureId, boolean openLms) {
        LmsLectureDetailsActivity details = details(lectureId, openLms);
        details.openLectureTests(null);
        LmsLectureTestsActivity tests = open(details, LmsLectureTestsActivity.class);
        row(tests.findViewById(R.id.layoutTestsList), 0).performClick();
        // Tapping a test makes a server call before starting the next screen, so the test waits
        // until an intent is queued; peek leaves it there for the get below.
        TestServer.await(() -> shadowOf(tests).peekNextStartedActivity() != null);
        return shadowOf(tests).getNextStartedActivity();
    }

    /**
     * Pops the next started intent, checks that it targets screen, and builds that activity. It
     * then waits until the activity's swipe refresh stops, which marks the end of its first load.
     * The screen must have a swipeRefreshLayout.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View swipe = activity.findViewById(R.id.swipeRefreshLayout);
        TestServer.await(() -> !((SwipeRefreshLayout) swipe).isRefreshing());
        return activity;
    }

    /**
     * Opens screen from the queued intent and returns its list view once loaded.
     */
    static LinearLayout list(Activity from, Class<? extends Activity> screen, int listId) {
        return open(from, screen).findViewById(listId);
    }

    /**
     * True while the activity's swipe refresh indicator runs, meaning a load is still pending.
     */
    static boolean refreshing(Activity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    /**
     * Rows are the direct children of the list layout, so i is the row's position.
     */
    static View row(LinearLayout list, int i) {
        return list.getChildAt(i);
    }

    /** Per row: GONE when no lock shows, else the lock's drawable. */
    static List<Integer> locks(LinearLayout list) {
        List<Integer> locks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView lock = list.getChildAt(i).findViewById(R.id.iv_lock);
            // getCreatedFromResId gives the drawable resource the lock image was loaded from, so
            // lock kinds can be compared by id.
            locks.add(lock.getVisibility() == View.GONE ? GONE : shadowOf(lock.getDrawable()).getCreatedFromResId());
        }
        return locks;
    }

    /**
     * Waits until the latest dialog contains the view with this id, then returns that view.
     */
    static View awaitDialogView(int id) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
