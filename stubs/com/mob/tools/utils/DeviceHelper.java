// Stand-in for Mob's device helper (com.mob.tools), which is not served: the app's label.
package com.mob.tools.utils;

import android.content.Context;

public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
