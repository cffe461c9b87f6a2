/*
 * Shows one live-stream meeting's details and lets the user join it, or start it as host when the
 * role is not Student, through the Zoom SDK. onCreate reads the meeting DTO from the intent and
 * starts a background fetch of key and secret settings. Only when those arrive is the page shown
 * and the SDK initialized, and only after a successful init does the activity receive login and
 * logout callbacks. Hosts are auto-logged in while a handler polls login state to toggle the
 * logout button. A login from the dialog leaves the progress bar visible, so the login callback
 * knows to start the meeting.
 */
package net.selsavan.eisdigital.livestream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.util.ParameterValueBean;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4NormalUser;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomMeetingActivity extends AppCompatActivity
        implements ZoomSDKInitializeListener, ZoomSDKAuthenticationListener, View.OnClickListener {

    final String LOG_TAG = "ZoomMeetingAct";
    Context context;

    @BindView(R.id.layoutPage)
    View layoutPage;
    @BindView(R.id.tvTopicName)
    TextView tvTopicName;

    @BindView(R.id.tvDateTime)
    TextView tvDateTime;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.btnJoin)
    Button btnJoin;

    @BindView(R.id.btnStartAsHost)
    Button btnStartAsHost;

    @BindView(R.id.btnLogout)
    Button btnLogout;

    @BindView(R.id.login_progress)
    ProgressBar loginProgress;

    CustomDialogWithMsg customDialogWithMsg;

    ZoomSDK zoomSDK;

    LiveStreamingDto dto;

    /**
     * Filled by GetZoomConfigData from the MOB_API_KEY and MOB_API_SECRET entries and passed to
     * initZoomSDK; either stays null if its entry is absent.
     */
    String API_KEY, API_SECRET;

    /**
     * Created in initComponents; onStart and onStop call its joinLiveStream and leftLiveStream.
     */
    LivePlayerService livePlayerService;

    /**
     * Puts the dto under the extra key "dto", which initComponents reads back; a failed launch is
     * only logged.
     */
    public static void openZoomMeeting(Context context, LiveStreamingDto dto) {
        try {
            Intent intent = new Intent(context, ZoomMeetingActivity.class);
            intent.putExtra("dto", dto);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("Zoom_Meeting", "" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_meeting);
        context = this;

        // Runs after setContentView so the ids resolve in the inflated layout; initComponents uses
        // these fields right after.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The config fetch starts only when a meeting was found; otherwise the failure dialog
        // finishes the activity when dismissed.
        if (initComponents()) {
            customDialogWithMsg.showLoading("Please wait...");
            new GetZoomConfigData().execute();
        }
    }

    /**
     * Returns false when the dto is missing or its url is empty. That url is used as the meeting
     * number for both joining and starting.
     */
    private boolean initComponents() {
        // The page stays hidden until the config fetch succeeds, so the buttons cannot be pressed
        // before the SDK is set up.
        layoutPage.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        loginProgress.setVisibility(View.GONE);

        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        // Built before the dto check so onStart, which always calls it, has an object even when
        // this screen is about to finish.
        livePlayerService = new LivePlayerService(context, null, null, dto);
        if (dto == null || StringUtility.isEmpty(dto.getUrl())) {
            customDialogWithMsg.showFailMessage("Meeting ID not found", false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return false;
        }

        tvTopicName.setText(dto.getTopicName());
        tvDateTime.setText(dto.getStartDateTimeStr());
        tvDescription.setText(dto.getDesc());

        // The role compare ignores case, so "student" or "STUDENT" also hides the host button.
        if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            btnStartAsHost.setVisibility(View.GONE);
        } else
            btnStartAsHost.setVisibility(View.VISIBLE);


        btnJoin.setOnClickListener(this);
        btnStartAsHost.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        return true;
    }

    /**
     * Records the start for the 10-second cutoff, and posts the first poll immediately on a new
     * handler.
     */
    private void showHideLogoutBtn() {
        startTime = System.currentTimeMillis();
        handler = new Handler();
        handler.post(logoutStatusUpdater);
    }

    /**
     * Called only after config arrives; the outcome comes back through onZoomSDKInitializeResult,
     * with this as listener.
     */
    private void initZoomSDK() {
        zoomSDK = ZoomSDK.getInstance();

        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = API_KEY;
        params.appSecret = API_SECRET;
        params.enableLog = true; // Optional: enable logging of Zoom service
        zoomSDK.initialize(context, this, params);
    }

    public int tryAutoLoginZoom() {
        return zoomSDK.tryAutoLoginZoom();
    }

    /**
     * The null check lets callers use this before the SDK is set, which yields false.
     */
    public boolean isLoggedIn() {
        return zoomSDK != null && zoomSDK.isLoggedIn();
    }

    public boolean logout() {
        return zoomSDK != null && zoomSDK.logoutZoom();
    }

    long startTime;
    Handler handler;
    // Polls the login state every second for up to 10 seconds to toggle the logout button
    Runnable logoutStatusUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the poll running once per second. The branches below cancel it
            // once logged in, or once more than 10000 ms have passed; a run at 10500 ms not logged
            // in stops it.
            handler.postDelayed(this, 1000); // 1 sec
            if (isLoggedIn()) {
                btnLogout.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.removeCallbacks(logoutStatusUpdater);
                    handler = null;
                }
            } else {
                btnLogout.setVisibility(View.GONE);
                long spentTime = System.currentTimeMillis() - startTime;
                if (spentTime > 10000) {
                    if (handler != null) {
                        handler.removeCallbacks(logoutStatusUpdater);
                        handler = null;
                    }
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Cancels pending polls before leaving so the runnable stops touching btnLogout.
        if (handler != null) {
            handler.removeCallbacks(logoutStatusUpdater);
            handler = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with leftLiveStream in onStop, so each visible period counts as one join and one
        // leave.
        livePlayerService.joinLiveStream();
    }

    @Override
    protected void onStop() {
        livePlayerService.leftLiveStream();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is a singleton, so the listener added after init is removed with the screen.
        if (zoomSDK != null) {
            zoomSDK.removeAuthenticationListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // Any nonzero errorCode counts as failure; dismissing the message closes the screen.
        if (errorCode != 0) {
            customDialogWithMsg.showFailMessage("Failed to initialize SDK, Error code: " + errorCode, false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            // Hides the "Please wait..." loading shown in onCreate.
            customDialogWithMsg.dismiss();
            // Added only after init succeeds; onDestroy removes it again.
            zoomSDK.addAuthenticationListener(this);
            // Students never auto-login or poll, matching the hidden host button.
            if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
                tryAutoLoginZoom();
                showHideLogoutBtn();
            }
        }
    }

    @Override
    public void onZoomSDKLoginResult(long result) {
        // Decides by isLoggedIn rather than by the result code.
        if (isLoggedIn()) {
            btnLogout.setVisibility(View.VISIBLE);
            Toast.makeText(context, "Login Success", Toast.LENGTH_LONG).show();
            // The progress bar is visible only after the dialog's login button. So an auto-login
            // just shows the logout button, while a dialog login continues into startMeeting.
            if (loginProgress.getVisibility() == View.VISIBLE) {
                startMeeting();
            }
        } else {
            btnLogout.setVisibility(View.GONE);
            Toast.makeText(context, "Failed to Login, Please try again", Toast.LENGTH_SHORT).show();
        }
        // Hidden after either outcome, so a later login callback will not start a meeting by
        // itself.
        loginProgress.setVisibility(View.GONE);
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
        // The screen closes once the SDK reports logged out; otherwise it stays with a toast.
        if (!isLoggedIn()) {
            finish();
        } else {
            Toast.makeText(context, "Failed to Logout", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onZoomIdentityExpired() {
        Toast.makeText(context, "Identity Expired.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        Toast.makeText(context, "Auth Expired.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Covers the three buttons registered in initComponents.
        switch (v.getId()) {
            case R.id.btnJoin:
                onClickJoinMeeting();
                break;
            case R.id.btnStartAsHost:
                showLoginDialog();
                break;
            case R.id.btnLogout:
                customDialogWithMsg.showConfirmationDialog("Are you sure to Logout from Zoom ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outcome arrives in onZoomSDKLogoutResult.
                        logout();
                    }
                });
                break;
        }
    }

    public void onClickJoinMeeting() {
        // Guards against a pending or failed init; zoomSDK is already assigned, because
        // initZoomSDK runs right after the page becomes visible.
        if (!zoomSDK.isInitialized()) {
            customDialogWithMsg.showFailMessage("SDK has not been initialized, please try again.", false);
            return;
        }
        MeetingService meetingService = zoomSDK.getMeetingService();
        JoinMeetingOptions opts = new JoinMeetingOptions();

        JoinMeetingParams params = new JoinMeetingParams();
        // The display name comes from the stored user name, and the meeting number from the dto
        // url.
        params.displayName = PrefHelper.get(context).getUserName();
        params.meetingNo = dto.getUrl();

        meetingService.joinMeetingWithParams(context, params, opts);
    }

    private void showLoginDialog() {
        // An existing session skips the dialog and starts the meeting directly.
        if (isLoggedIn()) {
            startMeeting();
        } else {
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_zoom_login, null);
            final EditText etEmail = view.findViewById(R.id.etEmail);
            final EditText etPassword = view.findViewById(R.id.etPassword);
            Button btnLogin = view.findViewById(R.id.btnLogin);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            builder.setView(view);
            final AlertDialog loginDialog = builder.create();

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = etEmail.getText().toString();
                    // Empty fields get a "Required" error and keep the dialog open; a filled field
                    // has its error cleared.
                    if (StringUtility.isEmpty(email)) {
                        etEmail.setError("Required");
                        return;
                    } else {
                        etEmail.setError(null);
                    }
                    String password = etPassword.getText().toString();
                    if (StringUtility.isEmpty(password)) {
                        etPassword.setError("Required");
                        return;
                    } else {
                        etPassword.setError(null);
                    }
                    // Login is asynchronous; the visible progress bar marks this pending dialog
                    // login for onZoomSDKLoginResult.
                    zoomSDK.loginWithZoom(email, password);
                    loginProgress.setVisibility(View.VISIBLE);

                    loginDialog.dismiss();
                }
            });

            // Touches outside do not dismiss it, so the login button is the usual way out.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
        }
    }

    /**
     * Returns -1 when no meeting service is available, otherwise the SDK's start result.
     */
    private int startMeeting() {
        MeetingService meetingService = zoomSDK.getMeetingService();
        if (meetingService == null) {
            return -1;
        }
        StartMeetingOptions opts = new StartMeetingOptions();

        StartMeetingParams4NormalUser params = new StartMeetingParams4NormalUser();

        params.meetingNo = dto.getUrl();

        return meetingService.startMeetingWithParams(context, params, opts);
    }

    /**
     * Runs the request off the main thread; onPostExecute then applies the result on the main
     * thread, where views may be touched.
     */
    public class GetZoomConfigData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Built from the role-dependent base URL plus "/getZoomConfig" and sent as a GET with
            // the stored access token.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getZoomConfig";

            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            // An empty error means success. Any branch that sets it ends in a fail dialog that
            // finishes the activity.
            String error = "";
            try {
                // On a failed response the raw response text is appended to the message shown to
                // the user.
                if (HttpUtil.hasError(res) || HttpUtil.isFailed(res)) {
                    error = "Failed to fetch configuration, " + res;
                } else {
                    List<ParameterValueBean> items = JsonUtil.jsonToList(res, ParameterValueBean.class);
                    if (items == null || items.isEmpty()) {
                        error = "Unable to fetch Configuration";
                    } else {
                        // Ids match ignoring case and other ids are skipped; if an id repeats, its
                        // last value wins.
                        for (ParameterValueBean item : items) {
                            if (item.getId().equalsIgnoreCase("MOB_API_KEY")) {
                                API_KEY = item.getValue();
                            } else if (item.getId().equalsIgnoreCase("MOB_API_SECRET")) {
                                API_SECRET = item.getValue();
                            }
                        }
                        // Runs for any non-empty list, even one holding neither expected id.
                        layoutPage.setVisibility(View.VISIBLE);
                        initZoomSDK();
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or reading items, such as an item with a null id,
                // becomes the error message.
                error = "Failed to configure SDK, " + e.getMessage();
                Log.e(LOG_TAG, "==GetZoomConfigData()==" + e.getMessage());
            }
            // A separate try, so a failure while showing the dialog is only logged.
            try {
                if (StringUtility.isNotEmpty(error)) {
                    customDialogWithMsg.showFailMessage(error, false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }
}
