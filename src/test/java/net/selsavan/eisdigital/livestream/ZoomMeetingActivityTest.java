package net.selsavan.eisdigital.livestream;

import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.message;
import static net.selsavan.eisdigital.livestream.RtmpPlayLiveActivityTest.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.ZoomSDK;

/** J37: the Zoom screen starts the SDK with the server's keys, then joins or starts as host. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void joinAndStartAsHostGoToTheSdkWithTheServersKeys() {
        TestServer.login("student", "student123");
        ZoomMeetingActivity student = open(607);
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && student.layoutPage.getVisibility() == View.VISIBLE);
        assertEquals("rivZoomSdkKey01", student.API_KEY);
        assertEquals("rivZoomSdkSecret01", student.API_SECRET);
        assertEquals(View.GONE, student.btnStartAsHost.getVisibility());
        student.btnJoin.performClick();
        assertEquals(85012345678L, ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber());

        TestServer.login("faculty", "faculty123");
        ZoomMeetingActivity host = open(607);
        TestServer.await(() -> ZoomSDK.getInstance().isInitialized() && host.layoutPage.getVisibility() == View.VISIBLE);
        host.btnStartAsHost.performClick();
        AlertDialog login = message();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", ((EditText) login.findViewById(R.id.etEmail)).getError().toString());
        ((EditText) login.findViewById(R.id.etEmail)).setText("farah.khan@riverside.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("zoom-pass");
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber() == 85012345678L);
        assertEquals(View.VISIBLE, host.btnLogout.getVisibility());

        host.btnLogout.performClick();
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(host::isFinishing);
        assertFalse(ZoomSDK.getInstance().isLoggedIn());
    }

    @Test
    public void aMissingKeyIsShown() {
        TestServer.login("lakeside", "lakeside123");
        ZoomMeetingActivity activity = open(608);
        TestServer.await(() -> message() != null);
        assertEquals("Failed to initialize SDK, Error code: 1", shadowOf(message()).getMessage().toString());
        assertFalse(ZoomSDK.getInstance().isInitialized());
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        assertNull(activity.API_KEY);
    }

    ZoomMeetingActivity open(int id) {
        return Robolectric.buildActivity(ZoomMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomMeetingActivity.class).putExtra("dto", stream(id))).setup().get();
    }
}
