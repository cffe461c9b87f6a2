/*
 * Robolectric tests of EmployeeFullviewActivity for a user logged in as "employee". open() builds
 * the screen with or without a userId extra. Each test then waits until the collapsing toolbar
 * shows the loaded name and role, and reads the profile fields. The failure test waits for the
 * error dialog, confirms it, and checks that the screen finishes. Glide is torn down after each
 * test.
 */
package net.selsavan.eisdigital.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The logged-in employee's profile, another employee's, and a failure that closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeFullviewActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("employee", "employee123");
    }

    /**
     * A null userId adds no extra, so the screen loads the logged-in user's own profile. Any other
     * value is put as an int extra.
     */
    private EmployeeFullviewActivity open(Integer userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeFullviewActivity.class);
        if (userId != null) intent.putExtra("userId", userId);
        return Robolectric.buildActivity(EmployeeFullviewActivity.class, intent).setup().get();
    }

    /**
     * Casts to TextView, so the id must belong to a TextView in the screen's layout.
     */
    private static String text(EmployeeFullviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitTitle(EmployeeFullviewActivity activity, String title) {
        CollapsingToolbarLayout toolbarLayout = activity.findViewById(R.id.toolbar_layout);
        // String.valueOf turns a null title into "null", so the wait can poll before the profile
        // arrives without throwing.
        TestServer.await(() -> title.equals(String.valueOf(toolbarLayout.getTitle())));
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void ownProfile() {
        // No userId, so this shows the logged-in employee's own record.
        EmployeeFullviewActivity activity = open(null);
        awaitTitle(activity, "Ravi Kumar (Employee)");
        assertEquals("RIV-E004", text(activity, R.id.tvEmpCode));
        assertEquals("9876500004", text(activity, R.id.tvContactNo));
        assertEquals("ravi.kumar@riverside.example", text(activity, R.id.tvEmail));
        assertEquals("23/07/1992", text(activity, R.id.tvDob));
        assertEquals("Pune, India, Maharashtra", text(activity, R.id.tvAddress));
        assertEquals("Father - Suresh Kumar, 9876511004", text(activity, R.id.tvEmergencyContact));
    }

    @Test
    public void anotherEmployeesProfileWithDetailsMissing() {
        EmployeeFullviewActivity activity = open(5);
        awaitTitle(activity, "Farah Khan (Faculty)");
        assertEquals("RIV-F005", text(activity, R.id.tvEmpCode));
        // User 5 has no email on the server, so the screen shows "N/A".
        assertEquals("N/A", text(activity, R.id.tvEmail));
        assertEquals("30/01/1988", text(activity, R.id.tvDob));
    }

    @Test
    public void failureClosesScreen() {
        // User 6 is the id for which the server's fullview request fails.
        EmployeeFullviewActivity activity = open(6);
        // ProgressDialog extends AlertDialog, so the loading spinner is excluded and only a
        // showing error dialog ends the wait.
        TestServer.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed to get employee fullview", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the button, which includes finishing the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
