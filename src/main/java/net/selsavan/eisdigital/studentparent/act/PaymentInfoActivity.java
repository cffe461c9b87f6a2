/*
 * Shows a student's fee payment summary and offers payment buttons. initComponent opens the
 * institute config DAO once and reads whether the payment gateway is enabled. Each onResume posts
 * to the payment summary endpoint and maps the JSON to StudPaymentSummryDto. successTaskHandler
 * then rebuilds the rows in linearLayout through addProfileItem. The next-installment amount and
 * date rows are always added. Committed fees, remaining fees, the extra parameter rows and the
 * fee-schedule button appear only when the show_nid_and_nia setting is false. An error or a
 * missing summary shows a toast and closes the activity.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudPaymentSummryDto;
import com.selsavan.util.ParameterValueBean;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class PaymentInfoActivity extends AppCompatActivity {

    private final static String LOG_TAG = "EISDIG_PaymentInfoAct";
    LinearLayout linearLayout;
    Context context;
    ProgressDialog progress;
    Button btnShowFeeSchedule;
	CustomDialogWithMsg customDialogWithMsg;
    /**
     * These labels are both display text and the keys addProfileItem compares against to decide on
     * a pay button, so changing the text changes that matching.
     */
    private final String NIA_LABEL = "Next Installment Amount";
    private final String NID_LABEL = "Next Installment Date";
	/**
	 * Opened in initComponent and used again in successTaskHandler for the show_nid_and_nia
	 * lookup.
	 */
	InstFormConfigDao instFormConfigDao;
	/**
	 * Read once in initComponent; later resumes reuse this value without reading the setting
	 * again.
	 */
	boolean payment_gateway_status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_info);
		context  = this;

		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		initComponent();
    }

    private void initComponent(){

		instFormConfigDao = new InstFormConfigDao(context);
		// The DAO must be opened before the getConfigBoolean calls below and in
		// successTaskHandler.
		instFormConfigDao.open();
		payment_gateway_status = instFormConfigDao.getConfigBoolean("payment_gateway_status",
				"payment_gateway_setting", PrefHelper.get(context).getInstId());

		btnShowFeeSchedule = findViewById(R.id.btnShowFeeSchedule);
		// Stays hidden until successTaskHandler decides, based on config, whether to show it.
		btnShowFeeSchedule.setVisibility(View.GONE);
		btnShowFeeSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fee schedule opens with a default, empty parameter object.
				AppNavigator.feesSchedule(context, new GetFeesScheduleParam());
			}
		});

		linearLayout = findViewById(R.id.layout_payments);
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		progress=new ProgressDialog(this);
		progress.setTitle("Loading Data");
		progress.setMessage("Please wait...");
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The summary is reloaded on every resume, such as after returning from the payment
        // screen; successTaskHandler clears old rows first, so they are not duplicated.
        loadProfileItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void loadProfileItems(){
        FetchProfileItemsTask fetchProfileItemsTask = new FetchProfileItemsTask();
        fetchProfileItemsTask.execute();
    }

    public class FetchProfileItemsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisUrl(context) + "/rest/student/paymentSummary";
            // No form parameters are sent; the access token alone identifies the request.
            String response = HttpUtil.send(url, "post", null, PrefHelper.get(context).getAccessToken());
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Unlike the news screen, the dialog is dismissed before the response is handled, so a
            // toast and finish do not leave it showing.
            showProgress(false);

            try {
                // The error response text itself is shown in the toast before the activity closes.
                if (HttpUtil.hasError(response)){
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    finish();
                }
                else{
                    // A null result from JsonUtil is treated as "no payment data" and also closes
                    // the screen.
                    StudPaymentSummryDto studentInfo = JsonUtil.jsonToObject(response, StudPaymentSummryDto.class);
                    if (studentInfo != null){
                        successTaskHandler(studentInfo);
                    }
                    else {
                        Toast.makeText(context, "Payment info not found", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            catch (Exception e){
                Log.e(LOG_TAG, ""+e);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }

    }

    private void successTaskHandler(StudPaymentSummryDto studentInfo) {

        try {
            // This removes the rows added by the previous load, since this handler runs on every
            // resume.
            linearLayout.removeAllViews();

			boolean isCourseWiseEmi = studentInfo.getCourse_wise_emi();

			Integer nextInstallmentId = studentInfo.getNextInstallmentId();
			// A null or non-positive amount shows "N/A"; for example, 0.0 gives "N/A", while a
			// positive amount is formatted by AmountFormatter.
			String nia = "N/A";
			if (studentInfo.getNextInstallAmt() != null && studentInfo.getNextInstallAmt() > 0)
				nia = AmountFormatter.doubleFormatter(studentInfo.getNextInstallAmt());
			// Only this row receives the next installment id, which its pay button passes on; the
			// other rows get null.
			addProfileItem(R.mipmap.ic_rupee, NIA_LABEL, nia, nextInstallmentId, isCourseWiseEmi);

            if (StringUtility.isNotEmpty(studentInfo.getNextInstallDate()))
                addProfileItem(R.mipmap.ic_calendar_blue, NID_LABEL, studentInfo.getNextInstallDate(), null, isCourseWiseEmi);
            else addProfileItem(R.mipmap.ic_calendar_blue, NID_LABEL, "N/A", null, isCourseWiseEmi);

			// When this setting is true, only the two installment rows are shown and the schedule
			// button stays hidden.
			if (instFormConfigDao.getConfigBoolean("show_nid_and_nia", "student_app_setting", PrefHelper.get(context).getInstId())) {
				btnShowFeeSchedule.setVisibility(View.GONE);
			}
			else {
				btnShowFeeSchedule.setVisibility(View.VISIBLE);

				String committed = "N/A";
				if (studentInfo.getCommittedFees() != null && studentInfo.getCommittedFees() > 0)
					committed = AmountFormatter.doubleFormatter(studentInfo.getCommittedFees());
				addProfileItem(R.mipmap.ic_rupee, "Committed Fees", committed, null, isCourseWiseEmi);

				String remainFees = "N/A";
				if (studentInfo.getRemainFees() != null && studentInfo.getRemainFees() > 0)
					remainFees = AmountFormatter.doubleFormatter(studentInfo.getRemainFees());
				addProfileItem(R.mipmap.ic_rupee, "Remaining Fees", remainFees, null, isCourseWiseEmi);

				// Each extra bean becomes its own row, using the bean's id as the label and its
				// value as the value.
				if (studentInfo.getParameterValueBeans() != null && !studentInfo.getParameterValueBeans().isEmpty())
					for (ParameterValueBean bean : studentInfo.getParameterValueBeans())
						addProfileItem(R.mipmap.ic_courses_blue_light, bean.getId(), bean.getValue(), null, isCourseWiseEmi);
			}
        }
        catch (Exception e){
            Log.e(LOG_TAG, ""+e);
            e.printStackTrace();
            // The error view is added after any rows already placed before the exception.
            CommonService.addRecordNotFoundView(this, linearLayout,
                    "Unable to load data, please try again.\n " +
                            "ERROR: "+e.getMessage(), "Sorry! Having trouble finding payment records");
        }
    }

	/**
	 * Inflates one row with an icon, label and value, and appends it to linearLayout. The pay
	 * button is shown only when the gateway is enabled, the saved role is "Student" (in any case)
	 * and the summary is not course-wise EMI. It also needs the label to match the
	 * installment-amount or remaining-fees label and the value to parse to at least 1.
	 */
	private void addProfileItem(Integer iconRes, String label, String value, Integer nextInstallmentId, boolean isCourseWiseEmi){
		LayoutInflater inflater = LayoutInflater.from(PaymentInfoActivity.this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.payments_item_layout, null,false);
		ImageView imageView = layout.findViewById(R.id.item_icon);
		imageView.setImageResource(iconRes);
		TextView textViewLabel = layout.findViewById(R.id.label);
		textViewLabel.setText(label);
		TextView textViewValue = layout.findViewById(R.id.value);
		textViewValue.setText(value);

		Button btnPay = layout.findViewById(R.id.btnPay);
		btnPay.setVisibility(View.GONE);
		if (payment_gateway_status && PrefHelper.get(context).getRole().equalsIgnoreCase("Student")
				&& !isCourseWiseEmi){
			if (label.equalsIgnoreCase(NIA_LABEL)){
				// The installment id must be non-null and non-zero. "N/A" is ruled out before
				// parsing, so new Double sees only formatted amounts: "1500" shows the button,
				// while "0.5" keeps it hidden. A value that cannot be parsed throws, and the
				// exception ends in successTaskHandler's catch.
				if (nextInstallmentId != null && nextInstallmentId != 0 && StringUtility.isNotEmpty(value) &&
						!value.equalsIgnoreCase("N/A") && new Double(value) >= 1){
					btnPay.setVisibility(View.VISIBLE);
					btnPay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The payment key resource is checked at click time; if it is empty, a
							// failure dialog appears instead of the payment flow.
							if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {
								AppNavigator.openRazorPay(context, null, nextInstallmentId, null);
							} else {
								customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.", false);
							}
						}
					});
				}
			}

			if (label.equalsIgnoreCase("Remaining Fees")) {
				if (StringUtility.isNotEmpty(value) && !value.equalsIgnoreCase("N/A") && new Double(value) >= 1){
					btnPay.setVisibility(View.VISIBLE);
					btnPay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {
								// Remaining-fees payment passes no installment id, unlike the
								// installment-amount button.
								AppNavigator.openRazorPay(context, null, null, null);
							} else {
								customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.", false);
							}
						}
					});
				}
			}
		}

		// Rows appear in the order addProfileItem is called.
		linearLayout.addView(layout);
	}

    /**
     * One dialog instance, created in initComponent, is reused for every load.
     */
    private void showProgress(boolean status){
        if (status){
            progress.show();
        }
        else {
            progress.dismiss();
        }
    }

}
