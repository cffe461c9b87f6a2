/*
 * Stores the outcome of a login and routes the user to a role-specific dashboard. saveInstData
 * splits the returned token, fills in a missing role or user name from it, and saves the institute
 * logo. It then stores everything in preferences, optionally subscribes to an FCM topic named
 * after the role, and replaces the locally stored module apps and permissions. loadDashboard reads
 * the stored role back from preferences, runs the matching startup work, starts the dashboard and
 * finishes the current Activity. loginSuccessHandler runs these two steps in order, with
 * keep-me-logged-in set to true.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.EisDigitalStartup;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.EmpDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.FacultyDashboard;
import net.selsavan.eisdigital.dashboard.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.dashboard.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.act.StudentDashboardActivity;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class LoginService {

    private final String LOG_TAG = "LoginService";

    public void saveInstData(final Context context, RestLoginResponseDto restLoginResponseDto, String username, boolean keepMeLogin) {

        // token format: jwtToken###role###userName
        String[] jwtTokenArray = restLoginResponseDto.getJwtToken().split("###");

        // jwtToken
        restLoginResponseDto.setJwtToken(jwtTokenArray[0]);

        // The token part is used only when the response's own role is empty. That index needs at
        // least two ###-separated parts. For example, "abc###Admin###user1" gives the token "abc",
        // the role "Admin" and the user name "user1".
        if (StringUtility.isEmpty(restLoginResponseDto.getRole())) {
            restLoginResponseDto.setRole(jwtTokenArray[1]);
        }

        // The third part is optional, which is why the length is checked before it is read.
        if (StringUtility.isEmpty(restLoginResponseDto.getUserName()) && jwtTokenArray.length > 2) {
            restLoginResponseDto.setUserName(jwtTokenArray[2]);
        }

        if (StringUtility.isNotEmpty(restLoginResponseDto.getLogoPath())) {
            saveInstLogoToLocal(context, restLoginResponseDto.getLogoPath(), restLoginResponseDto.getLoggedInInstCode());
        }

        // Preferences are stored before the FCM and permission steps, because both of them read
        // the role and institute id back through PrefHelper.
        PrefHelper.storeSharedPreference(context, restLoginResponseDto, username, keepMeLogin);

        //FCM  Subscribe user role for notifications (the role that was just stored)
        if(context.getResources().getString(R.string._eis_fcm_status).equalsIgnoreCase("true")){
            subscribeNotificationTopic(context);
        }

        // Permissions
        try {
            
            // The local apps and permissions are replaced only when the response carries apps;
            // otherwise the previously stored data stays.
            if (restLoginResponseDto.getInstModuleApps() != null && !restLoginResponseDto.getInstModuleApps().isEmpty()) {

                MasterService masterService = new MasterService(context);
                // First Delete existing data:
                
                List<Menu> activeMenus = null;

                // The currently permitted menus are read first, so the permissions of each of
                // their apps can be deleted before the apps themselves.
                activeMenus = masterService.findAllPermittedMenus(PrefHelper.get(context).getInstId());

                if (activeMenus != null) {
                    for (Menu menu : activeMenus) {
                        masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), PrefHelper.get(context).getInstId());
                    }
                }
                
                
                // Deleting
                masterService.deleteAllInstModuleApp(PrefHelper.get(context).getInstId());

                // INSERTING
                masterService.saveAllInstModuleApp(restLoginResponseDto.getInstModuleApps(), PrefHelper.get(context).getInstId());

                // permissionApps
                for (InstModuleApp instModuleApp : restLoginResponseDto.getInstModuleApps()) {
                    masterService.saveAllInstPermissionApp(instModuleApp.getPermissionApps(), restLoginResponseDto.getLoggedInInstId());
                }

            }
        } catch (Exception e) {
            Log.e("SavePermissions--", e.toString());
        }

    }


    /**
     * The logo is downloaded from the upload root and saved as "instAppLogo_" plus the institute
     * code plus ".png". Any failure is logged and ignored.
     */
    private void saveInstLogoToLocal(Context context, String logoPath, String instCode) {
        try {

            Bitmap bitmap = ImageUtility.getBitmapByUrl(UrlHelper.getUploadAccessRoot(context) + logoPath);
            if (bitmap != null) {
                FileUtility.createServerImagesDIR();
                FileUtility.storeServerImages(bitmap, "instAppLogo_" + instCode + ".png");
            }

        } catch (Throwable e) {
            Log.e(LOG_TAG, "Failed to store Institute Logo: " + e.getMessage());
        }
    }

    /**
     * Rejects only names that contain a space character.
     */
    public boolean isValidIdentifier(String username) {
        return !username.contains(" ");
    }


    /**
     * Requires at least six characters: "abc123" passes, "abc12" fails.
     */
    public boolean isPasswordValid(String password) {
        return password.length() > 5;
    }


    public void loginSuccessHandler(Context context, RestLoginResponseDto restLoginResponseDto, String username) {

        saveInstData(context, restLoginResponseDto, username, true);
        loadDashboard(context);
    }

    public void loadDashboard(Context context) {

        // Does nothing when no user is logged in.
        if (!PrefHelper.isUserLoggedIn(context)) {
            return;
        }

        // DASHBOARD
        Intent dashIntent = null;

        // The role is matched exactly and with case. An unrecognised role leaves dashIntent null,
        // so nothing is started.
        if (PrefHelper.get(context).getRole().equals("Admin")) {
            dashIntent = new Intent(context, AdminDashboardActivity.class);
        } else if (PrefHelper.get(context).getRole().equals("Student")) {
            dashIntent = new Intent(context, StudentDashboardActivity.class);
        } else if (PrefHelper.get(context).getRole().equals("Operator")) {
            dashIntent = new Intent(context, OperatorDashboardActivity.class);
        } else if (PrefHelper.get(context).getRole().equals("Manager")) {
            dashIntent = new Intent(context, ManagerDashboardActivity.class);
        } else if (PrefHelper.get(context).getRole().equals("Employee")) {
            dashIntent = new Intent(context, EmpDashboardActivity.class);
        } else if (PrefHelper.get(context).getRole().equals("Faculty")) {
            dashIntent = new Intent(context, FacultyDashboard.class);
        } else if (PrefHelper.get(context).getRole().equals("Public_User")) {
            dashIntent = new Intent(context, DashboardActivity.class);
        }


        if (dashIntent != null) {

            // Student and Public_User run the student startup work; every other matched role runs
            // the back-office startup work.
            if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")|| PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User")) {
                EisDigitalStartup.doStartupWorksStudentLogin();
            } else {
                EisDigitalStartup.doStartupWorksBackOfficeLogin();
            }


            // The flags clear activities above the target and allow a start from a non-Activity
            // context. The cast below still requires an Activity.
            dashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dashIntent);
            ((Activity) context).finish();
        }

    }



    //****************************FCM Subscribe by user role
    /**
     * @param context
     * Subscribe to user topic of FCM.
     */
    private void subscribeNotificationTopic(final Context context) {
        // The topic name is the stored role, so every user with the same role receives the same
        // topic messages. Failures are only logged.
        try {
            FirebaseMessaging mFirebaseInstance = FirebaseMessaging.getInstance();
            mFirebaseInstance.subscribeToTopic(PrefHelper.get(context).getRole());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }
    //****************************END FCM Subscribe by user role

}
