/*
 * Tests the LMS dashboard for a public user against the test server. The test logs in, syncs the
 * institute's form config, then opens the dashboard and waits for its lecture section and the
 * stored video library URL. It then reads the subscribed-label rows. It also selects "my
 * subscriptions" in the drawer, builds the screen that starts and reads its rows once its refresh
 * ends.
 */
package net.selsavan.eisdigital.lms.openlms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import eisserver.EisServer;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.lms.openlms.MySubscriptionsActivity;
import net.selsavan.eisdigital.master.MasterSyncService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LMS dashboard's subscribed labels, and my subscriptions from its drawer. */
@RunWith(RobolectricTestRunner.class)
public class LmsDashboardActivityTest {

    /**
     * The library URL the dashboard is expected to store for this user.
     */
    static final String VIDLIB = "http://127.0.0.1:" + EisServer.PORT + "/vidlib";

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void listsTheSubscribedLabelsAndFromTheDrawerMySubscriptions() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        TestServer.login("public", "public123");
        int inst = PrefHelper.get(app).getInstId();
        // The role is passed as the public user role directly, matching the user logged in above.
        new MasterSyncService(app, false).syncInstFormConfigProps(inst, "Public_User", PrefHelper.get(app).getAccessToken());
        // The sync runs asynchronously; the dashboard depends on open LMS being allowed, so the
        // test waits for that setting first.
        TestServer.await(() -> new InstFormConfigDao(app).getConfigBoolean("allow_open_lms", "lms_module_setting", inst));

        LmsDashboardActivity dashboard = Robolectric.buildActivity(LmsDashboardActivity.class).setup().get();
        // The dashboard loads by itself and stores the video library URL, so the test waits for
        // both that and the lecture section to appear.
        TestServer.await(() -> dashboard.findViewById(R.id.layoutLectureManagement).getVisibility() == View.VISIBLE
                && VIDLIB.equals(PrefHelper.get(app).getVidLibUrl()));
        // The label search caption reads "My Goals" for this user.
        assertEquals("My Goals", text(dashboard.findViewById(R.id.tvLmsLabelSearch)));
        // One row per subscribed label, in server order.
        LinearLayout labels = dashboard.findViewById(R.id.layoutLmsSubscriptions);
        assertEquals(2, labels.getChildCount());
        assertEquals("Physics", text(labels.getChildAt(0).findViewById(R.id.tvLabelName)));
        assertEquals("Biology", text(labels.getChildAt(1).findViewById(R.id.tvLabelName)));

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // The drawer handler is called directly with the real menu item, which starts the
        // subscriptions screen.
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_my_subscription));
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MySubscriptionsActivity.class.getName(), intent.getComponent().getClassName());
        MySubscriptionsActivity subscriptions = Robolectric.buildActivity(MySubscriptionsActivity.class, intent).setup().get();
        // The subscriptions screen has finished loading once its refresh stops.
        SwipeRefreshLayout swipe = subscriptions.findViewById(R.id.swipeRefreshLayout);
        TestServer.await(() -> !swipe.isRefreshing());
        LinearLayout rows = subscriptions.findViewById(R.id.linLayoutLmsSubscription);
        assertEquals(2, rows.getChildCount());
        assertEquals("Calculus essentials", text(rows.getChildAt(0).findViewById(R.id.tvTitle)));
        // The charge is shown as the bare amount, without currency text.
        assertEquals("349", text(rows.getChildAt(0).findViewById(R.id.tvCharge)));
        assertEquals("Probability primer", text(rows.getChildAt(1).findViewById(R.id.tvTitle)));
        assertEquals("20", text(rows.getChildAt(1).findViewById(R.id.tvCharge)));
        // The last row hides its separator.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.mySeparator).getVisibility());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
