/*
 * Calls public static methods of MainAdUtils by reflection, looking the class up by name on each
 * call.
 */
package com.m2.m2frame;

import android.util.Log;

/**
 * Reaches the static methods of MainAdUtils by name.
 */
public class GlobalFuntion {
    private static final String TAG = "GlobalFuntion";
    private static final String AD_UTILS = "com.m2.m2frame.MainAdUtils";

    public static void mainAdReflectCall(String name) {
        try {
            // Only a public no-argument method matches, and invoking with a null target works only
            // for a static one.
            Class.forName(AD_UTILS).getMethod(name).invoke(null);
        } catch (Exception e) {
            // Any failure, such as a missing class or method, is logged and swallowed, so the
            // caller gets no sign of it.
            Log.e(TAG, "mainAdReflectCall " + name, e);
        }
    }

    public static void showVideo(String type) {
        try {
            Class.forName(AD_UTILS).getMethod("showVideo", String.class).invoke(null, type);
        } catch (Exception e) {
            Log.e(TAG, "showVideo " + type, e);
        }
    }
}
