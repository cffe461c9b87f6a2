/*
 * A Robolectric test that opens each of the five back-office dashboards after logging in with that
 * role's account. For each dashboard it checks the title text and the drawer's group count. It
 * also checks that the drawer's last group is "Setting" and starts expanded, that the footer shows
 * the institute name, and that the version text ends with 1.0.1.
 */
package net.selsavan.eisdigital.dashboard.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selsavan.mobile.menu.Menu;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each back-office dashboard: its title, its drawer with the Setting group open, the footer. */
@RunWith(RobolectricTestRunner.class)
public class EmpDashboardActivityTest {

    @Test
    public void eachBackOfficeDashboardOpensWithItsTitleAndDrawer() {
        // Each row holds the login id, the dashboard class, the expected title and the expected
        // number of drawer groups; the password is the id plus "123".
        Object[][] dashboards = {{"admin", AdminDashboardActivity.class, "Admin Dashboard", 14},
                {"manager", ManagerDashboardActivity.class, "Manager Dashboard", 9},
                {"operator", OperatorDashboardActivity.class, "Operator Dashboard", 6},
                {"employee", EmpDashboardActivity.class, "Employee Dashboard", 6},
                {"faculty", FacultyDashboard.class, "Faculty Dashboard", 6}};
        for (Object[] d : dashboards) {
            // The server is started again before each login so that every dashboard begins from
            // the same state.
            TestServer.start();
            TestServer.login((String) d[0], d[0] + "123");
            // The cast is unchecked, but every class in the table extends Activity.
            Activity dashboard = Robolectric.buildActivity((Class<? extends Activity>) d[1]).setup().get();
            assertEquals(d[2], ((TextView) dashboard.findViewById(R.id.tv_name)).getText().toString());
            ExpandableListView menu = dashboard.findViewById(R.id.ev_menu);
            int groups = menu.getExpandableListAdapter().getGroupCount();
            // The login id is the assertion message, so a wrong group count names the role that
            // failed.
            assertEquals(d[0].toString(), d[3], groups);
            // The last group is always "Setting", whatever the number of groups, and it must
            // already be expanded.
            assertEquals("Setting", ((Menu) menu.getExpandableListAdapter().getGroup(groups - 1)).getName());
            assertTrue(menu.isGroupExpanded(groups - 1));
            assertEquals("Riverside Institute", ((TextView) dashboard.findViewById(R.id.footerInstName)).getText().toString());
            assertTrue(((TextView) dashboard.findViewById(R.id.tvAppVer)).getText().toString().endsWith("1.0.1"));
        }
    }
}
