/*
 * Robolectric tests of the login form, each run against a local test server that setUp starts.
 * Every test goes through submit, which opens a fresh form, fills the id and password fields and
 * clicks the login button. The role test logs in each of seven accounts and checks which dashboard
 * the form started. It then checks the stored session, the permitted menus, the saved logo, and
 * that a form opened while a session is stored skips straight to the dashboard. The other tests
 * check the server's error dialog and the field errors raised before any request.
 */
package net.selsavan.eisdigital.base.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.selsavan.openlms.dashboard.DashboardActivity;

import java.io.File;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.EmpDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.FacultyDashboard;
import net.selsavan.eisdigital.dashboard.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.act.StudentDashboardActivity;
import net.selsavan.eisdigital.util.FileUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Log in: each role's dashboard, a stored session, the server's error, the checks before any request. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Application context, used to read the stored session through PrefHelper.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void eachRoleLandsOnItsDashboardWithItsSessionPermissionsAndLogo() {
        // Each row pairs a login id with the dashboard class expected for it; the password is
        // derived as id plus "123", so "admin" logs in with "admin123".
        Object[][] roles = {{"admin", AdminDashboardActivity.class}, {"manager", ManagerDashboardActivity.class},
                {"operator", OperatorDashboardActivity.class}, {"employee", EmpDashboardActivity.class},
                {"faculty", FacultyDashboard.class}, {"student", StudentDashboardActivity.class},
                {"public", DashboardActivity.class}};
        for (Object[] role : roles) {
            // TestServer.start is called again before each login, so every role starts from the
            // same server state.
            TestServer.start();
            LoginActivity form = submit((String) role[0], role[0] + "123");
            // The login finishes asynchronously, so the test waits until the form calls finish
            // before it reads the activity the form started.
            TestServer.await(form::isFinishing);
            assertEquals(((Class<?>) role[1]).getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
        // "public" is the last row of the loop, so the stored role and user name come from that
        // account.
        assertEquals("Public_User", PrefHelper.get(app).getRole());
        assertEquals("Priya Nair", PrefHelper.get(app).getUserName());

        TestServer.start();
        // The operator login again, this time to check what it stored: five permitted menus for id
        // 1 and the logo file named with the institute code RIV01.
        TestServer.await(submit("operator", "operator123")::isFinishing);
        assertEquals(5, new MasterService(app).findAllPermittedMenus(1).size());
        assertTrue(new File(FileUtility.SERVER_IMAGES_DIR, "instAppLogo_RIV01.png").exists());

        // No click here: a form created while a session is stored finishes during setup and starts
        // the operator dashboard by itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(OperatorDashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadPasswordShowsTheServersError() {
        LoginActivity form = submit("admin", "wrong-password");
        // The error reply comes back asynchronously, so the test waits until any alert dialog
        // exists.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("ERROR: Invalid login id or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused login leaves the form open and stores no session.
        assertTrue(!form.isFinishing() && !PrefHelper.isUserLoggedIn(app));
    }

    @Test
    public void aSpacedIdOrAShortPasswordIsRefusedBeforeAnyRequest() {
        // An id that contains a space gets a field error on the login id.
        LoginActivity form = submit("ad min", "admin123");
        assertNotNull(((EditText) form.findViewById(R.id.etLoginId)).getError());
        // A five-character password gets a field error, while the eight-character "admin123" in
        // the first submit passed that check.
        form = submit("admin", "12345");
        assertNotNull(((EditText) form.findViewById(R.id.etPassword)).getError());
        // No dialog of any kind has been shown, which is how the test tells that neither submit
        // reached the server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Setup takes the form through create, start and resume before the fields are filled. The
     * click only starts the login, and callers do their own waiting.
     */
    private LoginActivity submit(String loginId, String password) {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        form.findViewById(R.id.btnLogin).performClick();
        return form;
    }
}
