/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk; no registry serves it): a plain stand-in with the
 * members that the app calls. initialize succeeds for a non-empty key and secret; login succeeds for a
 * non-empty email and password and is kept until logout; results arrive on the main thread like the SDK's.
 * Nothing connects to Zoom.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ZoomSDK {

    private static final int ZOOM_ERROR_SUCCESS = 0;
    private static final int ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET = 1;
    private static final int ZOOM_API_ERROR_FAILED = 1;

    private static ZoomSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ZoomSDKAuthenticationListener> authListeners = new ArrayList<>();
    private MeetingService meetingService;
    private boolean loggedIn;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) instance = new ZoomSDK();
        return instance;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean valid = params != null && !TextUtils.isEmpty(params.appKey) && !TextUtils.isEmpty(params.appSecret);
        meetingService = valid ? new MeetingService() : null;
        mainHandler.post(() -> listener.onZoomSDKInitializeResult(valid ? ZOOM_ERROR_SUCCESS : ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET, 0));
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        if (!authListeners.contains(listener)) authListeners.add(listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    public int loginWithZoom(String userName, String password) {
        if (!isInitialized() || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) return ZOOM_API_ERROR_FAILED;
        loggedIn = true;
        notifyLogin();
        return ZOOM_ERROR_SUCCESS;
    }

    public int tryAutoLoginZoom() {
        if (!isInitialized() || !loggedIn) return ZOOM_API_ERROR_FAILED;
        notifyLogin();
        return ZOOM_ERROR_SUCCESS;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean logoutZoom() {
        if (!loggedIn) return false;
        loggedIn = false;
        for (ZoomSDKAuthenticationListener l : new ArrayList<>(authListeners)) mainHandler.post(() -> l.onZoomSDKLogoutResult(0));
        return true;
    }

    private void notifyLogin() {
        for (ZoomSDKAuthenticationListener l : new ArrayList<>(authListeners)) mainHandler.post(() -> l.onZoomSDKLoginResult(0));
    }
}
