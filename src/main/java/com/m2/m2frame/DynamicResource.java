/*
 * Resolves named string resources of the application's package into static fields.
 */
package com.m2.m2frame;

import android.content.Context;

/**
 * The app's strings, looked up by name at run time.
 */
public class DynamicResource {
    /**
     * Read once, when the class first loads, so MainAppBaseData must already hold the application
     * by then.
     */
    public static String app_name = getString("app_name");
    public static String cancel = getString("cancel");
    public static String useCamera = getString("useCamera");
    public static String selectImage = getString("selectImage");

    private static String getString(String name) {
        Context context = MainAppBaseData.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
