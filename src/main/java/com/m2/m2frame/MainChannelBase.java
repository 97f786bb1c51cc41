/*
 * Channel layer that turns string commands from the shared SDK into calls on per-service helpers.
 * Login, pay and extenInter take a parameter string that is usually JSON and pick a helper by a
 * field in it; unknown values fall through silently. Activity lifecycle callbacks are forwarded to
 * the analytics, social and ad helpers, the ad ones by method-name strings. Results go back
 * through ChannelUtils response calls. The hasinit flag set by init decides how the back key is
 * answered, and progressDialog holds the one loading dialog shown at a time.
 */
package com.m2.m2frame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.m2.m2frame.alipay.AlipayUtil;
import com.m2.m2frame.changeavatar.ChangeAvatarUtil;
import com.m2.m2frame.qq.QQUtil;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainChannelBase extends ChannelBase {
    private static final String TAG = "MainChannelBase";
    /**
     * Becomes true on the first init call and never returns to false.
     */
    private boolean hasinit = false;
    /**
     * The loading dialog currently shown, or null when none is open.
     */
    private ProgressDialog progressDialog;

    public MainChannelBase() {
        System.out.println("MainChannelBase");
        // A missing or empty PLATFORM_ID falls back to platform 2. Any other value goes through
        // Integer.parseInt, so non-numeric text throws in the constructor.
        String platformId = PlatformInfo.getInfoWithKey("PLATFORM_ID", "");
        if (platformId == null || platformId.isEmpty())
            platformId = "2";
        ChannelAndroid.setPlatform(Integer.parseInt(platformId));
    }

    /**
     * Posts to the UI thread so a toast can be asked for from any thread.
     */
    private void showTip(final String tips) {
        AppActivity.getActivity().runOnUiThread(() -> {
            Toast.makeText(AppActivity.getActivity(), tips, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void init(String param) {
        // Later calls return early, so the inited response goes out once per instance.
        if (hasinit == true) return;
        ChannelUtils.onInitedRespone("");
        hasinit = true;
    }


    @Override
    public void logout(String param) {

        // Only "qq" triggers a QQ logout, but the logout response is sent for every value; a null
        // param throws here.
        if (param.equals("qq")) {
            QQUtil.getInstance().logout();
        }

        ChannelUtils.onLogoutRespone("");
    }

    @Override
    public void userCenter() {

    }

    @Override
    public void login(String param) {
        // Two formats are accepted: a JSON object such as {"type":"weixin","ticketUrl":"u"} calls
        // the Wechat login with u, and only "weixin" is handled in that form. Plain text such as
        // "qq" is not JSON, so it lands in the catch block.
        try {
            JSONObject jsonObject = new JSONObject(param);
            final String type = jsonObject.getString("type");
            final String url = jsonObject.getString("ticketUrl");
            if (type.equals("weixin")) {
                WechatUtil.getInstance().login(url);
            }
        } catch (JSONException e) {
            Log.i(TAG, "log param is not a json string");
            e.printStackTrace();

            // JSON missing "type" or "ticketUrl" also lands here, but its full text equals neither
            // name, so no login starts.
            if (param.equals("weixin")) {
                WechatUtil.getInstance().login();
            } else if (param.equals("qq")) {
                QQUtil.getInstance().login();
            }

        }
    }

    @Override
    public void platformExit() {

    }

    @Override
    public void extenInter(String type, String param) {
        Log.d(TAG, "extenInter type " + type);
        Log.d(TAG, "extenInter ext " + param);
        // Types are matched as exact strings in order; an unknown type is only logged, and a null
        // type throws.
        if (type.equals("keyBackActivity")) {

            // ChannelUtils.actionActivity is used directly, so it must be set before this type is
            // sent.
            ChannelUtils.actionActivity.showTips();

        } else if (type.equals("trackingIOEvent")) {

            TrackingIOUtil.getInstance().onEvent(param);

        } else if (type.equals("rangersAppLogEvent")) {

            TeaAgentUtil.getInstance().onEvent(param);

        } else if (type.equals("showVideo")) {
            // If param is not JSON or lacks "videoType", the empty string is still passed on to
            // showVideo.
            String videoType = "";
            try {
                JSONObject jsonObject = new JSONObject(param);
                videoType = jsonObject.getString("videoType");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            GlobalFuntion.showVideo(videoType);

        } else if (type.equals("setUserUniqueId")) {
            // A failed parse passes "" on, the same value activityDestory uses to clear the id.
            String accountId = "";
            try {
                JSONObject jsonObject = new JSONObject(param);
                accountId = jsonObject.getString("accountId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TeaAgentUtil.getInstance().setUserUniqueId(accountId);

        } else if (type.equals("share")) {
            // sharePlatform only chooses the target; the whole param is handed over so each helper
            // reads its own fields from it. An empty or unknown platform shares nothing.
            String sharePlatform = "";
            try {
                JSONObject jsonObject = new JSONObject(param);
                sharePlatform = jsonObject.getString("sharePlatform");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (sharePlatform.equals("weixin")) {
                WechatUtil.getInstance().share(param);
            } else if (sharePlatform.equals("qq")) {
                QQUtil.getInstance().shareToQQ(param);
            } else if (sharePlatform.equals("qzone")) {
                QQUtil.getInstance().shareToQZone(param);
            }

        } else if (type.equals("mobsdkShare")) {

        } else if (type.equals("mobsdkShowLocalPush")) {
            // These MobSDK commands hand param through unparsed; MobSDKUtil does the JSON parsing
            // and its number conversion.
            MobSDKUtil.getInstance().showLocalPush(param);

        } else if (type.equals("mobsdkClearLocalPushById")) {
            MobSDKUtil.getInstance().clearLocalPushById(param);

        } else if (type.equals("mobsdkClearLocalPush")) {
            MobSDKUtil.getInstance().clearLocalPush();

        } else if (type.equals("mobsdkGetRId")) {
            // Replies at once with the cached id, which is still "" if the asynchronous
            // registration callback has not yet run.
            MobSDKUtil.getInstance().getRId();

        } else if (type.equals("mobsdkAddTags")) {
            // Despite its name, this command stores the language tag and clears existing tags; the
            // tag itself is added later from the tag callback in MobSDKUtil.
            MobSDKUtil.getInstance().addTags(param);

        } else if (type.equals("mobsdkDeleteTags")) {
            MobSDKUtil.getInstance().deleteTags(param);

        } else if (type.equals("selectPhoto")) {
            ChangeAvatarUtil.getInstance().changeAvater();

        }


    }

    @Override
    public boolean activityExist() {
        // Reports false unconditionally; no activity state is checked.
        return false;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {

    }

    @Override
    public void activityWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean checkNetwork() {
        // Returns false without checking the network.
        return false;
    }

    @Override
    public void pay(String param) {
        Log.e(TAG, "pay ext =" + param);

        // Stays "" when param is not JSON or lacks "payType", and then neither payment path runs.
        String payType = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            payType = jsonObject.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (payType.equals("wxpay")) {
            WechatUtil.getInstance().pay(param);
        } else if (payType.equals("alipay")) {
            AlipayUtil.getInstance().pay(param);
        }


    }

    @Override
    public void activityOnStart() {

    }

    @Override
    public void activityOnReStart() {
    }

    @Override
    public void activityCreate(Bundle savedInstanceState) {


        // TrackingIO, Wechat, Alipay and QQ get the Application, while TeaAgent gets the current
        // Activity. The Application is null unless MainAppBaseData.onCreate has already run.
        TrackingIOUtil.getInstance().onCreate(MainAppBaseData.getApplication());

        TeaAgentUtil.getInstance().onCreate(AppActivity.getActivity());

        WechatUtil.getInstance().onCreate(MainAppBaseData.getApplication());

        AlipayUtil.getInstance().onCreate(MainAppBaseData.getApplication());

        QQUtil.getInstance().onCreate(MainAppBaseData.getApplication());

        //mobsdk
        GlobalFuntion.mainAdReflectCall("init");
        // Starts the asynchronous fetch that fills the registration id returned later by
        // mobsdkGetRId.
        MobSDKUtil.getInstance().getRegistrationId();
        MobSDKUtil.getInstance().setAppForegroundHiddenNotification();
        MobSDKUtil.getInstance().addPushReceiver();


    }

    @Override
    public void activityPause() {

        TeaAgentUtil.getInstance().onPause(AppActivity.getActivity());

        // Ads are paused after the TeaAgent pause, and resume follows the same order.
        GlobalFuntion.mainAdReflectCall("onPause");
    }

    @Override
    public void activityResume() {

        TeaAgentUtil.getInstance().onResume(AppActivity.getActivity());

        GlobalFuntion.mainAdReflectCall("onResume");
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {

        // Every result is offered to QQ, and true is returned whether or not QQ used it.
        QQUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void activityStop() {

    }

    @Override
    public void activityDestory() {

        // Clears the analytics user id before tracking and ads are torn down.
        TeaAgentUtil.getInstance().setUserUniqueId("");

        TrackingIOUtil.getInstance().onDestroy(MainAppBaseData.getApplication());

        GlobalFuntion.mainAdReflectCall("onDestroy");

    }

    @Override
    public void keybackActivity() {
        // After init the back key is reported to the SDK as "keyBack" with the body "{}"; before
        // init the tips dialog is shown locally.
        if (hasinit == true) {
            ChannelUtils.onExtenInterRespone("keyBack", new JSONObject().toString());
        } else {
            ChannelUtils.actionActivity.showTips();
        }
    }

    @Override
    public void activityConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TrackingIOUtil.getInstance().onRequestPermissionsResult(MainAppBaseData.getApplication(), requestCode, permissions, grantResults);
        TeaAgentUtil.getInstance().onRequestPermissionsResult(AppActivity.getActivity(), requestCode, permissions, grantResults);

    }

    @Override
    protected void showLoading() {
        // Each call cancels the dialog shown before and replaces it with a new one.
        hideLoading();
        // The dialog cannot be cancelled by the user, so it stays until hideLoading runs.
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage("正在加载...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void showLoading(String text) {
        // Same as the no-argument form except for the caller's message text.
        hideLoading();
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void hideLoading() {
        // Does nothing when no dialog is open; clearing the field lets the next showLoading start
        // fresh.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Builds a dialog with one button whose null listener just closes it.
     */
    private void showMessage(String title, String message) {
        new AlertDialog.Builder(AppActivity.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .show();
    }

    // 这个函数废弃了
    public static void addObbSearchPath() {

    }

    // 这个方法也废弃了
    public static void enterUncompObb() {

    }
}
