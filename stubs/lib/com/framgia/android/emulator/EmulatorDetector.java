/*
 * Stand-in for the EmulatorDetector library (no registry serves it): a small working replacement with
 * the calls that the app makes. It checks the device's build properties and, when asked, its telephony,
 * off the main thread, and answers on the main thread.
 */
package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Runs the build check and, if setCheckTelephony(true) was called, the operator-name check on a
 * new thread, then posts the result to the main looper. It reads only build strings and the
 * network operator name, unlike the EmulatorDetector library, which also looks for emulator files
 * and QEMU properties and, for telephony, phone numbers, device ids and IMSI.
 */
public final class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox"};
    private static final String EMULATOR_OPERATOR = "android";

    private final Context context;
    private boolean checkTelephony;
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isEmulator = checkBuild() || (checkTelephony && checkTelephony());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(isEmulator);
                    }
                });
            }
        }).start();
    }

    private boolean checkBuild() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.toLowerCase().contains("emulator")
                || Build.PRODUCT.contains("sdk")
                || Build.MANUFACTURER.contains("Genymotion");
        for (String hardware : EMULATOR_HARDWARE) {
            result = result || Build.HARDWARE.toLowerCase().contains(hardware);
        }
        log("build: " + result);
        return result;
    }

    private boolean checkTelephony() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean result = telephonyManager == null
                    || EMULATOR_OPERATOR.equalsIgnoreCase(telephonyManager.getNetworkOperatorName());
            log("telephony: " + result);
            return result;
        } catch (SecurityException e) {
            log("telephony: " + e.getMessage());
            return false;
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
