/*
 * Shows one employee's profile screen. On creation it sets up a collapsing toolbar, finds the
 * views and reads an optional "userId" extra, then starts a background GET to the getEmpFullview
 * endpoint. When the JSON returns, it is parsed into employeeFullviewDto; prepareEmployeeFullview
 * copies that into the text and image views, and the click listener later reads it for the
 * WhatsApp action. A fetch or parse failure shows a message dialog whose dismissal closes the
 * activity. A small avatar in the toolbar is shown only while the app bar is fully collapsed.
 */
package net.selsavan.eisdigital.hrm;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsavan.emp.dto.RestEmployeeFullviewDto;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class EmployeeFullviewActivity extends AppCompatActivity {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Null until a successful fetch is parsed, so any code reading it must run after onPostExecute
     * has set it.
     */
    RestEmployeeFullviewDto employeeFullviewDto;
    /**
     * Stays null when the launching intent has no "userId" extra, and the request then goes out
     * without parameters.
     */
    Integer userId;
    PermissionUtility permissionUtility;
    Toolbar mToolbar;
    Menu menu;
    ImageView fab, userImgSmall;
    TextView tvAddress, tvContactNo, tvContactNoType, tvDob, tvEmail, tvEmergencyContact,
            tvEmpCode, tvGender;

    ImageView ivPhoto, imgEditImage;
    Button btnChangePwd;
    CollapsingToolbarLayout toolbar_layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_fullview);
        context = this;

        permissionUtility = new PermissionUtility(this);

        toolbar_layout = findViewById(R.id.toolbar_layout);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentInsetStartWithNavigation(0);
        toolbar_layout.setTitleEnabled(true);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // Toggles the small toolbar avatar as the app bar collapses and expands.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback and reused after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range, so the
                // sum is zero only when fully collapsed; for example, a range of 300 and an offset
                // of -300 gives 0.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    showOption();
                    userImgSmall.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    hideOption();
                    userImgSmall.setVisibility(View.GONE);
                }
            }
        });

        // initComponent must run before the fetch, because the request reads userId and the task's
        // onPreExecute uses the dialog created there.
        initComponent();
        getEmployeeFullview();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        // The avatar starts hidden; only the app bar offset listener shows it again.
        userImgSmall.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled in onCreate acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showOption() {
    }

    private void hideOption() {
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        if (getIntent().getExtras() != null && getIntent().getExtras().get("userId") != null) {
            // The extra must have been stored as an Integer; any other type fails this cast.
            userId = (Integer) getIntent().getExtras().get("userId");
        }

        userImgSmall = findViewById(R.id.userImgSmall);


        fab = findViewById(R.id.fabEdit);
        fab.setVisibility(View.GONE);
        tvAddress = findViewById(R.id.tvAddress);
        tvContactNo = findViewById(R.id.tvContactNo);
        tvContactNoType = findViewById(R.id.tvContactNoType);

        tvDob = findViewById(R.id.tvDob);
        tvEmail = findViewById(R.id.tvEmail);
        tvEmergencyContact = findViewById(R.id.tvEmergencyContact);
        tvEmpCode = findViewById(R.id.tvEmpCode);

        // In class-apps mode the side heading becomes the configured employee label followed by "
        // Code".
        if (PrefHelper.isClassApps(context)) {
            final TextView tvEmpCodeSideHeading = findViewById(R.id.tvEmpCodeSideHeading);
            tvEmpCodeSideHeading.setText(getResources().getString(R.string.capp_emp_label) + " Code");
        }

        tvGender = findViewById(R.id.tvGender);
        ivPhoto = findViewById(R.id.ivPhoto);

        imgEditImage = findViewById(R.id.imgEditImage);
        btnChangePwd = findViewById(R.id.btnChangePwd);
    }

    private void getEmployeeFullview() {
        // A null userId is still put in the map; doInBackground checks for it.
        Map reqParams = new HashMap(0);
        reqParams.put("userId", userId);
        GetEmployeeFullviewAsycnTask getEmployeeFullviewAsycnTask = new GetEmployeeFullviewAsycnTask();
        getEmployeeFullviewAsycnTask.execute(reqParams);
    }

    private void showErrorMessage(final String failMsg) {
        customDialogWithMsg.showFailMessage(failMsg, false);
        // Dismissing the failure dialog finishes the activity, so the screen does not stay open
        // without data.
        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    public void prepareEmployeeFullview() {
        final String address, cityCountryState, emergencyContact;

        // The title reads "Name (Role)"; for example, name A and role B give "A (B)".
        toolbar_layout.setTitle(employeeFullviewDto.getEmpName() + " (" + employeeFullviewDto.getRole() + ")");
        tvEmpCode.setText(employeeFullviewDto.getEmpCode());
        tvContactNo.setText(employeeFullviewDto.getContactNo());
        tvEmail.setText(StringUtility.isNotEmpty(employeeFullviewDto.getEmail()) ? employeeFullviewDto.getEmail() : "N/A");
        tvGender.setText(employeeFullviewDto.getGender());

        tvDob.setText(StringUtility.isNotEmpty(employeeFullviewDto.getDob()) ? employeeFullviewDto.getDob() : "N/A");

        address = StringUtility.isNotEmpty(employeeFullviewDto.getAddress()) ? employeeFullviewDto.getAddress() : "";
        cityCountryState = employeeFullviewDto.getCityCountryState();
        // The address view shows only the city/country/state string, with N/A as the fallback.
        tvAddress.setText(StringUtility.isNotEmpty(cityCountryState) ? cityCountryState : "N/A");

        // All three parts must be non-empty, otherwise the view keeps its layout text; for
        // example, relation Father, name A and number 123 give "Father - A, 123".
        if (StringUtility.isNotEmpty(employeeFullviewDto.getRelationWith())
                && StringUtility.isNotEmpty(employeeFullviewDto.getContactPersonName())
                && StringUtility.isNotEmpty(employeeFullviewDto.getContactPersonNo())) {
            emergencyContact = employeeFullviewDto.getRelationWith() + " - " + employeeFullviewDto.getContactPersonName() + ", " + employeeFullviewDto.getContactPersonNo();
            tvEmergencyContact.setText(emergencyContact);
        }

        // The same URL, the upload root plus the relative path, feeds both the large photo and the
        // toolbar avatar; without a path, both keep their layout images.
        if (StringUtility.isNotEmpty(employeeFullviewDto.getImagePath())) {
            UtilityService.setPictureToImageViewByURL(context, ivPhoto, UrlHelper.getUploadAccessRoot(context) + employeeFullviewDto.getImagePath());
            UtilityService.setPictureToImageViewByURL(context, userImgSmall, UrlHelper.getUploadAccessRoot(context) + employeeFullviewDto.getImagePath());
        }

        findViewById(R.id.imgWhatsApp).setOnClickListener(new MyOnclickListener());

        // Only a main-branch session gets a working change-password button; elsewhere the button
        // is removed.
        if (PrefHelper.get(context).getMainBranch()) {
            btnChangePwd.setOnClickListener(new MyOnclickListener());
        } else {
            btnChangePwd.setVisibility(View.GONE);
        }
    }


    /**
     * One listener class dispatches by view id, so the same class serves both the WhatsApp icon
     * and the password button.
     */
    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnChangePwd:
                    AppNavigator.openChangePwdActivity(context);
                    break;

                case R.id.imgWhatsApp:
                    // The DTO is already set here, because this listener is attached only inside
                    // prepareEmployeeFullview.
                    UtilityService.openWhatsApp(context, employeeFullviewDto.getContactNo(), employeeFullviewDto.getEmpName());
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog on the UI thread, runs the HTTP GET off it, then parses and binds
     * back on the UI thread.
     */
    class GetEmployeeFullviewAsycnTask extends AsyncTask<Map, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This needs customDialogWithMsg, which initComponent creates.
            customDialogWithMsg.showLoading("Getting Employee details.\nPlease wait...");
        }

        @Override
        protected String doInBackground(final Map... maps) {
            String getFacultyFullviewJson = null;

            // The same endpoint and access token are used either way; only the query parameters
            // differ.
            if (maps[0].get("userId") != null) {
                getFacultyFullviewJson = HttpUtil.send(UrlHelper.getEisRestUrlWithRole(context) + "/getEmpFullview",
                        "GET", maps[0], PrefHelper.get(context).getAccessToken());
            } else {
                getFacultyFullviewJson = HttpUtil.send(UrlHelper.getEisRestUrlWithRole(context) + "/getEmpFullview",
                        "GET", null, PrefHelper.get(context).getAccessToken());
            }

            return getFacultyFullviewJson;
        }

        @Override
        protected void onPostExecute(final String getEmployeeFullviewJson) {
            super.onPostExecute(getEmployeeFullviewJson);

            // An error marker, a failed status or an empty body each go to the closing error
            // dialog before any parsing is tried.
            if (HttpUtil.hasError(getEmployeeFullviewJson) || HttpUtil.isFailed(getEmployeeFullviewJson) || StringUtility.isEmpty(getEmployeeFullviewJson)) {
                showErrorMessage("Failed to get employee fullview");
            } else {
                try {
                    // Parsing and view binding share this try block, so a malformed response and a
                    // binding exception end in the same message.
                    employeeFullviewDto = JsonUtil.jsonToObject(getEmployeeFullviewJson, RestEmployeeFullviewDto.class);
                    prepareEmployeeFullview();
                } catch (Exception exception) {
                    showErrorMessage("Failed to get employee fullview");
                    Log.e("getEmpFullview()-->", exception.toString());
                }

                // This runs after both a successful bind and a caught exception.
                customDialogWithMsg.dismiss();
            }
        }
    }
}
