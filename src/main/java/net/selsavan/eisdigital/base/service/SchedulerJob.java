/*
 * Pushes locally saved enquiries to the server and removes the ones the server accepted.
 * syncEnquiry reads the current institute's enquiries through MasterService and, when a connection
 * exists, starts an EnquirySyncTask. That task posts them in the background, and its result goes
 * back on the main thread to successTaskHandler and handlePostSyncTask for local deletion. The
 * startup methods instead ask MasterSyncService to fetch each kind of master data that has no
 * local rows yet. Everything keys on the institute id, role and token taken from PrefHelper.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulerJob {
    private final String LOG_TAG = "EISDIG_SchedulerJob";

    private Context context;
    /**
     * Shared by the enquiry read and the later post-sync delete; each of those paths calls open()
     * before use.
     */
    MasterService masterService;
    MasterSyncService masterSyncService;

    public SchedulerJob(Context context) {
        this.context = context;
        masterService = new MasterService(context);
        masterSyncService = new MasterSyncService(this.context, false);
    }

    public void doIt() {

        Log.i(LOG_TAG, "===========Trigger Fired: doIt()============" + new Date());
        // Each trigger only runs the enquiry sync; master data is synced only through the startup
        // methods.
        syncEnquiry();
    }

    public void syncEnquiry() {
        Log.i(LOG_TAG, "-----------------syncEnquiry()----------------");
        List<EnquiryRest> enquiryList;
        try {
            // open() must come before any query on the service.
            masterService.open();
            enquiryList = masterService.findEnquiryList(PrefHelper.get(context).getInstId());
            // An empty list returns before the connectivity check, so no request is sent.
            if (enquiryList.isEmpty()) {
                Log.i(LOG_TAG, "Enquiry not available to Sync");
                return;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (HttpUtil.hasConnection(connMgr)) {
                // The upload runs asynchronously, so failures inside the task are not caught by
                // the surrounding try.
                new EnquirySyncTask(enquiryList).execute();
            } else {
                Log.i(LOG_TAG, "No internet connection to Sync.");
            }
        } catch (Throwable t) {
            // Any failure while reading or starting the task is only logged, leaving the enquiries
            // stored for a later run.
            Log.e(LOG_TAG, t + "");
        }

    }

    /**
     * Runs on the main thread from onPostExecute; the response is only parsed when
     * HttpUtil.hasError does not flag it.
     */
    private void successTaskHandler(String result) {
        try {
            if (HttpUtil.hasError(result)) {
                Log.e(LOG_TAG, result);
                return;
            }

            // Expects a JSON array of objects with id, status and message; a missing key throws,
            // is logged below, and nothing is deleted.
            JSONArray jsonArr = new JSONArray(result);
            List<SyncStatus> syncStatusList = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                SyncStatus syncS = new SyncStatus(jsonObj.getString("id"), jsonObj.getBoolean("status"), jsonObj.getString("message"));
                syncStatusList.add(syncS);
            }
            handlePostSyncTask(syncStatusList);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while enquiry sync request: " + e);
        }
    }

    //Handle post sync task
    void handlePostSyncTask(List<SyncStatus> syncStatusList) {
        // Joins the ids the server marked successful into a comma list, e.g. statuses (5,true),
        // (6,false), (7,true) give "5,7" and enquiry 6 stays stored.
        StringBuilder sb = new StringBuilder();
        for (SyncStatus syncStatus : syncStatusList) {
            if (syncStatus.getStatus()) {//delete data locally
                sb.append(syncStatus.getId());
                sb.append(",");
            }
        }
        // Drops the trailing comma; with no successes the builder stays empty and an empty string
        // is passed on.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        masterService.open();
        // The service is reopened here because this runs later on the main thread, after the
        // background upload has finished.
        masterService.deleteEnquiryBulk(sb.toString());
        Log.i(LOG_TAG, "Enquiries moved on Cloud successfully");
    }


    public void syncMastersForStudentStartup() {
        // Only the form configuration is checked and fetched here, using the logged-in user's
        // institute id, role and token.
        if (!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
                    PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG, "===Call masterSyncService.syncInstFormConfigProps()===");
        }
    }

    public void syncAllMasterOnStartup(){
        // Each master type is checked on its own and fetched only when the count for this
        // institute is below 1, so types already stored are not requested again.
        if (masterService.getCollegeCount(PrefHelper.get(context).getInstId()) < 1) {
            Log.i(LOG_TAG, "===Call masterSyncService.syncColleges()===");
            masterSyncService.syncColleges();
        }
        if (masterService.getCourseCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncCourses();
            Log.i(LOG_TAG, "===Call masterSyncService.syncCourses()===");
        }
        if (masterService.getMediumCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncMediums();
            Log.i(LOG_TAG, "===Call masterSyncService.syncMediums()===");
        }
        if (masterService.getBatchCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncBatches();
            Log.i(LOG_TAG, "===Call masterSyncService.syncBatches()===");
        }
        if (masterService.getEnquirySourceCount(PrefHelper.get(context).getInstId()) < 1) {
            masterSyncService.syncEnqSources();
            Log.i(LOG_TAG, "===Call masterSyncService.syncEnqSources()===");
        }
        if (!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
                    PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
            Log.i(LOG_TAG, "===Call masterSyncService.syncInstFormConfigProps()===");
        }
        if (!masterService.isLeadStatusAvailable(PrefHelper.get(context).getInstId())) {
            masterSyncService.syncLeadStatus();
            Log.i(LOG_TAG, "===Call masterSyncService.syncLeadStatus()===");
        }
    }

    /**
     * Inner class, so it reaches the outer context and successTaskHandler without having them
     * passed in.
     */
    public class EnquirySyncTask extends AsyncTask<Void, Void, String> {
        List<EnquiryRest> enquiryList;

        public EnquirySyncTask(List<EnquiryRest> enquiryList) {
            this.enquiryList = enquiryList;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The whole list is serialized to JSON and sent as a single form parameter named
            // enquiryList.
            String json = JsonUtil.objectToJson(enquiryList);
            Map<String, String> params = new HashMap<>();
            params.put("enquiryList", json);
            // The target is the role-scoped REST base plus /enquiry/bulkSave, authorised with the
            // stored access token.
            return HttpUtil.send(UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave", "post",
                    params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // The raw response, error or not, goes to successTaskHandler, which decides what to
            // delete.
            successTaskHandler(result);
        }
    }
}
