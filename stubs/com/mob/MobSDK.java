// Stand-in for Mob's SDK core (com.mob), which is not served: keeps the application's context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
