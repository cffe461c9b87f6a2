/*
 * Checks the navigation drawer built on each dashboard. drawer() takes the MenuAdapter from the
 * ev_menu ExpandableListView, groups() lists its group names, and click() clicks every child whose
 * rest action matches. login() starts the server and logs in with the password loginId + "123"
 * before building the dashboard, so the drawer reflects that user's menus. The tests compare group
 * lists, open a child's screen, find screens that are reached by class name through the AppNav
 * log, and watch a dialog while reports query the server.
 */
package net.selsavan.eisdigital.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ExpandableListView;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.base.hib.PermissionApp;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.hrm.EmployeeFullviewActivity;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The drawer: permitted groups, the asset menus, a child opens its screen, reports ask the server. */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {

    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePermittedGroupsThenSetting() {
        MenuAdapter menu = drawer(login("operator", OperatorDashboardActivity.class));
        // Setting comes after the permitted groups; group 1, Attendance, holds a single child.
        assertEquals("[Enquiry, Attendance, Leave, Communication, Visitors, Setting]", groups(menu).toString());
        assertEquals("Add Attendance", ((SubMenu) menu.getChild(1, 0)).getName());
        assertEquals(1, menu.getChildrenCount(1));
    }

    @Test
    public void withoutPermittedMenusShowsTheDefaultsAndMergesASettingGroup() {
        // This test logs in itself because it must change the local menu data before any dashboard
        // is built.
        TestServer.start();
        TestServer.login("operator", "operator123");
        MasterService masterService = new MasterService(app);
        // Removes each permitted menu's permission apps and then every module app of institute 1;
        // with no permitted menus left, the drawer falls back to 13 default groups running from
        // Enquiry to Setting.
        for (Menu m : masterService.findAllPermittedMenus(1)) masterService.deleteAllPermissionApp(m.getInstModuleAppId(), 1);
        masterService.deleteAllInstModuleApp(1);
        List<String> groups = groups(drawer(Robolectric.buildActivity(OperatorDashboardActivity.class).setup().get()));
        assertEquals(13, groups.size());
        assertEquals("Enquiry", groups.get(0));
        assertEquals("Setting", groups.get(12));

        // A single Setting module, id 99, with one child Profile whose rest action is myProfile.
        PermissionApp profile = new PermissionApp();
        profile.setName("Profile");
        profile.setRestAction("myProfile");
        profile.setInstModuleAppId(99);
        InstModuleApp setting = new InstModuleApp();
        setting.setInstModuleAppId(99);
        setting.setName("Setting");
        setting.setPermissionApps(Collections.singletonList(profile));
        // The module is saved before its permission apps, both under institute 1.
        masterService.saveAllInstModuleApp(Collections.singletonList(setting), 1);
        masterService.saveAllInstPermissionApp(setting.getPermissionApps(), 1);
        MenuAdapter menu = drawer(Robolectric.buildActivity(OperatorDashboardActivity.class).setup().get());
        assertEquals("[Setting]", groups(menu).toString());
        // Only the saved Setting group shows, yet it has 7 children, so its one stored child is
        // merged with further Setting entries.
        assertEquals(7, menu.getChildrenCount(0));
    }

    @Test
    public void aChildOpensItsScreenOrLooksItUpByName() {
        Activity dashboard = login("admin", AdminDashboardActivity.class);
        click(dashboard, "myProfile");
        // myProfile starts EmployeeFullviewActivity directly, which shows up as the next started
        // intent.
        assertEquals(EmployeeFullviewActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        click(dashboard, "inbox");
        // inbox leaves no started intent to read, so the test looks for the screen's class name in
        // the AppNav log.
        assertTrue(appNavLog().contains("net.selsavan.eisdigital.inbox.InboxActivity"));
    }

    @Test
    public void reportsAskTheServerForTheBranchesFirst() {
        Activity dashboard = login("manager", ManagerDashboardActivity.class);
        click(dashboard, "reports");
        // The dialog shows at once while the branch request is out; once the log names the report
        // options screen, the dialog has closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestServer.await(() -> appNavLog().contains("net.selsavan.eisdigital.multibranch.MultiBranchReportOptionsActivity"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private Activity login(String loginId, Class<? extends Activity> dashboard) {
        TestServer.start();
        // Every test user's password is its login id followed by 123.
        TestServer.login(loginId, loginId + "123");
        return Robolectric.buildActivity(dashboard).setup().get();
    }

    private static MenuAdapter drawer(Activity dashboard) {
        return (MenuAdapter) ((ExpandableListView) dashboard.findViewById(R.id.ev_menu)).getExpandableListAdapter();
    }

    private static List<String> groups(MenuAdapter menu) {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < menu.getGroupCount(); g++) names.add(((Menu) menu.getGroup(g)).getName());
        return names;
    }

    /**
     * getChildView is given a null convertView, so each match is a freshly built row whose click
     * handler runs; a rest action that matches no child clicks nothing.
     */
    public static void click(Activity dashboard, String restAction) {
        MenuAdapter menu = drawer(dashboard);
        for (int g = 0; g < menu.getGroupCount(); g++)
            for (int c = 0; c < menu.getChildrenCount(g); c++)
                if (((SubMenu) menu.getChild(g, c)).getRestAction().equals(restAction))
                    menu.getChildView(g, c, false, null, dashboard.findViewById(R.id.ev_menu)).performClick();
    }

    private static String appNavLog() {
        StringBuilder log = new StringBuilder();
        // Joins every AppNav message with a newline so that one contains() search covers them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppNav")) log.append(item.msg).append('\n');
        return log.toString();
    }
}
