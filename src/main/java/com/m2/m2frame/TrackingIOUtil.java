/*
 * Wraps the TrackingIO SDK in a lazily created singleton. onCreate starts it with the app key from
 * the manifest, onEvent reports event names, and onDestroy shuts it down.
 */
package com.m2.m2frame;

import android.app.Application;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the game's events to TrackingIO.
 */
public class TrackingIOUtil {
    private static final String TAG = "TrackingIOUtil";
    private static TrackingIOUtil mTrackingIOUtil;

    private TrackingIOUtil() {
    }

    public static TrackingIOUtil getInstance() {
        if (mTrackingIOUtil == null) {
            mTrackingIOUtil = new TrackingIOUtil();
        }
        return mTrackingIOUtil;
    }

    public void onCreate(Application application) {
        // The key comes from TRACKINGIO_APP_KEY meta-data, or is empty when that key is absent;
        // the channel id is always "_default_".
        Tracking.initWithKeyAndChannelId(application, PlatformInfo.getInfoWithKey("TRACKINGIO_APP_KEY", ""), "_default_");
    }

    /**
     * param is JSON with eventName.
     */
    public void onEvent(String param) {
        try {
            // Only eventName is sent and any other fields are dropped. If the name is missing or
            // the JSON is invalid, the error is logged and nothing is sent.
            Tracking.setEvent(new JSONObject(param).getString("eventName"));
        } catch (JSONException e) {
            Log.e(TAG, "onEvent param is not an event: " + param);
        }
    }

    public void onDestroy(Application application) {
        Tracking.exitSdk();
    }

    public void onRequestPermissionsResult(Application application, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
