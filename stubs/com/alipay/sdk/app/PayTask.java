// Stand-in for Alipay's pay task (com.alipay.sdk.app), a billing service that can't be had here.
// It answers unpaid ("6001", the user left the payment) unless a test's own call sets userPays.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static boolean userPays = false;

    public PayTask(Activity activity) {
    }

    /** Runs the payment for the signed order string; must not be called on the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("payV2 must not run on the main thread");
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", userPays ? "9000" : "6001");
        result.put("result", userPays ? orderInfo : "");
        result.put("memo", userPays ? "" : "用户中途取消");
        return result;
    }
}
