/*
 * Checks the typed login id and password on the main thread, then posts them to
 * UrlHelper.getEisUrl plus "/rest_login" from an AsyncTask and reads the reply as a
 * RestLoginResponseDto. A loading dialog opens before the request. Afterwards it either turns into
 * a failure message or is dismissed before LoginService takes over.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.dto.RestLoginResponseDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Login form. The fields are checked before the server is asked; a good reply goes to
 * LoginService, which stores the session and opens the dashboard of the role. With a stored
 * session the form goes straight on to that dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, so the inner task and the services work with the activity itself.
     */
    Context context;
    EditText etLoginId, etPassword;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * One instance for the whole activity. It serves the stored-session check, the id and password
     * checks and the handling after a good reply.
     */
    LoginService loginService = new LoginService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        etLoginId = findViewById(R.id.etLoginId);
        etPassword = findViewById(R.id.etPassword);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        // With a stored session the dashboard is requested at once. onCreate neither returns early
        // nor finishes here, so the form is still fully set up underneath.
        if (PrefHelper.isUserLoggedIn(context)) {
            loginService.loadDashboard(context);
        }
    }

    /**
     * Old errors are cleared first so that only the current failure shows. The checks stop at the
     * first failure: empty id, then id format, then password. For example, an empty id together
     * with a bad password flags only the id field.
     */
    public void attemptLogin(View view) {
        etLoginId.setError(null);
        etPassword.setError(null);
        String loginId = etLoginId.getText().toString();
        String password = etPassword.getText().toString();

        if (StringUtility.isEmpty(loginId)) {
            etLoginId.setError(getString(R.string.error_field_required));
        } else if (!loginService.isValidIdentifier(loginId)) {
            etLoginId.setError(getString(R.string.error_invalid_login_id));
        } else if (!loginService.isPasswordValid(password)) {
            etPassword.setError(getString(R.string.error_short_password));
        } else {
            // A new task is built for each attempt, because an AsyncTask instance can be executed
            // only once.
            new LoginTask(loginId, password).execute();
        }
    }

    public void openForgotPassword(View view) {
        startActivity(new Intent(context, ForgotPasswordActivity.class));
    }

    private class LoginTask extends AsyncTask<Void, Void, String> {

        /**
         * Kept apart from params because loginSuccessHandler needs the id once the reply has
         * arrived.
         */
        String loginId;
        Map<String, Object> params = new HashMap<String, Object>();

        LoginTask(String loginId, String password) {
            this.loginId = loginId;
            params.put("loginId", loginId);
            params.put("password", password);
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Signing in...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. The returned string is either the reply body or, when
            // HttpUtil.hasError says so, text that onPostExecute shows as the failure message.
            return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest_login", "post", params, null);
        }

        @Override
        protected void onPostExecute(String result) {
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, true);
                return;
            }
            RestLoginResponseDto restLoginResponseDto = JsonUtil.jsonToObject(result, RestLoginResponseDto.class);
            // A reply with no JWT token counts as a failure even when it parses. The server's
            // errorMsg is shown when present, otherwise a fixed retry text, and a null dto also
            // gets the fixed text.
            if (restLoginResponseDto == null || StringUtility.isEmpty(restLoginResponseDto.getJwtToken())) {
                customDialogWithMsg.showFailMessage(restLoginResponseDto != null && StringUtility.isNotEmpty(restLoginResponseDto.getErrorMsg())
                        ? restLoginResponseDto.getErrorMsg() : "Unable to login, please try again", true);
                return;
            }
            // The dialog is closed before the handover, so it does not stay open behind the next
            // screen.
            customDialogWithMsg.dismiss();
            loginService.loginSuccessHandler(context, restLoginResponseDto, loginId);
        }
    }
}
