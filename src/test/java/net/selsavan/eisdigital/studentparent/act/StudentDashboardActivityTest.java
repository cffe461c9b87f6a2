/*
 * Drives a real login through the login form against the local test server, then opens the student
 * dashboard from the intent the form started. It checks what the dashboard loads: the saved
 * video-library URL, the stored batches and the subscription labels. It also checks that one
 * drawer item is visible and which screens two entry points start. Background work is awaited by
 * polling conditions through TestServer.await, not by sleeping. The after-hook stops Glide so that
 * image loads cannot spill into the next test.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivity;
import net.selsavan.eisdigital.studentparent.dao.BatchDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student dashboard after a login: video-library path, batches, subscriptions; drawer and tiles. */
@RunWith(RobolectricTestRunner.class)
public class StudentDashboardActivityTest {

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void loadsPathBatchesAndSubscriptionsAndOpensTheStudentScreens() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etLoginId)).setText("student");
        ((EditText) form.findViewById(R.id.etPassword)).setText("student123");
        form.findViewById(R.id.btnLogin).performClick();
        // Login counts as done only when the form is finishing and institute 1's form config is
        // stored; waiting for both means the dashboard starts with that config in place.
        TestServer.await(() -> form.isFinishing() && new MasterService(app).isFormConfigAvailable(1));

        // The dashboard is built from the exact intent the login form started, so it receives
        // whatever extras login put there.
        StudentDashboardActivity dashboard = Robolectric.buildActivity(StudentDashboardActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        LinearLayout labels = dashboard.findViewById(R.id.layoutLmsSubscriptions);
        // The two subscription label views and the two stored batch rows arrive from separate
        // loads, so one condition waits for both.
        TestServer.await(() -> labels.getChildCount() == 2 && new BatchDao(app).findAll(1).size() == 2);
        assertEquals("http://127.0.0.1:8765/vidlib", PrefHelper.get(app).getVidLibUrl());
        // findAll(1) reads institute 1's batches; the first is expected to be the morning maths
        // batch.
        assertEquals("Maths Morning A", new BatchDao(app).findAll(1).get(0).getBatchName());
        assertEquals("My Subscriptions", ((TextView) dashboard.findViewById(R.id.tvLmsLabelSearch)).getText().toString());
        // Child index 1 is the second subscription label.
        assertEquals("Physics for Engineering", ((TextView) labels.getChildAt(1).findViewById(R.id.tvLabelName)).getText().toString());

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_videoLib).isVisible());
        // Calls the drawer handler directly with the menu item, which is what a tap in the drawer
        // would do.
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_download_center));
        assertEquals(DownloadListActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Called with a null View, so the tile handler must not use its argument.
        dashboard.openAssignTestList(null);
        assertEquals(TestListActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
