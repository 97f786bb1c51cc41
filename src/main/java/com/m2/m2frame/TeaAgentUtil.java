/*
 * Wraps ByteDance's AppLog in a lazily created singleton. onCreate initialises it with the app id
 * from the manifest, and onEvent and setUserUniqueId pass the script's data straight through.
 * onPause and onResume hand the activity to AppLog so its session follows the activity.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the game's events and user id to ByteDance's AppLog; its session follows the activity.
 */
public class TeaAgentUtil {
    private static final String TAG = "TeaAgentUtil";
    private static TeaAgentUtil mTeaAgentUtil;

    private TeaAgentUtil() {
    }

    public static TeaAgentUtil getInstance() {
        if (mTeaAgentUtil == null) {
            mTeaAgentUtil = new TeaAgentUtil();
        }
        return mTeaAgentUtil;
    }

    public void onCreate(Activity activity) {
        // The id comes from the APPLOG_APP_ID meta-data, or is empty when that key is absent.
        AppLog.init(activity.getApplicationContext(), PlatformInfo.getInfoWithKey("APPLOG_APP_ID", ""));
    }

    /**
     * param is JSON with eventName and, optionally, a params object.
     */
    public void onEvent(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            // eventName is required: if it is missing or the JSON is invalid, the event is only
            // logged. Without a params object, null is passed, e.g. for {"eventName":"buy"}.
            AppLog.onEventV3(jsonObject.getString("eventName"), jsonObject.optJSONObject("params"));
        } catch (JSONException e) {
            Log.e(TAG, "onEvent param is not an event: " + param);
        }
    }

    public void setUserUniqueId(String accountId) {
        AppLog.setUserUniqueID(accountId);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the request code.
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
