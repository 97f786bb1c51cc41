// Stand-in for the QQ SDK's Tencent: QQ's app can't be had. The session (token, expiry, openid) is
// kept in SharedPreferences per app id until it expires or logout clears it. Login and shares start
// QQ (package QQ_PACKAGE, action QQ_PACKAGE + "." + the method's name, the request in the extras)
// for result. QQ's reply: RESULT_OK with the JSON in RESPONSE, or with ERROR_CODE and ERROR_MESSAGE
// for an error; any other reply is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Tencent {
    private static final String TAG = "Tencent";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String RESPONSE = "response";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    private SharedPreferences session(String appId) {
        return context.getSharedPreferences("qq_session_" + appId, Context.MODE_PRIVATE);
    }

    /** The stored session, expires_in being the seconds it has left; null when none is valid. */
    public JSONObject loadSession(String appId) {
        SharedPreferences s = session(appId);
        String token = s.getString("access_token", null);
        String openId = s.getString("openid", null);
        long left = (s.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000;
        if (token == null || openId == null || left <= 0) return null;
        return new JSONObject(Map.of("access_token", token, "expires_in", String.valueOf(left), "openid", openId));
    }

    public boolean checkSessionValid(String appId) {
        return loadSession(appId) != null;
    }

    public boolean isSessionValid() {
        return checkSessionValid(appId);
    }

    public void initSessionCache(JSONObject session) {
        // The session is read from storage on each use: nothing to cache.
    }

    public void setAccessToken(String token, String expiresIn) {
        session(appId).edit().putString("access_token", token)
                .putLong("expires_at", System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000).apply();
    }

    public void setOpenId(String openId) {
        session(appId).edit().putString("openid", openId).apply();
    }

    public QQToken getQQToken() {
        return new QQToken(session(appId).getString("openid", null));
    }

    public void logout(Context context) {
        session(appId).edit().clear().apply();
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        Bundle request = new Bundle();
        request.putString("scope", scope);
        request.putBoolean("qrcode", qrcode);
        start(activity, "login", request, 11101);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQQ", params, 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQzone", params, 10104);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "publishToQzone", params, 10104);
    }

    private void start(Activity activity, String action, Bundle request, int requestCode) {
        Log.d(TAG, action + " " + request);
        activity.startActivityForResult(new Intent(QQ_PACKAGE + "." + action).setPackage(QQ_PACKAGE)
                .putExtras(request).putExtra("appid", appId), requestCode);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData " + requestCode + " resultCode=" + resultCode);
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(ERROR_CODE, 0), data.getStringExtra(ERROR_MESSAGE)));
        } else {
            JSONObject response;
            try {
                response = new JSONObject(data.getStringExtra(RESPONSE));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
                return;
            }
            listener.onComplete(response);
        }
    }
}
