package com.m2.m2frame;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The platform's settings from the application's meta-data in the manifest, and the device ids.
 */
public class PlatformInfo {
    private static final String TAG = "PlatformInfo";
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    /**
     * Returns the meta-data value of key as a string, whatever its type, or def when it is absent.
     */
    public static String getInfoWithKey(String key, String def) {
        try {
            Application application = MainAppBaseData.getApplication();
            Bundle metaData = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getInfoWithKey " + key, e);
        }
        return def;
    }
}
