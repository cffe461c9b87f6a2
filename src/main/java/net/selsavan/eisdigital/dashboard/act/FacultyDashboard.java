/*
 * Builds the faculty dashboard screen with a flavour-specific content layout, drawer menu, footer
 * and version label. It also adds two options-menu actions that refresh the locally stored batch
 * and course lists from the server. Each sync first asks MasterService how many enquiries are held
 * locally for the current institution, and only a count of zero starts the fetch. The fetch runs
 * as an AsyncTask: a POST with the stored access token runs in the background. The response then
 * returns on the UI thread to a handler that replaces the institution's stored rows and reports
 * the result in a toast.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.Batch;

import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONObject;

/**
 * Faculty Dashboard Screen
 */
public class FacultyDashboard extends AppCompatActivity {

    /**
     * Tag used by the course sync handler's log lines; the batch handler logs under its own
     * literal tag.
     */
    final String LOG_TAG = "EISDig_FacultyDashAct";
    Context context;
    /**
     * Shared loading dialog that both fetch tasks show and dismiss through showProgress.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Used for the enquiry count check and for deleting and saving batches and courses per
     * institution id; it must be created here before any menu action can run.
     */
    MasterService masterService;
    MenuManager menuManager;
    int sdk = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_dashboard);
        context = this;

        UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());

        //Adding layout starts

        LinearLayout layoutFacultyDashboardContentHolder = (LinearLayout) findViewById(R.id.layoutFacultyDashboardContentHolder);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same flavour order as the other dashboards: EIS, then ClassApps, then School, first
        // match wins, and the holder stays empty if none match.
        if (PrefHelper.isEIS(context)) {

            // attachToRoot is false so the holder's layout params apply while addView attaches the
            // view explicitly.
            View view = inflater.inflate(R.layout.content_faculty_dashboard_eis, layoutFacultyDashboardContentHolder, false);
            layoutFacultyDashboardContentHolder.addView(view);
        } else if(PrefHelper.isClassApps(context)) {

            View view = inflater.inflate(R.layout.content_faculty_dashboard_classapps, layoutFacultyDashboardContentHolder, false);
            // setBackground is only available from API 16 (JELLY_BEAN), so older devices take the
            // deprecated setter.
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                layoutFacultyDashboardContentHolder.setBackgroundDrawable( ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            } else {
                layoutFacultyDashboardContentHolder.setBackground( ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            }
            layoutFacultyDashboardContentHolder.addView(view);
        } else if (PrefHelper.isSchool(context)) {

            View view = inflater.inflate(R.layout.content_faculty_dashboard_school, layoutFacultyDashboardContentHolder, false);
            layoutFacultyDashboardContentHolder.addView(view);
        }

        //Adding layout ends

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        masterService = new MasterService(context);

        menuManager = new MenuManager(context);


        UtilityService.setFooterTxt(this);
        View drawerLayout = findViewById(R.id.drawer_layout);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // Unlike the content layout, the title is the same fixed text for every flavour.
        tv_name.setText("Faculty Dashboard");
        menuManager.prepareMenu(drawerLayout);


        //Displaying Version Name, Version Num starts
        String versionName = UtilityService.getDisplayVersionName(context);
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

    public void onAddAttendance(View v) {
        AppNavigator.openAddAttendanceActivity(context);
    }

    /**
     * Opens the same leave list as openLeaveList, starting from the context field instead of this.
     */
    public void onClickMyLeaves(View v) {
        AppNavigator.myLeaves(context);
    }

    public void openUnderDevelopmentMsg(View v) {
        // Four LONG toasts are queued one after another, keeping the message visible for four
        // toast durations.
        for (int i = 0; i < 4; i++)
            Toast.makeText(FacultyDashboard.this, "We are working hard to make this feature live soon for mobile and tab devices. However this feature is currently available from web browser. Sorry for the inconvenience", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does the activity handle
        // it normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showProgress(final boolean show) {
        if (show) {
            // Both fetch tasks drive this one dialog, shown from onPreExecute and dismissed from
            // onPostExecute or onCancelled.
            customDialogWithMsg.showLoading("Loading...");
        } else {
            customDialogWithMsg.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emp_dashboard, menu);
        // Both menu resources are inflated into the same menu, so the shared dashboard items
        // appear alongside the two sync items.
        getMenuInflater().inflate(R.menu.faculty_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two sync ids are consumed here by returning true; every other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_sync_batches:
                onSyncBatches();
                return true;
            case R.id.action_sync_courses:
                onSyncCourses();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getBatchSchedule(View view) {
        AppNavigator.todayMyScheduledBatch(context);
    }

    public void openProfile(View view) {
        AppNavigator.employeeFullview(context);
    }

    public void onSyncBatches() {
        // Enquiries still held locally for this institution block the sync; only a count of
        // exactly zero proceeds to the fetch.
        Integer enquiryDataCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());

        if(enquiryDataCount == 0) {
            loadBatches();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(FacultyDashboard.this)
                    .setTitle("Cannot Sync Batches")
                    .setMessage("Before this you need to sync all ENQUIRIES to Could.")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        // The OK handler is empty, so tapping it just closes the dialog and no
                        // sync starts.
                        public void onClick(final DialogInterface dialog, int id) {
                        }
                    })
                    .create();

            // Button colours are set in the show listener because AlertDialog creates its buttons
            // only when the dialog is shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor( getResources().getColor(R.color.colorPrimary));

                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor( getResources().getColor(R.color.btnCancelText));
                }
            });
            alertDialog.show();
        }
    }

    public void loadBatches() {
        // A new task object is built on every call, since an AsyncTask instance can execute only
        // once.
        new FetchBatchesTask().execute();
    }

    public class FetchBatchesTask extends AsyncTask<Void, Void, String> {

        public FetchBatchesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work, so the loading dialog
            // appears first.
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // No body parameters are sent; the request carries only the URL and the access token.
            Map<String, Object> postDataParams = null;
            // Runs on a background thread: it POSTs to the role-specific REST base plus
            // "/getBatchList" and returns the raw response text.
            String response = HttpUtil.send(UrlHelper.getEisRestUrlWithRole(context) + "/getBatchList", "post", postDataParams, PrefHelper.get(context).getAccessToken());
            return response;
        }

        @Override
        protected void onPostExecute(final String successJson) {
            // Runs back on the UI thread, so the handler can write to the database and show
            // toasts; the dialog is dismissed only after it returns.
            successTaskHandlerBatches(successJson);

            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the dialog has to be dismissed here as
            // well.
            showProgress(false);
        }
    }

    public void successTaskHandlerBatches(String response) {
        try {
            // A null parse result counts as a failure and leaves the stored batches untouched.
            List<Batch> batches = JsonUtil.jsonToList(response, Batch.class);

            if (batches != null) {
                // Delete-then-save replaces the whole set; for example, 5 stored batches and a
                // response of 3 leave exactly those 3 for this institution.
                masterService.deleteAllBatches(PrefHelper.get(context).getInstId());
                masterService.saveBatches(batches, PrefHelper.get(context).getInstId());
                Toast.makeText(FacultyDashboard.this, "Batches - Sync Successful", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FacultyDashboard.this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Parse and database exceptions alike end in this log line and the same failure toast
            // as a null result.
            Log.e("SyncBatch--", ex.toString());
            Toast.makeText(FacultyDashboard.this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSyncCourses() {
        // The same gate as the batch sync: any locally held enquiry for the institution stops the
        // course fetch.
        Integer enquiryDataCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());

        if(enquiryDataCount == 0) {
            loadCourses();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(FacultyDashboard.this)
                    .setTitle("Cannot Sync Courses")
                    .setMessage("Before this you need to sync all ENQUIRIES to Could.")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                        }
                    })
                    .create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor( getResources().getColor(R.color.colorPrimary));

                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor( getResources().getColor(R.color.btnCancelText));
                }
            });
            alertDialog.show();
        }
    }

    void loadCourses() {
        // A fresh task object is needed on each call because an AsyncTask runs only once.
        new FetchCourseTask().execute();
    }

    public class FetchCourseTask extends AsyncTask<Void, Void, String> {

        public FetchCourseTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared loading dialog on the UI thread before the request starts.
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postDataParams = null;
            // Background POST to the role-specific REST base plus "/getCourseList" with the stored
            // access token and no body parameters.
            String response = HttpUtil.send(UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList", "post", postDataParams, PrefHelper.get(context).getAccessToken());
            return response;
        }

        @Override
        protected void onPostExecute(final String successJson) {
            // The course handler runs on the UI thread before the dialog is dismissed.
            successTaskHandlerCourse(successJson);

            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // Covers cancellation, where onPostExecute is never called.
            showProgress(false);
        }
    }

    private void successTaskHandlerCourse(String response) {
        try {
            // When HttpUtil.hasError flags the response, its text is shown verbatim in a long
            // toast and the stored courses are left unchanged.
            if (HttpUtil.hasError(response)) {
                Toast.makeText(FacultyDashboard.this, response, Toast.LENGTH_LONG).show();
                return;
            }

            // A parse failure throws here and falls to the generic catch below before anything is
            // deleted.
            List<Course> courses = JsonUtil.jsonToList(response, Course.class);
            // As with batches, stored courses are replaced only once the response has parsed.
            masterService.deleteAllCourses(PrefHelper.get(context).getInstId());
            masterService.saveCourses(courses, PrefHelper.get(context).getInstId());
            Toast.makeText(this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
        } catch (SQLiteConstraintException ex) {
            // Constraint violations are reported as courses already present; this catch must come
            // before the SQLiteException one because it is a subclass of it.
            Log.e(LOG_TAG, ""+ex);
            Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException ex) {
            // Any other SQLite failure during the delete or save gets the generic sync-failed
            // toast.
            Log.e(LOG_TAG, ""+ex);
            Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // Remaining exceptions, including JSON parse errors, end in a retry prompt.
            Log.e(LOG_TAG, ""+ex);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }
}
