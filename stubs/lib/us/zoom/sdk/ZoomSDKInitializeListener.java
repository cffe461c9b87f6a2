/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk; no registry serves it): a plain stand-in with the
 * members that the app calls. See ZoomSDK.
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
