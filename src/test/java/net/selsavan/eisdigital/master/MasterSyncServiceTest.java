/*
 * Tests that MasterSyncService copies master data from the test server into the app's SQLite
 * tables, read back with raw queries for institute 1. Setup starts the server and builds the
 * service over a fresh activity. One test seeds "Stale" rows, runs each sync and polls until every
 * table is non-empty and free of them, showing that each sync replaces its table. One test ends
 * the server session and checks that each failing sync shows a toast and keeps the old rows. A
 * third test covers the open LMS reconfigure call.
 */
package net.selsavan.eisdigital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.mobile.menu.Menu;

import java.util.ArrayList;
import java.util.List;

import eisserver.EisServer;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Master data sync into SQLite. */
@RunWith(RobolectricTestRunner.class)
public class MasterSyncServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MasterService masters = new MasterService(app);
    private final InstFormConfigDao config = new InstFormConfigDao(app);
    /**
     * Rebuilt for each test in setUp, after the server has started.
     */
    private MasterSyncService sync;

    @Before
    public void setUp() {
        TestServer.start();
        sync = new MasterSyncService(Robolectric.buildActivity(Activity.class).setup().get(), true);
    }

    private List<String> column(String column, String table) {
        List<String> values = new ArrayList<>();
        // Column and table names are joined into the SQL, so only the fixed names used in these
        // tests are passed; rows of other institutes are left out.
        Cursor cursor = masters.getDB().rawQuery("SELECT " + column + " FROM " + table + " WHERE instituteId=1", null);
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        return values;
    }

    private String token() {
        return PrefHelper.get(app).getAccessToken();
    }

    @Test
    public void eachSyncReplacesItsTable() {
        RestLoginResponseDto login = TestServer.login("admin", "admin123");
        for (String table : new String[]{"college", "course", "batch", "enquirysource", "leadstatus", "instmoduleapp"}) {
            // These inserts give no column list, so the values fill each table's columns in
            // declared order: three for these tables, and two for medium below.
            masters.getDB().execSQL("INSERT INTO " + table + " VALUES (99, 'Stale', 1)");
        }
        masters.getDB().execSQL("INSERT INTO medium VALUES ('Stale', 1)");
        // A stale coin name for institute 1, which the config sync must overwrite with "Coins".
        config.getDB().execSQL("INSERT INTO instFormConfig (propName, propValue, formName, instituteId)"
                + " VALUES ('coins_name', 'Stale', 'coin_referral_setting', 1)");

        sync.syncColleges();
        sync.syncCourses();
        sync.syncMediums();
        sync.syncBatches();
        sync.syncEnqSources();
        sync.syncLeadStatus();
        sync.syncInstFormConfigProps(1, "Admin", token());
        // Permission sync needs the logged-in user's id from the login response.
        sync.syncPermission(login.getLoggedInUserId(), 1, "Admin", token());

        String[][] tables = {{"name", "college"}, {"name", "course"}, {"name", "medium"}, {"batchName", "batch"},
                {"name", "enquirysource"}, {"name", "leadstatus"}, {"name", "instmoduleapp"}, {"propValue", "instFormConfig"}};
        // The syncs finish asynchronously, so the test polls until each table has rows and none of
        // them is the stale one.
        TestServer.await(() -> {
            for (String[] table : tables) {
                if (column(table[0], table[1]).isEmpty() || column(table[0], table[1]).contains("Stale")) return false;
            }
            return true;
        });
        assertTrue(column("name", "college").contains("City Science College"));
        assertTrue(column("name", "course").contains("Foundation Mathematics"));
        assertTrue(column("name", "medium").contains("Hindi"));
        assertTrue(column("batchName", "batch").contains("Physics Weekend"));
        assertTrue(column("name", "enquirysource").contains("Walk-in"));
        assertTrue(column("name", "leadstatus").contains("Converted"));
        assertEquals("Coins", config.getConfigString("coins_name", "coin_referral_setting", 1));
        // The first permitted menu for institute 1 is Enquiry, and its first submenu maps to the
        // addEnquiry action.
        Menu enquiry = masters.findAllPermittedMenus(1).get(0);
        assertEquals("Enquiry", enquiry.getName());
        assertEquals("addEnquiry", enquiry.getSubMenus().get(0).getRestAction());
    }

    @Test
    public void aServerErrorLeavesTheTableAndSaysSo() throws Exception {
        TestServer.login("admin", "admin123");
        sync.syncBatches();
        sync.syncCourses();
        sync.syncInstFormConfigProps(1, "Admin", token());
        // Waits for the config rows so the snapshots below are taken after all three syncs have
        // stored data.
        TestServer.await(() -> masters.isFormConfigAvailable(1));
        List<String> batches = column("batchName", "batch"), courses = column("name", "course");
        EisServer.reset(); // the session ends on the server: calls fail
        // Resets the toast count so each failing sync below can be matched by count: 1, then 2,
        // then 3.
        ShadowToast.reset();

        sync.syncBatches();
        TestServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR"));
        // The batch table keeps exactly the rows it had before the failed call.
        assertEquals(batches, column("batchName", "batch"));

        sync.syncInstFormConfigProps(1, "Admin", token());
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Failed to update configuration", ShadowToast.getTextOfLatestToast());
        // The failed config sync leaves the earlier coin name in place.
        assertEquals("Coins", config.getConfigString("coins_name", "coin_referral_setting", 1));

        sync.syncCourses();
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR"));
        assertEquals(courses, column("name", "course"));
    }

    @Test
    public void openLmsReconfigureStoresTheVideoLibraryAndTheFormConfig() {
        TestServer.login("public", "public123");

        // Reconfiguring with the public user's token stores the video library settings in
        // preferences and syncs the form config.
        sync.openLmsReconfigure(token());

        TestServer.await(() -> masters.isFormConfigAvailable(1));
        assertEquals("http://127.0.0.1:8765/vidlib", PrefHelper.get(app).getVidLibUrl());
        // The stored library role is the public user role, and the public-user flag is set.
        assertEquals("Public_User", PrefHelper.get(app).getVidLibRole());
        assertTrue(PrefHelper.get(app).getPublicUser());
    }
}
