/*
 * Hosts the dashboard screen: a left navigation drawer with seven actions and a bottom navigation
 * bar that swaps fragments into the content frame. Drawer taps go through selectItem. For the
 * first two entries it selects the matching bottom item, so the bottom bar's listener does the
 * fragment swap and title change. Other entries navigate, reconfigure, log out or show a toast.
 * initComponents must run before onCreate wires the drawer and bar. A storage-permission result
 * starts a download described by the public uploadBatchDataDTO field.
 */
package com.selsavan.openlms.dashboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.fragment.Fragment1;
import com.selsavan.openlms.dashboard.home.FragmentHome;
import com.selsavan.openlms.dto.ObjectDrawerItem;
import com.selsavan.openlms.service.AppNavigatorOpenLms;
import com.selsavan.openlms.service.BottomMenuHelper;
import com.selsavan.openlms.service.DrawerItemCustomAdapter;
import com.selsavan.openlms.service.OpenLmsCommonService;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before initComponents, because the services built there
     * take it as their context.
     */
    Context context;

    LoginServiceNew loginService;
    MasterSyncService masterSyncService;
    OpenLmsCommonService openLmsCommonService;

    DrawerLayout drawer_layout;
    LinearLayout linLayoutDrawer;
    ListView left_drawer_list_view;
    /**
     * Row view last highlighted by a drawer tap, kept so the next tap can reset it to white.
     */
    android.view.View prevSelectedView;
    CharSequence mDrawerTitle, mTitle;
    DrawerItemCustomAdapter adapter;
    ActionBarDrawerToggle mDrawerToggle;

    BottomNavigationView bottom_navigation;
    /**
     * Describes the file to download once storage permission is granted;
     * onRequestPermissionsResult only reads it and does nothing when it is null.
     */
    public UploadBatchDataDTO uploadBatchDataDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stud_dash);

        context = this;

        initComponents();

        // Array order matters because selectItem switches on the clicked position, so index 0 is
        // Dashboard and index 6 is Logout; reordering entries here means reordering its cases.
        ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[7];

        drawerItem[0] = new ObjectDrawerItem(R.drawable.ic_home_24dp, "Dashboard");
        drawerItem[1] = new ObjectDrawerItem(R.drawable.ic_arrow_right_24dp, "Fragment 1");
        drawerItem[2] = new ObjectDrawerItem(R.drawable.ic_goal_24dp, "Choose Goal");
        drawerItem[3] = new ObjectDrawerItem(R.drawable.ic_sync_24dp, "Re-Configure");
        drawerItem[4] = new ObjectDrawerItem(R.drawable.ic_star_24dp, "Rate us");
        drawerItem[5] = new ObjectDrawerItem(R.drawable.ic_share_24dp, "Share");
        drawerItem[6] = new ObjectDrawerItem(R.drawable.ic_power_24dp, "Logout");

        adapter = new DrawerItemCustomAdapter(this, R.layout.menu_drawer_item_layout, drawerItem);
        left_drawer_list_view.setAdapter(adapter);

        left_drawer_list_view.setOnItemClickListener(new DashboardActivity.DrawerItemClickListener());

        mDrawerTitle = getTitle();
        mTitle = getTitle();
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, R.drawable.ic_menu_inverse_24dp, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle as listener keeps the menu indicator in step with the drawer
        // opening and closing.
        drawer_layout.setDrawerListener(mDrawerToggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_inverse_24dp);
        }
        // Synced here and again in onPostCreate, after any saved state is restored, so the
        // indicator matches the drawer's actual state.
        mDrawerToggle.syncState();

        // Puts a "New" badge on the Fragment 1 bottom item through the helper.
        BottomMenuHelper.showBadge(context, bottom_navigation, R.id.menu_f1, "New");

        // Must be registered before selectItem(0) below, since that call reaches this listener
        // through setSelectedItemId to load the first fragment.
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_home) {
                    FragmentHome fragmentHome = new FragmentHome();
                    // Each selection builds a new fragment and replaces whatever occupies
                    // content_frame; nothing is added to the back stack.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentHome).commit();

                    mTitle = "Dashboard";
                    setTitle(mTitle);
                } else if (id == R.id.menu_f1) {
                    Fragment1 fragment1 = new Fragment1();
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment1).commit();

                    mTitle = "Fragment 1";
                    setTitle(mTitle);
                } else if (id == R.id.menu_f2) {
                    reconfigureSettings();
                }else if(id == R.id.menu_f3){
                    Toast.makeText(context, "My Subs",
                            Toast.LENGTH_SHORT).show();
                    AppNavigatorOpenLms.mySubscription(context);
                }
                // Returning true for every item, including unmatched ids, marks the tapped item as
                // selected.
                return true;
            }
        });

        // Opens on the Dashboard: selectItem(0) selects menu_home, whose listener loads
        // FragmentHome and sets the title.
        selectItem(0);

        UtilityService.setDrawerTxt(linLayoutDrawer, context);
    }

    private void initComponents(){
        loginService = new LoginServiceNew();
        masterSyncService = new MasterSyncService(context, true);
        openLmsCommonService = new OpenLmsCommonService(context, true);

        drawer_layout = findViewById(R.id.drawer_layout);
        left_drawer_list_view = findViewById(R.id.left_drawer_list_view);
        linLayoutDrawer = findViewById(R.id.linLayoutDrawer);
        bottom_navigation = findViewById(R.id.bottom_navigation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overridden so every title change, including those from the bottom navigation listener, is
     * stored in mTitle and shown on the support action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        try {
            // getSelectedItem returns the adapter item at the list's selected position, which
            // selectItem sets. When that is the Dashboard entry, Back reselects it instead of
            // leaving. Any other item, no item, or an exception from the cast falls back to the
            // default Back behaviour.
            ObjectDrawerItem item = (ObjectDrawerItem)left_drawer_list_view.getSelectedItem();
            if(item != null && item.name.equals("Dashboard")){
                selectItem(0);
            }else{
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            // Highlights the tapped row in light gray and resets the previously highlighted row to
            // white, so at most one row stays highlighted.
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_xLight));
            if(prevSelectedView != null)
                prevSelectedView.setBackgroundColor(context.getResources().getColor(R.color.white));

            prevSelectedView = view;

            selectItem(position);
        }
    }

    /**
     * Runs the action for a drawer position. In every case, unknown positions included, it then
     * marks that row checked and selected and closes the drawer. Positions 0 and 1 act by
     * selecting a bottom navigation item.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                showHomeFragment();
                break;
            case 1:
                showFragment1();
                break;
            case 2:
                AppNavigatorOpenLms.chooseGoal(context);
                break;
            case 3:
                reconfigureSettings();
                break;
            case 4:
                Toast.makeText(context, "Rate Us",
                        Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(context, "Share And Earn",
                        Toast.LENGTH_SHORT).show();
                break;
            case 6:
                loginService.logoutFromApp(context);
                break;
            default:
                break;
        }

        left_drawer_list_view.setItemChecked(position, true);
        left_drawer_list_view.setSelection(position);
        drawer_layout.closeDrawer(linLayoutDrawer);
    }

    public void reconfigureSettings(){
        openLmsCommonService.openLmsReconfigure();
    }

    private void showHomeFragment() {
        // setSelectedItemId fires the bottom bar's listener, which does the actual fragment
        // replacement.
        bottom_navigation.setSelectedItemId(R.id.menu_home);
    }

    private void showFragment1() {
        bottom_navigation.setSelectedItemId(R.id.menu_f1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage request code is handled; other codes are ignored after the
        // superclass call.
        switch (requestCode){
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE:{
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as denied and shows the error toast.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(uploadBatchDataDTO != null){
                        DownloadDataService downloadDataService = new DownloadDataService(context);
                        downloadDataService.download(uploadBatchDataDTO.getUploadPath(),
                                uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                    }

                }else{
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
