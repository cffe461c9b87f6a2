/*
 * Robolectric tests of the three ways a session ends. setUp logs in as admin and opens the admin
 * dashboard. The first route is the drawer's logout item with its confirm dialog, the second is a
 * refusal while an enquiry row is stored, and the third is a forced logout after a 401 reply.
 * assertLoggedOutBy checks that a logout screen was started, runs that screen, and checks that it
 * opens the login form, drops the session and empties the permitted menus.
 */
package net.selsavan.eisdigital.base.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import eisserver.EisServer;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.MenuManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out from the drawer, refused while an enquiry is unsynced, forced by a 401 reply. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

    Context app = RuntimeEnvironment.getApplication();
    AdminDashboardActivity dashboard;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("admin", "admin123");
        // Setup runs create, start and resume, so the drawer exists before a test clicks in it.
        dashboard = Robolectric.buildActivity(AdminDashboardActivity.class).setup().get();
    }

    @Test
    public void theDrawersLogoutClearsSessionAndTablesAndOpensTheLoginForm() {
        MenuManagerTest.click(dashboard, "logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Logout?", shadowOf(confirm).getTitle().toString());
        // Only the positive button of the "Confirm Logout?" dialog starts the logout; the
        // dashboard then finishes asynchronously.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(dashboard::isFinishing);
        assertLoggedOutBy(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void anUnsyncedEnquiryRefusesTheLogout() {
        // A row in the local enquiry table is enough to block the logout: the refusal dialog
        // appears, the dashboard stays open and the session is kept.
        new MasterService(app).getDB().execSQL("INSERT INTO enquiry (name, mobile, instituteId) VALUES (?, ?, ?)",
                new Object[]{"Kiran Shah", "9000000001", 1});
        MenuManagerTest.click(dashboard, "logout");
        assertEquals("Cannot Logout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(dashboard.isFinishing());
        assertTrue(PrefHelper.isUserLoggedIn(app));
    }

    @Test
    public void aReplyOf401ForcesTheLogout() throws Exception {
        // After EisServer.reset, the access token stored at login is answered with 401, and that
        // reply alone must trigger the logout.
        EisServer.reset();
        HttpUtil.send(app, UrlHelper.getEisRestUrlWithRole(app) + "/getBatchList", "post", null, PrefHelper.get(app).getAccessToken());
        // HttpUtil received only the application context, so the logout intent is looked for on
        // the application rather than on an activity.
        assertLoggedOutBy(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void assertLoggedOutBy(Intent logout) {
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        // The screen is built with the received intent so it sees the same extras the sender put
        // in.
        LogoutActivity screen = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefHelper.isUserLoggedIn(app));
        // An empty menu list for id 1 shows that the local tables were cleared as well as the
        // session.
        assertTrue(new MasterService(app).findAllPermittedMenus(1).isEmpty());
    }
}
