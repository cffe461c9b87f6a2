/*
 * Checks UtilityService.setRatingPopup against AppRate's stored counters. The test resets
 * AppRate's singleton, then seeds 4 launches and an install date 4 days back. It calls
 * setRatingPopup with no form config, which leaves the count and shows no dialog. It then syncs
 * institute 1's form config from the server, calls it again and expects the rating dialog.
 */
package net.selsavan.eisdigital.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import hotchemi.android.rate.AppRate;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt is set up from the institute's form config. */
@RunWith(RobolectricTestRunner.class)
public class UtilityServiceTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000; the long literal keeps 4 * DAY in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void ratingPromptFollowsTheFormConfig() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        TestServer.login("employee", "employee123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppRate keeps one instance per process: let this test's app make it
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Seeds the starting state under the file and key names the test expects AppRate to read:
        // installed 4 days ago and launched 4 times.
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 4 * DAY)
                .putInt("android_rate_launch_times", 4).commit();

        UtilityService.setRatingPopup(activity, 1);
        // The count still reads 4, so without config the call neither counted a launch nor set up
        // the prompt.
        assertEquals("no form config: no prompt set up", 4, rate.getInt("android_rate_launch_times", 0));
        assertNull(ShadowDialog.getLatestDialog());

        new MasterSyncService(app, false).syncInstFormConfigProps(1, "Employee", PrefHelper.get(app).getAccessToken());
        // Polls the local store until the synced config for institute 1 is there, before the
        // second call relies on it.
        TestServer.await(() -> new MasterService(app).isFormConfigAvailable(1));
        // 5th launch after 4 days: meets the config's 5 launches / 3 days, not the defaults 10 / 10
        UtilityService.setRatingPopup(activity, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
