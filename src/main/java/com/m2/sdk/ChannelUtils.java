/*
 * Bridges the game's script and the channel in both directions. Calls from the script go to the
 * registered channel on the UI thread. Each onXRespone method turns a result into one script line
 * that the engine evaluates. setChannel must run first, because every forwarding method
 * dereferences the stored activity and channel.
 */
package com.m2.sdk;

import android.app.Activity;
import android.util.Log;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.ChannelBase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's script calls these static methods; each is forwarded to the current channel on the UI
 * thread. The channel's answers go back to the script as one line through the engine's bridge.
 */
public class ChannelUtils {
    private static final String TAG = "ChannelUtils";
    /**
     * Public and static so other code can reach the activity; AppActivity sets it in onCreate.
     */
    public static AppActivity actionActivity;
    private static ChannelBase mChannel;

    public static void setChannel(AppActivity activity, ChannelBase channel) {
        actionActivity = activity;
        mChannel = channel;
    }

    public static Activity getActivity() {
        return actionActivity;
    }

    public static void init(final String param) {
        // runOnUiThread runs the call at once when already on the UI thread and otherwise posts
        // it, so a call from the engine's thread returns before the channel acts.
        actionActivity.runOnUiThread(() -> mChannel.init(param));
    }

    public static void login(final String param) {
        actionActivity.runOnUiThread(() -> mChannel.login(param));
    }

    public static void logout(final String param) {
        actionActivity.runOnUiThread(() -> mChannel.logout(param));
    }

    public static void pay(final String param) {
        actionActivity.runOnUiThread(() -> mChannel.pay(param));
    }

    public static void extenInter(final String type, final String param) {
        actionActivity.runOnUiThread(() -> mChannel.extenInter(type, param));
    }

    public static void onInitedRespone(String result) {
        // JSONObject.quote turns the result into a quoted, escaped JavaScript string, e.g. {}
        // becomes "{}" and an empty result becomes "".
        callScript("onInitedRespone", JSONObject.quote(result));
    }

    public static void onLoginRespone(String result) {
        callScript("onLoginRespone", JSONObject.quote(result));
    }

    public static void onLogoutRespone(String result) {
        callScript("onLogoutRespone", JSONObject.quote(result));
    }

    public static void onPayRespone(String result) {
        callScript("onPayRespone", JSONObject.quote(result));
    }

    public static void onExtenInterRespone(String type, String result) {
        // Two quoted arguments joined by a comma; e.g. type keyBack with result {} gives
        // ChannelUtils.onExtenInterRespone("keyBack","{}").
        callScript("onExtenInterRespone", JSONObject.quote(type) + "," + JSONObject.quote(result));
    }

    private static void callScript(String function, String arguments) {
        String script = "ChannelUtils." + function + "(" + arguments + ")";
        Log.d(TAG, script);
        // callScript itself does not switch threads, so the line is evaluated on whichever thread
        // produced the answer.
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }
}
