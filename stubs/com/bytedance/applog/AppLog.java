// Stand-in for ByteDance's AppLog SDK (com.bytedance.applog), which is not served and whose server
// can't be had: it keeps the user id, the sessions that resume and pause open and close, and the
// events it gets, each with its params and session.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    public static final List<JSONObject> events = new ArrayList<>();
    public static final List<String> sessions = new ArrayList<>();
    public static String session;
    public static String userUniqueId;
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void onResume(Context context) {
        session = UUID.randomUUID().toString();
        sessions.add(session);
    }

    public static void onPause(Context context) {
        session = null;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        if (appId == null) {
            Log.w(TAG, "onEventV3 before init: " + event);
            return;
        }
        try {
            events.add(new JSONObject().put("event", event).put("params", params)
                    .put("session", session).put("user_unique_id", userUniqueId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
