/*
 * Builds the employee dashboard screen. onCreate picks one of three content layouts according to
 * the app flavour PrefHelper reports, then sets the title, footer, drawer menu and version label.
 * The public methods that take a View serve as click callbacks and hand navigation to
 * AppNavigator. The context field is assigned to the activity itself at the top of onCreate, so
 * the handlers that read it depend on creation having run. onBackPressed works on the same
 * drawer_layout that MenuManager prepares.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Employee Dashboard Screen
 */
public class EmpDashboardActivity extends AppCompatActivity {

    final String LOG_TAG = "EISDig_EmpDashAct";
    Context context;
    MenuManager menuManager;
    ProgressDialog progress;

    /**
     * Captured once when the activity object is built; onCreate compares it with JELLY_BEAN to
     * choose the background setter.
     */
    int sdk = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_dashboard);
        context = this;

        // The rating popup is tied to the institution id held in the stored preferences.
        UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());

        //Adding layout starts

        LinearLayout layoutEmployeeDashboardContentHolder = (LinearLayout) findViewById(R.id.layoutEmployeeDashboardContentHolder);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The flavour checks run in order EIS, ClassApps, School and the first true one wins; if
        // none match, the holder is left empty.
        if (PrefHelper.isEIS(context)) {

            // attachToRoot is false so the holder's layout params are applied while the view is
            // added explicitly on the next line.
            View view = inflater.inflate(R.layout.content_emp_dashboard_eis, layoutEmployeeDashboardContentHolder, false);
            layoutEmployeeDashboardContentHolder.addView(view);
        } else if(PrefHelper.isClassApps(context)) {

            View view = inflater.inflate(R.layout.content_emp_dashboard_classapps, layoutEmployeeDashboardContentHolder, false);
            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
            // deprecated setBackgroundDrawable.
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                layoutEmployeeDashboardContentHolder.setBackgroundDrawable( ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            } else {
                layoutEmployeeDashboardContentHolder.setBackground( ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            }
            layoutEmployeeDashboardContentHolder.addView(view);
        } else if (PrefHelper.isSchool(context)) {

            View view = inflater.inflate(R.layout.content_emp_dashboard_school, layoutEmployeeDashboardContentHolder, false);
            layoutEmployeeDashboardContentHolder.addView(view);
        }

        //Adding layout ends

        menuManager = new MenuManager(context);


        UtilityService.setFooterTxt(this);
        View drawerLayout = findViewById(R.id.drawer_layout);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // ClassApps builds the title from its employee label (capp_emp_label); other apps show a
        // fixed title.
        if (PrefHelper.isClassApps(context)) {
            String empDash = getResources().getString(R.string.capp_emp_label) + " Dashboard";
            tv_name.setText(empDash);
        } else {
            tv_name.setText("Employee Dashboard");
        }
        // The drawer root found above is passed in so the menu is built inside this screen's
        // drawer.
        menuManager.prepareMenu(drawerLayout);

        // Created here but only shown or dismissed through showProgress.
        progress = new ProgressDialog(this);

        // Any Throwable from the footer call is printed and swallowed, so setup continues to the
        // version label.
        try {
            UtilityService.setFooterTxt(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //Displaying Version Name, Version Num starts
        String versionName = UtilityService.getDisplayVersionName(this);
        // The label is only written when a version name is available; otherwise the layout's own
        // text stays.
        if (StringUtility.isNotEmpty(versionName)) {
            TextView tvAppVer = findViewById(R.id.tvAppVer);
            tvAppVer.setText(getResources().getString(R.string.appVer)+versionName);
        }
        //Displaying Version Name, Version Num ends
    }


    public void openLeaveList(View v) {
        AppNavigator.myLeaves(this);
    }

    public void openInbox(View v) {
        AppNavigator.inbox(this);
    }

    public void openUnderDevelopmentMsg(View v) {
        // Four LONG toasts are queued back to back, so the same message stays on screen for four
        // toast durations in a row.
        for (int i = 0; i < 4; i++)
            Toast.makeText(EmpDashboardActivity.this, "We are working hard to make this feature live soon for mobile and tab devices. However this feature is currently available from web browser. Sorry for the inconvenience", Toast.LENGTH_LONG).show();
    }

    public void openProfile(View v) {
        AppNavigator.employeeFullview(context);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, Back only closes it; a second press reaches the default handling
        // and leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showProgress(final boolean show) {
        if (show) {
            progress.show();
            // The message is set after show, and ProgressDialog updates the visible text in place.
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emp_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is matched here, so every selection falls through to the superclass handling.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void getBatchSchedule(View view) {
        AppNavigator.todayMyScheduledBatch(context);
    }
}
