/*
 * Start screen that checks that a root URL and a context have been typed before handing off to the
 * branding check and login flow, and offers a second entry point that goes straight there without
 * reading the form.
 */
package net.selsavan.eisdigital.base.act;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Launching Activity for EIS Digital Library SDK Application
 */
public class EISLauncherActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eislauncher);
		// Keeps the soft keyboard closed when the window opens, even though this screen holds
		// several text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void startEISDigital(View view) {
		try {
			String eisRootUrl = ((TextView) findViewById(R.id.tvEisRootUrl)).getText().toString();
			String eisContext = ((TextView) findViewById(R.id.tvEISContext)).getText().toString();
			String eisUploadAccessRoot = ((TextView) findViewById(R.id.tvEISUploadAccessRoot)).getText().toString();
			String eisDownloadUrl = ((TextView) findViewById(R.id.tvEISDownloadUrl)).getText().toString();
			String widgetSaveUrl = ((TextView) findViewById(R.id.tvWidgetSaveUrl)).getText().toString();
			
			// Checks run in order and stop at the first empty required field, so only one toast is
			// shown; the other fields may be left blank.
			if(StringUtility.isEmpty(eisRootUrl)){
				Toast.makeText(this, "Root url is required", Toast.LENGTH_SHORT).show();
				return;
			}if(StringUtility.isEmpty(eisContext)){
				Toast.makeText(this, "Context is required", Toast.LENGTH_SHORT).show();
				return;
			}
			AppNavigator.checkBrandingOpenLoginForm(this);

		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "ERROR: "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Skips all field reading and validation and goes directly to the branding check.
	 */
	public void startEISDigitalLive(View view) {
		AppNavigator.checkBrandingOpenLoginForm(this);
	}

}
