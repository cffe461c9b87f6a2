/*
 * Runs the logout flow. Logout is refused while unsynced enquiries exist for the stored institute,
 * and it needs a network connection. When no FCM token is stored, the user is logged out locally
 * right away. Otherwise a confirmation dialog starts LogoutTask, which asks the server to delete
 * the device's FCM token. Only when that reply has no error does it log out locally and finish the
 * Activity.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.eislib.R;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class LoginServiceNew {
    final String LOG_TAG="login_service_lib";

    public void logoutFromApp(final Context context) {

        MasterService masterService=new MasterService(context);
        // The service is opened before it is queried for the enquiry count.
        masterService.open();
        // A count above zero blocks logout and shows a message instead.
        if(masterService.getEnquiryCount(PrefHelper.get(context).getInstId())>0){

            CustomDialogWithMsg customDialogWithMsg = new CustomDialogWithMsg(context,false);
            customDialogWithMsg.showDialogMessage("Cannot Logout","Before logout you need to sync all Enquiries to cloud.",false);

        }else {

            // If the connectivity check itself throws, the error is logged and logout carries on
            // as if a connection exists.
            try {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean hasInternet = HttpUtil.hasConnection(connMgr);
                if (!hasInternet) {
                    Toast.makeText(context, "No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, e.getMessage());
            }


            // With no stored FCM token there is nothing to unregister on the server, so the local
            // logout happens without confirmation.
            if (StringUtility.isEmpty(PrefHelper.get(context).getAppFcmToken())) {

                AppNavigatorLib.logout(context);

                ((Activity) context).finish();

                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setTitle("Confirm Logout?")
                    .setMessage("This action will Logout you.\n" + "Next time you have to re-login.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                // The server identifies the device registration to remove by this
                                // token and platform.
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("fcmUserToken", PrefHelper.get(context).getAppFcmToken());
                                params.put("devicePlatform", "Android");
                                new LogoutTask(context, params).execute();
                            } catch (Throwable e) {
                                Log.e(LOG_TAG, e.toString());
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null);

            final AlertDialog dialog = builder.create();

            // The button colours are set in the show listener, because getButton returns the
            // buttons only once the dialog has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            context.getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        }
    }

    private class LogoutTask extends AsyncTask<Void, Void, String> {

        Context context;
        CustomDialogWithMsg customDialogWithMsg;
        Map<String, Object> requestParams;

        public LogoutTask(Context context, Map<String, Object> requestParams) {

            this.context = context;
            this.requestParams = requestParams;
            customDialogWithMsg = new CustomDialogWithMsg(context,false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/fcm/deleteUserToken";
            String token = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(url, "post", requestParams, token);
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is dismissed first. On an error result the raw response is
            // toasted and the user stays logged in.
            customDialogWithMsg.dismiss();
            try {
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                }

                // The local logout happens only after the server call returned without error; any
                // exception here shows a retry toast.
                AppNavigatorLib.logout(context);

                ((Activity) context).finish();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to process logout, try again", Toast.LENGTH_LONG).show();
            }
        }

    }
}
