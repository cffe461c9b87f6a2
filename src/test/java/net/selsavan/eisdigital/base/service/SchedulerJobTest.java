/*
 * Robolectric tests of the back-office start-up work after an operator login. setUp replaces the
 * timer settings so that the first tick comes after 100 ms, and tearDown stops the timer so it
 * cannot run on into the next test. Start-up fetches masters whose local tables are empty, and its
 * timer uploads stored enquiries and deletes the ones the server accepts. Fetching the course and
 * batch masters waits while enquiries remain unsent.
 */
package net.selsavan.eisdigital.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.act.EisDigitalStartup;
import net.selsavan.eisdigital.config.Values;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.JsonUtil;

/** The back-office start-up work (timer upload of stored enquiries, empty masters filled). */
@RunWith(RobolectricTestRunner.class)
public class SchedulerJobTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MasterService masters = new MasterService(app);

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Values.config is swapped only after the login, so the timer that start-up creates reads
        // these settings.
        TestServer.login("operator", "operator123");
        // the settings file's timer starts after 10 s; here after 0.1 s
        Values.config = JsonUtil.objectMapper.readValue(
                "{\"autoSyncStatus\":true,\"timerStartDelay\":100,\"timerRepeatInterval\":600000}", Values.Config.class);
    }

    @After
    public void tearDown() {
        // The timer repeats every 600000 ms, so it keeps running unless it is stopped here.
        EisDigitalStartup.stopTimerTask();
    }

    @Test
    public void backOfficeStartFillsTheEmptyMasters() {
        // A course row for institute 1 that exists before start-up.
        masters.getDB().execSQL("INSERT INTO course (courseId, name, instituteId) VALUES (99, 'Kept', 1)");

        EisDigitalStartup.doStartupWorksBackOfficeLogin();

        // The test waits until lead status is stored and then expects the other masters to be
        // filled already.
        TestServer.await(() -> masters.isLeadStatusAvailable(1));
        assertTrue(masters.getCollegeCount(1) > 0);
        assertTrue(masters.getMediumCount(1) > 0);
        assertTrue(masters.getBatchCount(1) > 0);
        assertTrue(masters.getEnquirySourceCount(1) > 0);
        assertTrue(masters.isFormConfigAvailable(1));
        // The course count stays at 1, the row inserted beforehand.
        assertEquals("a master that holds rows is not fetched", 1, masters.getCourseCount(1));
    }

    @Test
    public void timerUploadsStoredEnquiriesAndDeletesTheAcceptedOnes() {
        String sql = "INSERT INTO enquiry (name, mobile, instituteId) VALUES (?,?,?)";
        // One enquiry with a mobile number, which the server accepts, and one without, which stays
        // stored.
        masters.getDB().execSQL(sql, new Object[]{"Kiran Shah", "9800000001", 1});
        masters.getDB().execSQL(sql, new Object[]{"No Mobile", null, 1});

        EisDigitalStartup.doStartupWorksBackOfficeLogin();

        // The wait ends when only one enquiry is left, and that one is the row with no mobile
        // number.
        TestServer.await(() -> masters.getEnquiryCount(1) == 1);
        assertEquals("No Mobile", masters.findEnquiryList(1).get(0).getName());
        TestServer.await(() -> masters.isLeadStatusAvailable(1));
        // Because one enquiry stays unsent, both the course and batch tables remain empty even
        // after lead status has arrived.
        assertEquals("masters wait while enquiries are not uploaded", 0, masters.getCourseCount(1) + masters.getBatchCount(1));
    }
}
