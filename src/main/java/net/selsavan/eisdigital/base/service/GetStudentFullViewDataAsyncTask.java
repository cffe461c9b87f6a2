/*
 * Fetches a student's profile data and navigates to the profile view. It shows a loading dialog,
 * POSTs the caller's params with the stored access token, and parses the reply into
 * StudentProfileBasicDetails. It passes the enquiry id, plus the institute id and code read back
 * from the same params, to AppNavigator.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;

import java.util.Map;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetStudentFullViewDataAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    Map<String, Object> params;

    public GetStudentFullViewDataAsyncTask(Context context, Map<String, Object> params) {
        this.context = context;
        this.params = params;
        // The dialog is created in the constructor, so onPreExecute can show it straight away.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customDialogWithMsg.showLoading("Fetching Student Data...");
    }

    @Override
    protected String doInBackground(Void... voids) {

        String responseMsg = null;
        // Any Throwable during the request is logged, and an error message string is returned
        // instead, so the handler still receives a value.
        try {
            
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/studentProfileData";
            String token = PrefHelper.get(context).getAccessToken();

            responseMsg = HttpUtil.send(url, "post", params, token);

        } catch (Throwable e) {
            Log.e("LoadStudentData--", " Exception in fetching user profile data Exception:" + e);
            responseMsg = "ERROR: Failed to find details";
        }

        return responseMsg;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The handler runs before the dialog is dismissed.
        getStudentDataSuccessHandler(result);
        customDialogWithMsg.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        customDialogWithMsg.dismiss();
    }

    private void getStudentDataSuccessHandler(String responseMsg) {
        if (HttpUtil.hasError(responseMsg) || HttpUtil.isFailed(responseMsg)) {
            customDialogWithMsg.showFailMessage("Failed to get student data", true);

        } else {
            StudentProfileBasicDetails studentProfileBasicDetails = JsonUtil.jsonToObject(responseMsg, StudentProfileBasicDetails.class);
            // If parsing returns null, nothing happens and no message is shown.
            if (studentProfileBasicDetails != null) {
                
                
                
                // The id is parsed from its string form, so either the Integer 12 or the String
                // "12" gives 12. A non-numeric value throws NumberFormatException, and params must
                // not be null.
                Integer instituteId = (params.get("instituteId") != null) ? Integer.parseInt(params.get("instituteId").toString()): null;
                String instituteCode = (params.get("instituteCode") != null) ? params.get("instituteCode").toString(): null;
                
                AppNavigator.studentProfileView(context, studentProfileBasicDetails.getEnquiryId(), instituteId, instituteCode, studentProfileBasicDetails);
                
            }
        }
    }

}
