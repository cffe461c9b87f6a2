/*
 * Refreshes OpenLMS setup for the logged-in user. It asks MasterSyncService to reconfigure with
 * the stored access token, then fetches video library login details over HTTP and saves the
 * returned URL, student id and role to preferences. The isDialog flag goes to MasterSyncService
 * and also decides whether this class creates a loading dialog, so false runs the fetch with no
 * loading UI.
 */
package com.selsavan.openlms.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class OpenLmsCommonService{

    final String LOG_TAG = "OpenLMS_commonSer";
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    MasterSyncService masterSyncService;

    public OpenLmsCommonService(Context context,boolean isDialog) {
        this.context = context;
        masterSyncService = new MasterSyncService(context,isDialog);
        if(isDialog)
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    public void  openLmsReconfigure(){
        // Reconfigure is called first and the fetch task is started right after. The token is read
        // again from PrefHelper inside the task.
        masterSyncService.openLmsReconfigure(PrefHelper.get(context).getAccessToken());
        fetchVidLibDetails();
    }

    public void fetchVidLibDetails() {
        new FetchVideoLibDetails().execute();
    }

   public  class FetchVideoLibDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is null when the service was built with isDialog false, and the task then
            // shows no loading indicator.
            if (customDialogWithMsg != null)
                customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {

                String url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/videoLibLoginDetail";

                // Runs off the UI thread: a GET with no body, authorised by the current access
                // token.
                return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {

            try {
               // Dismissed before any check, so the dialog closes even for empty, error or
               // unparsable responses.
               if (customDialogWithMsg != null)
                    customDialogWithMsg.dismiss();

                if (StringUtility.isNotEmpty(response)) {

                    if (!HttpUtil.hasError(response)) {

                        // If parsing throws, or yields null so the next getter throws, the catch
                        // logs it and the preferences keep their previous values.
                        VideoLibLoginDetail videoLibLoginDetail = JsonUtil.jsonToObject(response, VideoLibLoginDetail.class);



                        String videoLibURL = videoLibLoginDetail.getVidLibUrl();
                        Integer videoLibLoggedInStudentId = videoLibLoginDetail.getStudentId();
                        String videoLibLoggedInLoginRole = videoLibLoginDetail.getRole();

                        PrefHelper.storeVideoLibURL(context, videoLibURL,
                                videoLibLoggedInStudentId, videoLibLoggedInLoginRole);

                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e + "");
            }

        }
    }
}
