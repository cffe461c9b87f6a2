/*
 * Two-step password reset screen. Step one collects an institute code plus an email or login id,
 * checks them locally, and posts them to the server, which answers with masked mobile and email
 * values and a photo name. Step two offers those masked values as radio choices. After the user
 * picks one and confirms, a second request asks the server to send an OTP there. On success the
 * screen closes and passes the same parameter map to the OTP screen, so the OTP request carries
 * whatever the verification step stored in it.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.ValidationUtil;

public class ForgotPasswordActivity extends AppCompatActivity {
	Context context;	
	
	CustomDialogWithMsg customDialogWithMsg;
	
	EditText etICode;
	Spinner spinnerICode;
	
	EditText etEmailId;
	EditText etLoginId;
	
	View layoutStep1;
	View layoutStep2;
	
	RadioGroup rgMobileEmail;
	RadioButton rbEmail,rbMobile;
	
	ImageView ivUserPhoto;
	/**
	 * Shared request body. validateUser fills icode, emailId, loginId and projectType; the
	 * verification result adds or removes the masked values; the OTP task adds sendTo. The whole
	 * map is then passed on to the OTP screen.
	 */
	HashMap<String,Object> requestParams = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		context = this;		
		initComponent();		
	}

	private void initComponent() {
		layoutStep1 = findViewById(R.id.layoutStep1);
		layoutStep1.setVisibility(View.VISIBLE);
		
		layoutStep2 = findViewById(R.id.layoutStep2);
		layoutStep2.setVisibility(View.GONE);
		
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		etEmailId = (EditText) findViewById(R.id.etEmailId);
		etLoginId = (EditText) findViewById(R.id.etLoginId);
		
		rgMobileEmail = (RadioGroup) findViewById(R.id.rgMobileEmail);
		rbMobile = (RadioButton) findViewById(R.id.rbMobile);
		rbEmail = (RadioButton) findViewById(R.id.rbEmail);
		
		ivUserPhoto = (ImageView) findViewById(R.id.ivUserPhoto);
		
		// for institute code
		String icodesStr = getResources().getString(R.string._eis_login_icodes_comma_sep);
		// Example: "A,B" gives two codes and shows the spinner. "A" or "A," gives one code,
		// because split drops trailing empty strings, and hides both inputs. An empty resource
		// leaves icodes null and shows the text field.
		String icodes[] = null;
		if (StringUtility.isNotEmpty(icodesStr)) {
			icodes = icodesStr.split(",");
		}

		if (icodes == null || icodes.length == 0) {
			findViewById(R.id.layoutIcodeTextInput).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutIcodeSpinner).setVisibility(View.GONE);
		} else if (icodes.length > 1) {
			findViewById(R.id.layoutIcodeTextInput).setVisibility(View.GONE);
			findViewById(R.id.layoutIcodeSpinner).setVisibility(View.VISIBLE);
		} else if (icodes.length == 1) {
			findViewById(R.id.layoutIcodeTextInput).setVisibility(View.GONE);
			findViewById(R.id.layoutIcodeSpinner).setVisibility(View.GONE);
		}

		etICode = (EditText) findViewById(R.id.etICode);
		spinnerICode = (Spinner) findViewById(R.id.spinnerICode);

		// The spinner is filled even when it is hidden for a single code, so validateUser can
		// still read that code through getSelectedItem.
		if (icodes != null && icodes.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, icodes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerICode.setAdapter(adapter);
		}
		
	}

	public void onClickYesContinue(View view){
		int selId = rgMobileEmail.getCheckedRadioButtonId();
		// -1 means no radio button is checked. The message is built from the chosen button's tag
		// and its masked text.
		if(selId != -1){
			RadioButton radioButton =  (RadioButton)findViewById(selId);
			String text = radioButton.getText().toString();
			String message = "OTP will be sent to "+radioButton.getTag()+" "+text;
			customDialogWithMsg.showConfirmationDialog(message,new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					new SendOTPAsyncTask().execute();
				}
			});
		}else{
			Toast.makeText(context, "Select mobile or email", Toast.LENGTH_SHORT).show();
		}
	}

	public void showStep1(View view){
		layoutStep1.setVisibility(View.VISIBLE);
		layoutStep2.setVisibility(View.GONE);	
	}
	
	/**
	 * Called from the verification task once the server has returned the user's channels.
	 */
	public void showStep2(){
		layoutStep1.setVisibility(View.GONE);
		layoutStep2.setVisibility(View.VISIBLE);
	}	
	
	public void close(View view){
		finish();
	}
	
	/**
	 * Errors from the last attempt are cleared first, and the checks stop at the first failure, so
	 * at most one error shows. Email and login id are each optional, but at least one is required,
	 * and the email format is checked only when an email is given.
	 */
	private boolean validateForm(final String icode, final String emailId, final String loginId){
	
		etICode.setError(null);
		etEmailId.setError(null);
		etLoginId.setError(null);
		
		if( StringUtility.isEmpty(icode)){
			etICode.setError(getString(R.string.error_field_required));
			return false;
		}else if(ValidationUtil.isSpecialSymbolIn(icode)){
			etICode.setError(getString(R.string.error_invalid_icode));
			return false;
		}
		
		if ( StringUtility.isEmpty(emailId) && StringUtility.isEmpty(loginId) ) {
			Toast.makeText(context, "Enter Login-id or Email-id", Toast.LENGTH_LONG).show();
			return false;
		}else if( ValidationUtil.isSpecialSymbolIn(emailId)){
			etEmailId.setError(getString(R.string.error_special_symbol));
			return false;
		}else if( StringUtility.isNotEmpty(emailId) && !ValidationUtil.email(emailId) ){
			etEmailId.setError("Invalid Email");
			return false;
		}else if( ValidationUtil.isSpecialSymbolIn(loginId)){
			etLoginId.setError(getString(R.string.error_special_symbol));
			return false;
		}
		
		return true;
	}
	
	public void validateUser(View view){
		String icode =  etICode.getText().toString();
		// The typed code takes precedence. The spinner selection is used only when the text field
		// is empty, as it always is while the text input is hidden.
		if(StringUtility.isEmpty(icode)) {
			icode = (String)spinnerICode.getSelectedItem();
		}
		if(icode != null){
			icode = icode.trim();
		}		
		final String emailId =  etEmailId.getText().toString();
		final String loginId =  etLoginId.getText().toString();
		
		if(validateForm(icode, emailId, loginId)){
			
			// Values are stored before the task starts because doInBackground reads this map on
			// its own thread.
			requestParams.put("icode", icode.trim());
			requestParams.put("emailId", emailId);
			requestParams.put("loginId", loginId);
			requestParams.put("projectType", getResources().getString(R.string._eis_project_type));
			new ValidateUserEmailAsyncTask().execute();
		}
	}
	
	private class ValidateUserEmailAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
			customDialogWithMsg.showLoading("Validating...");
		}
		@Override
		protected String doInBackground(Void... voids) {			
			// The whole map is sent as a POST. The returned string is checked with
			// HttpUtil.hasError before it is parsed as JSON.
			return HttpUtil.send(UrlHelper.getEisUrl(context)+"/rest_forgotPasswordVerification", "post", requestParams,null);
		}			
		@Override
		protected void onPostExecute(String isVerifiedStr){

			try{
				if(HttpUtil.hasError(isVerifiedStr)){
					customDialogWithMsg.showFailMessage(isVerifiedStr,false);
				}else{
					HashMap response = JsonUtil.jsonToObject(isVerifiedStr, HashMap.class);
					// A non-empty errorMsg is a server-side rejection and keeps the user on step
					// one.
					if( StringUtility.isNotEmpty( (String) response.get("errorMsg"))) {
						customDialogWithMsg.showFailMessage((String) response.get("errorMsg"), false);
					}else{

						// A channel is offered only if the server returned a masked value for it. An
						// earlier lookup's choice and channels are cleared first.
						rgMobileEmail.clearCheck();
						if( StringUtility.isNotEmpty( (String) response.get("mobileNo"))){
							rbMobile.setVisibility(View.VISIBLE);
							rbMobile.setText( (String)response.get("mobileNo"));
							rbMobile.setChecked(true);
							requestParams.put("maskedMobileNo", response.get("mobileNo"));
						}else{
							rbMobile.setVisibility(View.GONE);
							requestParams.remove("maskedMobileNo");
						}
						
						// When both values come back, checking email here unchecks mobile within
						// the RadioGroup, so email becomes the default choice.
						if( StringUtility.isNotEmpty( (String) response.get("emailId"))){
							rbEmail.setVisibility(View.VISIBLE);
							rbEmail.setText( (String)response.get("emailId"));
							rbEmail.setChecked(true);
							requestParams.put("maskedEmailId", response.get("emailId"));
						}else{
							rbEmail.setVisibility(View.GONE);
							requestParams.remove("maskedEmailId");
						}
						// Photo errors are swallowed so a missing or bad photo never blocks step
						// two. The URL is the upload root, the institute code and the photo name
						// joined by slashes.
						try{
							String photo = (String) response.get("photo");
							String photoUrl = UrlHelper.getUploadAccessUrl(context)+ "/" + requestParams.get("icode")+ "/" +photo;
							UtilityService.setPictureToImageViewByURL(context, ivUserPhoto,photoUrl);
						}catch(Exception e){

						}

						showStep2();
						customDialogWithMsg.dismiss();
					}	
				}
			}catch(Exception e){
				e.printStackTrace();
				customDialogWithMsg.showFailMessage("Failed to process, please try again",false);
			}				
		}       
	}
	
	/**
	 * Returns the checked button's tag, or an empty string when none is checked.
	 */
	private String getSendTo(){
		String sendTo = "";
		int selId = rgMobileEmail.getCheckedRadioButtonId();
		if(selId != -1){
			RadioButton radioButton = (RadioButton)findViewById(selId);
			sendTo = (String)radioButton.getTag();
		}
		return sendTo;
		
	}
	private class SendOTPAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
			customDialogWithMsg.showLoading("Sending OTP...");
		}
		@Override
		protected String doInBackground(Void... voids) {	
			// Added just before sending, so it reflects the channel checked when the confirmation
			// was accepted.
			requestParams.put("sendTo", getSendTo());
			return HttpUtil.send(UrlHelper.getEisUrl(context)+"/rest_sendOTPforResetPassword", "post", requestParams,null);
		}			
		@Override
		protected void onPostExecute(String sentOTPStr) {
			try{
				// Only a response starting with SUCCESS counts, and any other string is shown as
				// the failure text. A null response throws here and ends in the generic failure
				// message.
				if(sentOTPStr.startsWith("SUCCESS")){ // success message
					customDialogWithMsg.dismiss();
					Toast.makeText( context, "OTP SENT", Toast.LENGTH_SHORT).show();
					// Finishing first removes this screen from the back stack. The OTP screen then
					// receives requestParams with the masked values and sendTo.
					finish();
					AppNavigator.forgotPasswordOTP( context, requestParams );
				}else{
					customDialogWithMsg.showFailMessage(sentOTPStr,false);
				}
				
			}catch(Exception e){
				e.printStackTrace();
				customDialogWithMsg.showFailMessage("Failed to process, please try again",false);
			}				
		}       
	}
}
