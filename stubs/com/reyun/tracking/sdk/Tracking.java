// Stand-in for Reyun's TrackingIO SDK (com.reyun.tracking), which is not served and whose server
// can't be had: it keeps the events it gets between init and exit, in order.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static final String TAG = "Tracking";
    public static final List<String> events = new ArrayList<>();
    public static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
    }

    public static void setEvent(String eventName) {
        if (appKey == null) {
            Log.w(TAG, "setEvent before init: " + eventName);
            return;
        }
        events.add(eventName);
    }

    public static void exitSdk() {
        appKey = null;
    }
}
