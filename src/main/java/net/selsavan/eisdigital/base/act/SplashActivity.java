/*
 * Decides, while the splash layout is shown, which screen the app opens next. When the
 * _eis_emulator_restricted resource is "true", the device is screened by build-property checks, a
 * phone-count check and an asynchronous EmulatorDetector pass, and any positive result goes to
 * WelcomeMessageActivity with a fixed message. Otherwise startSplashProcess runs after a short
 * delay. That method checks connectivity unless debug status is set, then either lets AppNavigator
 * route a logged-out user or posts version and branding data to a server validation endpoint on a
 * background task. The server's JSON reply, or a locally built error DTO, is handed to
 * WelcomeMessageActivity and the splash is finished.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.dto.SplashValidationResponseDto;
import com.framgia.android.emulator.EmulatorDetector;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created in onCreate on the main thread, so every delayed step posted to it runs on the UI
     * thread.
     */
    Handler handler;
    Context context;
    /**
     * Set at the start of startSplashProcess and used as the title of the connection error
     * messages, so it is only meaningful after that call.
     */
    String app_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_activity);
        context=this;
        handler=new Handler();

        // Compared with exact, case-sensitive equals, whereas the debug status check in
        // startSplashProcess ignores case.
        String _eis_emulator_restricted=getResources().getString(R.string._eis_emulator_restricted);
        if(_eis_emulator_restricted.equals("true")) {
            if(isEmulator()) {
                setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", 1204);
            }
            else {
                // Below API level M the count is forced to 2, so this rejection can only happen on
                // M or later devices that report zero phone slots.
                if (getPhoneCount()==0){
                    setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", 1204);
                    return;
                }
                // Detection is asynchronous; startSplashProcess is reached only from the callback
                // and only when the result is negative.
                EmulatorDetector.with(this)
                        .setCheckTelephony(true)
                        .setDebug(false)
                        .detect(new EmulatorDetector.OnEmulatorDetectorListener() {

                            @Override
                            public void onResult(boolean isEmulator) {
                                Log.e("SplashActivity", "isEmulator: "+isEmulator);
                                if(isEmulator) {
                                    setWelcomeMsgAndOpen("Security Issue", "This application is not supported in your device.", 1204);
                                }
                                else {
                                    startSplashProcess();
                                }
                            }

                        });
            }
        }
        else {
            // Without the restriction, the splash stays visible for 500 ms before the rest of
            // startup begins.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSplashProcess();
                }
            }, 500);
        }
    }

    private int getPhoneCount() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int count = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            count = telephonyManager.getPhoneCount();
        }
        else {
            count=2;
        }
        return count;
    }

    /**
     * A single matching build property is enough to return true, for example a FINGERPRINT
     * starting with "generic" or a HOST starting with "Build".
     */
    private boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "QC_Reference_Phone".equals(Build.BOARD)
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Must run after the device checks; app_name is loaded here because the error paths below use
     * it as their title.
     */
    private void startSplashProcess() {
        app_name=getResources().getString(R.string._eis_drawer_inst_tag);

        String debugStatus=getResources().getString(R.string._eis_debug_status);
        if(!debugStatus.equalsIgnoreCase("true")) {
            ConnectivityManager connManager=null;
            try {
                connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            // On no connection, the message is shown after one second and the return stops the
            // login check and the validation call.
            if(!HttpUtil.hasConnection(connManager)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWelcomeMsgAndOpen(app_name, "Please check your internet connection", 1204);
                    }
                }, 1000);
                return;
            }
        }
        // Logged-in users are validated against the server first; everyone else goes straight to
        // AppNavigator after a 2000 ms splash.
        if(PrefHelper.isUserLoggedIn(context)){
            new SplashCallValidation().execute();
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.nextFromSplash(context);
                }
            }, 2000);
        }
    }

    /**
     * Every local failure in this class uses response code 1204, so WelcomeMessageActivity
     * receives the same code for emulator, offline and validation errors.
     */
    private void setWelcomeMsgAndOpen(String title, String desc, Integer resCode) {
        SplashValidationResponseDto splashValidationResponseDto=new SplashValidationResponseDto();
        splashValidationResponseDto.setTitle(title);
        splashValidationResponseDto.setDescription(desc);
        splashValidationResponseDto.setResponseCode(resCode);
        openWelcomeMsgAct(splashValidationResponseDto);
    }

    /**
     * The cast holds because context is this activity; finish removes the splash so Back does not
     * return to it. A null DTO, as from an empty parse, falls back to normal navigation.
     */
    private void openWelcomeMsgAct(SplashValidationResponseDto splashValidationResponseDto) {
        if(splashValidationResponseDto!=null){
            Intent intent=new Intent(context, WelcomeMessageActivity.class);
            intent.putExtra("splashResponseDto", splashValidationResponseDto);
            context.startActivity(intent);
            ((AppCompatActivity)context).finish();
        }
        else {
            net.selsavan.eisdigital.base.AppNavigator.nextFromSplash(context);
        }
    }

    /**
     * An inner, non-static task that reads the enclosing activity's context and resources, so it
     * depends on that activity's lifetime.
     */
    public class SplashCallValidation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> paramMap = new HashMap<String,Object>();

            paramMap.put("versionName", UtilityService.getVersionName(context));

            String _eis_main_branch_icode=getResources().getString(R.string._eis_main_branch_icode);
            // When the main branch code resource is empty, the project type resource is sent as
            // appBrandingCode instead.
            paramMap.put("appBrandingCode", StringUtility.isEmpty(_eis_main_branch_icode)?getResources().getString(R.string._eis_project_type):_eis_main_branch_icode);

            String url = UrlHelper.getEisRestUrlWithRole(context)+"/splashCallValidation";

            boolean isPublic = PrefHelper.get(context).getPublicUser();
            // Public users are validated against the open LMS endpoint instead of the role-based
            // REST URL.
            if(isPublic) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/splashCallValidation";
            }
            return HttpUtil.send(url,
                    "post",paramMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String strRes) {
            try {
                if(HttpUtil.hasError(strRes)) {
                    // The raw error text is placed above the connectivity hint in the description.
                    setWelcomeMsgAndOpen(app_name, strRes+"\nPlease check your internet connection", 1204);
                }
                else {
                    SplashValidationResponseDto splashValidationResponseDto= JsonUtil.jsonToObject(strRes, SplashValidationResponseDto.class);
                    openWelcomeMsgAct(splashValidationResponseDto);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setWelcomeMsgAndOpen(app_name, "Unable to validate user\nPlease check your internet connection\n\n"+ e.getMessage(), 1204);
            }
        }
    }
}
