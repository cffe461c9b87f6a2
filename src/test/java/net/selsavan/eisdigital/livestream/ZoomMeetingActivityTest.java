/*
 * Robolectric tests of ZoomMeetingActivity. Each test logs in, builds the screen with a stream DTO
 * fetched under that login, and waits until ZoomSDK is initialized and the page is visible. A
 * student joins the meeting. A faculty user starts it as host through a Zoom login dialog and then
 * logs out. An institute with no keys gets the SDK's error dialog. A destroyed screen must not
 * pick up a later login result, and a list row with a lowercase "zoom" type must open this screen.
 * Glide is torn down after each test.
 */
package net.selsavan.eisdigital.livestream;

import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.message;
import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.lang.reflect.Method;
import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamListViewHolder;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.zoom.sdk.ZoomSDK;

/** The Zoom screen starts the SDK with the server's keys, then joins or starts as host. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Ends the row thumbnail's load with its test, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void joinAndStartAsHostGoToTheSdkWithTheServersKeys() {
        TestServer.login("student", "student123");
        ZoomMeetingActivity student = open(607);
        // Both conditions are needed: the SDK can be initialized before the page is made visible.
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && student.layoutPage.getVisibility() == View.VISIBLE);
        // The key and secret come from the server into these public fields.
        assertEquals("rivZoomSdkKey01", student.API_KEY);
        assertEquals("rivZoomSdkSecret01", student.API_SECRET);
        // A student is not offered the host start.
        assertEquals(View.GONE, student.btnStartAsHost.getVisibility());
        student.btnJoin.performClick();
        // Joining hands stream 607's meeting number to the SDK's meeting service.
        assertEquals(85012345678L, ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber());

        TestServer.login("faculty", "faculty123");
        ZoomMeetingActivity host = open(607);
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && host.layoutPage.getVisibility() == View.VISIBLE);
        host.btnStartAsHost.performClick();
        AlertDialog login = message();
        // An empty email is stopped on the field with "Required".
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", ((EditText) login.findViewById(R.id.etEmail)).getError().toString());
        ((EditText) login.findViewById(R.id.etEmail)).setText("farah.khan@riverside.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("zoom-pass");
        login.findViewById(R.id.btnLogin).performClick();
        // After the Zoom login succeeds, the host start reaches the same meeting number.
        TestServer.await(() -> ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber() == 85012345678L);
        assertEquals(View.VISIBLE, host.btnLogout.getVisibility());

        host.btnLogout.performClick();
        // Confirming the logout finishes the screen and leaves the SDK logged out.
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(host::isFinishing);
        assertFalse(ZoomSDK.getInstance().isLoggedIn());
    }

    @Test
    public void aMissingKeyIsShown() {
        // This login's institute has no Zoom keys for stream 608, so initialization fails with
        // error code 1 and the key stays null.
        TestServer.login("lakeside", "lakeside123");
        ZoomMeetingActivity activity = open(608);
        TestServer.await(() -> message() != null);
        assertEquals("Failed to initialize SDK, Error code: 1", shadowOf(message()).getMessage().toString());
        assertFalse(ZoomSDK.getInstance().isInitialized());
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        assertNull(activity.API_KEY);
    }

    @Test
    public void aClosedScreenGetsNoLaterLoginResult() {
        TestServer.login("student", "student123");
        ActivityController<ZoomMeetingActivity> closed = screen(607);
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && closed.get().layoutPage.getVisibility() == View.VISIBLE);
        // Runs the posted work of the first screen before it is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();

        TestServer.login("faculty", "faculty123");
        ZoomMeetingActivity host = open(607);
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && host.layoutPage.getVisibility() == View.VISIBLE);
        host.btnStartAsHost.performClick();
        AlertDialog login = message();
        ((EditText) login.findViewById(R.id.etEmail)).setText("farah.khan@riverside.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("zoom-pass");
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> host.btnLogout.getVisibility() == View.VISIBLE);
        // The destroyed screen's logout button stays hidden, so the host's login result reached
        // only the live screen.
        assertEquals(View.GONE, closed.get().btnLogout.getVisibility());

        host.btnLogout.performClick();
        // The host logs out, which finishes its screen.
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(host::isFinishing);
    }

    @Test
    public void aStudentsLowercaseZoomRowOpensTheMeetingOnItsDay() throws Exception {
        TestServer.login("student", "student123");
        // A plain host Activity whose shadow records the intent started by the row click.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveStreamingDto dto = stream(607);
        dto.setLinkType("zoom");
        // The start is set to now in the row's date format, so the stream falls on today.
        dto.setStartDateTimeStr(DateUtility.dateToString(new Date(), "dd/MM/yyyy hh:mm a"));
        View row = LayoutInflater.from(list).inflate(R.layout.layout_video_row, null);
        LiveStreamListViewHolder holder = new LiveStreamListViewHolder(row, list, new CustomDialogWithMsg(list, false));
        // bind is private, so it is called by reflection with position 0.
        Method bind = LiveStreamListViewHolder.class.getDeclaredMethod("bind", LiveStreamingDto.class, int.class);
        bind.setAccessible(true);
        bind.invoke(holder, dto, 0);
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Null-safe, so a click that starts nothing fails the equality check instead of throwing.
        assertEquals(ZoomMeetingActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    ZoomMeetingActivity open(int id) {
        return screen(id).get();
    }

    /**
     * Fetches the DTO under the current login each time a screen is built, and returns the
     * controller for lifecycle steps.
     */
    ActivityController<ZoomMeetingActivity> screen(int id) {
        return Robolectric.buildActivity(ZoomMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomMeetingActivity.class).putExtra("dto", stream(id))).setup();
    }
}
