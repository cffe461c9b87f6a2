/*
 * Robolectric test of the share and rate helpers, run on a bare activity. The test reads each
 * intent the helpers start from the activity's shadow. Sharing starts a chooser that wraps a
 * plain-text send carrying the library's share subject and body strings. Rating starts an intent
 * whose data is the store's details URI for the app's package.
 */
package net.selsavan.eisdigital.base.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selsavan.eislib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share the app, rate it in the store. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorLibTest {

    @Test
    public void shareAndRateOpenTheirIntents() {
        // A plain Activity is enough, because the helpers only need something that can start
        // activities and read strings.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppNavigatorLib.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string._eis_share_body), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string._eis_share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Each getNextStartedActivity call consumes one intent, so this reads the rate intent and
        // not the chooser.
        AppNavigatorLib.openPlayStoreForRateApp(activity);
        assertEquals("market://details?id=net.selsavan.eisdigital",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
