/*
 * Robolectric tests of the two entry screens, run against the local test server. The launcher form
 * checks its root URL and then its context field, and opens the login form only when both are
 * filled. The splash screen waits a fixed delay on the main looper. A logged-out start then goes
 * to the login form. A logged-in start asks the server for a check, and a message from the server,
 * or a missing network, is shown on the welcome message screen.
 */
package net.selsavan.eisdigital.base.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The SDK launcher form, the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The class name is held as a string and compared with each started component's class name.
     */
    private static final String LOGIN_FORM = "net.selsavan.eisdigital.base.act.LoginActivity";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void launcherFormNeedsRootUrlThenContextThenOpensTheLoginForm() {
        EISLauncherActivity launcher = Robolectric.buildActivity(EISLauncherActivity.class).setup().get();
        TextView rootUrl = launcher.findViewById(R.id.tvEisRootUrl);
        TextView context = launcher.findViewById(R.id.tvEISContext);
        // Both fields are blanked, so the first call shows that the root URL is checked before the
        // context.
        rootUrl.setText("");
        context.setText("");
        launcher.startEISDigital(null);
        assertEquals("Root url is required", ShadowToast.getTextOfLatestToast());
        // With the URL set but the context still blank, the launcher shows a toast and starts
        // nothing.
        rootUrl.setText("http://127.0.0.1:8765");
        launcher.startEISDigital(null);
        assertEquals("Context is required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        context.setText("/eis");
        launcher.startEISDigital(null);
        assertEquals(LOGIN_FORM, shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutStartGoesToTheLoginFormAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2000 ms nothing has started yet, and by 2600 ms in total the login form has, so the
        // splash delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LOGIN_FORM, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInStartWithAMessageFromTheServerShowsIt() {
        // The "hillstudent" account is one for which the server returns a message; the welcome
        // screen shows its title and a description naming version 2.0.
        TestServer.login("hillstudent", "hill123");
        Intent welcome = startSplashUntilNextScreen();
        assertEquals(WelcomeMessageActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeMessageActivity screen = Robolectric.buildActivity(WelcomeMessageActivity.class, welcome).setup().get();
        assertEquals("Update required", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvDescription)).getText().toString().contains("version 2.0"));
    }

    @Test
    public void loggedInStartThatPassesGoesOn() {
        TestServer.login("student", "student123");
        // A logged-in start that passes the server's check goes on to the class named by
        // LOGIN_FORM.
        assertEquals(LOGIN_FORM, startSplashUntilNextScreen().getComponent().getClassName());
    }

    @Test
    public void noConnectionSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types and the active network are cleared, so the app sees no connection at
        // all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent welcome = startSplashUntilNextScreen();
        WelcomeMessageActivity screen = Robolectric.buildActivity(WelcomeMessageActivity.class, welcome).setup().get();
        assertEquals("Please check your internet connection", ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
    }

    /**
     * Lets 2600 ms of main-looper time pass, beyond the splash delay, and then waits, because the
     * server check finishes off the main thread. peekNextStartedActivity leaves the intent in
     * place, so the following get still returns it.
     */
    private static Intent startSplashUntilNextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }
}
