/*
 * Test helpers. start() brings up EisServer, resets it and clears the app's saved preferences.
 * login() posts credentials to /rest_login through HttpUtil and stores the reply through
 * LoginService as the app does. await() polls a condition every 50 ms, running the main looper's
 * due tasks between polls, and fails after 10 s.
 */
package net.selsavan.eisdigital;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selsavan.mobile.dto.RestLoginResponseDto;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import eisserver.EisServer;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.robolectric.RuntimeEnvironment;

/** The server stand-in for tests, a login the app's way, and waiting for background work. */
public final class TestServer {

    /** Starts the stand-in once; resets its data and sessions, and the app's cached session. */
    public static void start() {
        EisServer.start();
        try {
            EisServer.reset();
        } catch (Exception e) {
            // The checked exception is wrapped so that @Before methods need no throws clause.
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the stored preferences drops the previous test's session, so each test starts
        // logged out.
        PrefHelper.removeSharedPreferences(app.getSharedPreferences(PrefHelper.getAppPref(app), Context.MODE_PRIVATE));
    }

    public static RestLoginResponseDto login(String loginId, String password) {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("password", password);
        String reply = HttpUtil.send(UrlHelper.getEisUrl(app) + "/rest_login", "post", params, null);
        RestLoginResponseDto dto = JsonUtil.jsonToObject(reply, RestLoginResponseDto.class);
        // A null result means the reply could not be read as a login response. The raw reply goes
        // into the failure message.
        if (dto == null) throw new AssertionError("login " + loginId + ": " + reply);
        new LoginService().saveInstData(app, dto, loginId, true);
        return dto;
    }

    public static void await(BooleanSupplier condition) {
        // The deadline is checked after each test of the condition, so a condition met just at the
        // limit still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Background work posts its results to the main looper, and idling applies them before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after 10 s");
        }
    }
}
