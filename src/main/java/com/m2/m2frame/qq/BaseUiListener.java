/*
 * Receives the outcome of an authorization flow and forwards each case to the QQUtil singleton. A
 * completed response is parsed as JSON for initOpenidAndToken, an error passes its code to
 * onLoginError, and a cancel calls onLoginCancel.
 */
package com.m2.m2frame.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ授权登录监听器
 */

public class BaseUiListener implements IUiListener {

    private final static String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object response) {
        Log.d(TAG, "onComplete");
        JSONObject obj = null;
        try {
            // If the response text is not valid JSON, obj stays null and null is passed on.
            obj = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //获取qq openid token
        QQUtil.getInstance().initOpenidAndToken(obj);
    }

    @Override
    public void onError(UiError e) {
        Log.d(TAG, "onError");
        Log.e(TAG, "onError errorCode = " + e.errorCode + " errorMessage =" + e.errorMessage);
        QQUtil.getInstance().onLoginError(e.errorCode);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        QQUtil.getInstance().onLoginCancel();
    }
}
