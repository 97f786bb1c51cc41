package com.m2.m2frame;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order the game asked to pay: the fields of the pay param, and the result of the payment.
 */
public class OrderInfo {
    private static final String TAG = "OrderInfo";
    private JSONObject order;

    public OrderInfo(String info) {
        try {
            order = new JSONObject(info);
        } catch (JSONException e) {
            Log.e(TAG, "order is not a json string: " + info);
            order = new JSONObject();
        }
    }

    public void setResult(String result) {
        try {
            order.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        return order;
    }
}
