package com.m2.m2frame.alipay;

import android.app.Application;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.m2.m2frame.AppActivity;
import com.m2.m2frame.OrderInfo;
import com.m2.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pays an order with Alipay; the result goes to ChannelUtils with the order, "0" paid, else "-1".
 */
public class AlipayUtil {
    private static final String TAG = "AlipayUtil";
    private static final String RESULT_PAID = "9000";
    private static AlipayUtil mAlipayUtil;

    private AlipayUtil() {
    }

    public static AlipayUtil getInstance() {
        if (mAlipayUtil == null) {
            mAlipayUtil = new AlipayUtil();
        }
        return mAlipayUtil;
    }

    public void onCreate(Application application) {
        Log.d(TAG, "onCreate");
    }

    /**
     * info is the pay param's JSON; its orderString is the order as signed by the game's server.
     */
    public void pay(String info) {
        final OrderInfo orderInfo = new OrderInfo(info);
        String orderString = "";
        try {
            orderString = new JSONObject(info).getString("orderString");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String order = orderString;
        // Alipay must not be called on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(AppActivity.getActivity()).payV2(order, true);
                Log.d(TAG, "pay result " + result);
                orderInfo.setResult(RESULT_PAID.equals(result.get("resultStatus")) ? "0" : "-1");
                ChannelUtils.onPayRespone(orderInfo.toJson().toString());
            }
        }).start();
    }
}
