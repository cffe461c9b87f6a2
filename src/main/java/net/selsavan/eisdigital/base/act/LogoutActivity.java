package net.selsavan.eisdigital.base.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.base.service.CleanupService;
import net.selsavan.eisdigital.base.service.PrefHelper;

/**
 * Local logout, started by AppNavigatorLib.logout (the menu's logout and a 401 reply): the
 * institute's tables, the session and the sync timer go, then the login form opens.
 */
public class LogoutActivity extends AppCompatActivity {

    final String LOG_TAG = "EISDig_LogoutAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new CleanupService(this).deleteAllDataFromDB(PrefHelper.get(this).getInstId());
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Cleanup failed: " + e);
        }
        PrefHelper.removeSharedPreferences(getSharedPreferences(PrefHelper.getAppPref(this), MODE_PRIVATE));
        EisDigitalStartup.stopTimerTask();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
