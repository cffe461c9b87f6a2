/*
 * Robolectric tests of the task that fetches a student's full profile data after an admin login.
 * fetch builds the parameter map and starts the task on a bare activity. On success the task shows
 * a progress dialog, hands the data to the profile view (seen here only through the "AppNav" log)
 * and dismisses the dialog. On failure it shows a message dialog that must stay up after the
 * pending work on the main looper has run.
 */
package net.selsavan.eisdigital.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The student's profile data goes to AppNavigator.studentProfileView. Its screen belongs to a
 * module outside this code, so AppNavigator logs that it is absent (tag "AppNav").
 */
@RunWith(RobolectricTestRunner.class)
public class GetStudentFullViewDataAsyncTaskTest {

    Activity caller;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("admin", "admin123");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only studentId varies between the tests: 6 returns profile data and 999 makes the fetch
     * fail. The institute id is sent as the string "1" next to the code RIV01.
     */
    private void fetch(int studentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("instituteId", "1");
        params.put("instituteCode", "RIV01");
        new GetStudentFullViewDataAsyncTask(caller, params).execute();
    }

    @Test
    public void profileDataGoesToProfileView() {
        fetch(6);
        TestServer.await(() -> ShadowLog.getLogsForTag("AppNav").stream()
                .anyMatch(log -> log.msg.contains("net.selsavan.eisdigital.student.StudentProfileViewActivity")));
        // The progress dialog is still the latest dialog but is no longer showing, so the task
        // dismissed it after handing the data on.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The failure message stays up although the task dismisses its loading dialog after it. */
    @Test
    public void failureMessageStaysUp() {
        fetch(999);
        // Waits until the latest dialog is something other than the progress dialog, meaning the
        // failure message has appeared.
        TestServer.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Runs the work still pending on the main looper, which includes the dismiss of the
        // loading dialog, before checking that the message is still showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Failed to get student data", shadowOf(dialog).getMessage().toString());
    }
}
