/*
 * Receives the QQ SDK's share outcome and hands each case to the QQUtil singleton. Complete, error
 * and cancel map one-to-one to its onShare methods.
 */
package com.m2.m2frame.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享监听器
 */

public class ShareUiListener implements IUiListener {

    private final static String TAG = "ShareUiListener";

    @Override
    public void onComplete(Object response) {
        Log.d(TAG, "onComplete");
        QQUtil.getInstance().onShareComplete();
    }

    @Override
    public void onError(UiError e) {
        // Only the error code reaches QQUtil; the message is logged here and goes no further.
        Log.e(TAG, "onError errorCode = " + e.errorCode + " errorMessage =" + e.errorMessage);
        QQUtil.getInstance().onShareError(e.errorCode);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        QQUtil.getInstance().onShareCancel();
    }
}
