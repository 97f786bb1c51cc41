package com.m2.m2frame;

import android.content.pm.ApplicationInfo;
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
            ApplicationInfo info = MainAppBaseData.getApplication().getPackageManager().getApplicationInfo(
                    MainAppBaseData.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getInfoWithKey " + key, e);
        }
        return def;
    }
}
