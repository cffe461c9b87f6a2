/*
 * Loads the bundled JSON settings into the shared Values.config. It then pushes the two HTTP
 * timeouts into HttpUtil's static fields, so later requests use them.
 */
package net.selsavan.eisdigital.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class SettingsService {

    private static final String LOG_TAG = "EISDIG_SettingsService";
    /** Ships with the app in src/main/assets. */
    public static final String SETTINGS_FILE = "settings.json";

    Context context;

    public SettingsService(Context context) {
        this.context = context;
    }

    /**
     * Fills Values.config and the HTTP timeouts from the settings file.
     */
    public void loadConfig(Context context) throws IOException {
        // Uses the context passed to this call, not the one held from the constructor. The stream
        // is closed in finally even when parsing throws; Values.config and the timeouts then keep
        // their earlier values.
        InputStream in = context.getAssets().open(SETTINGS_FILE);
        try {
            Values.config = JsonUtil.objectMapper.readValue(in, Values.Config.class);
        } finally {
            in.close();
        }
        HttpUtil.httpTimeoutRead = Values.config.getHttpTimeoutRead();
        HttpUtil.httpTimeoutConnect = Values.config.getHttpTimeoutConnect();
        Log.i(LOG_TAG, "Config loaded, auto sync " + Values.config.getAutoSyncStatus());
    }
}
