/*
 * Robolectric tests that drive FacultyDashboard against the test server while logged in as
 * "faculty", then check the local batch and course tables through MasterService. The first test
 * syncs from the toolbar's options menu and waits on each result toast. It then checks that a
 * failed sync leaves the stored rows as they were. The second test puts an unsynced enquiry into
 * the local database and checks that the batch sync is refused with a dialog.
 */
package net.selsavan.eisdigital.dashboard.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import eisserver.EisServer;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The faculty dashboard's sync of batches and courses from its options menu, refused while an enquiry is unsynced. */
@RunWith(RobolectricTestRunner.class)
public class FacultyDashboardTest {

    Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same local tables the dashboard writes, because both use the application context.
     */
    MasterService masterService = new MasterService(app);
    FacultyDashboard dashboard;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("faculty", "faculty123");
        // setup() takes the activity through create, start and resume, so the toolbar menu exists
        // before the tests use it.
        dashboard = Robolectric.buildActivity(FacultyDashboard.class).setup().get();
    }

    @Test
    public void syncsBatchesAndCoursesIntoTheLocalTables() throws Exception {
        // The menu comes from the Toolbar found at appcompat's action_bar id, and
        // performIdentifierAction acts as a tap on the item with that id.
        Menu options = ((Toolbar) dashboard.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        options.performIdentifierAction(R.id.action_sync_batches, 0);
        TestServer.await(() -> "Batches - Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        // The 4 batches and the 3 courses below are what the test server returns for institute 1.
        assertEquals(4, masterService.getBatchCount(1));
        options.performIdentifierAction(R.id.action_sync_courses, 0);
        TestServer.await(() -> "Courses - Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, masterService.getCourseCount(1));

        EisServer.reset(); // the session ends on the server: a failed sync keeps the stored courses
        options.performIdentifierAction(R.id.action_sync_courses, 0);
        // After the reset, only an "ERROR…" toast is awaited, and the course count stays at 3.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast().startsWith("ERROR"));
        assertEquals(3, masterService.getCourseCount(1));
    }

    @Test
    public void anUnsyncedEnquiryRefusesTheSync() {
        // One enquiry row written straight into the local table is enough to make the sync refuse.
        masterService.getDB().execSQL("INSERT INTO enquiry (name, mobile, instituteId) VALUES (?, ?, ?)",
                new Object[]{"Kiran Shah", "9000000001", 1});
        // Calls the handler directly instead of going through the menu item.
        dashboard.onSyncBatches();
        assertEquals("Cannot Sync Batches", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A count of 0 shows that nothing was fetched once the sync was refused.
        assertEquals(0, masterService.getBatchCount(1));
    }
}
