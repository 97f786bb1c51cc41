/*
 * Bridges the game's QQ login and sharing requests to the Tencent SDK and reports each outcome
 * back as a JSON string through ChannelUtils. onCreate must run before login, logout or any share
 * call, because it reads the app id, creates the shared Tencent client and builds the two result
 * listeners that onActivityResult later hands SDK results to. Login either reuses a stored session
 * or opens the SDK login screen; once a token, expiry and openid are known, initOpenidAndToken
 * fetches the union id, then getUserInfo fetches the profile and sends the final success JSON.
 * Sharing parses a JSON argument, builds a Bundle for the requested share type and passes it to
 * the SDK, while the onShare* and onLogin* helpers report result "0", "-1" with a code, or "1".
 */
package com.m2.m2frame.qq;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.DynamicResource;
import com.m2.m2frame.PlatformInfo;
import com.m2.sdk.ChannelUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUtil{

    /**
     * Stays "" until onCreate reads it; it is the key for the stored-session calls in login and is
     * echoed as "appid" in the login success JSON.
     */
    public static String APP_ID = "";

    private static QQUtil mQQUtil;

    private QQUtil() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the listener fields set in onCreate are shared by all callers.
     */
    public static QQUtil getInstance() {
        if(mQQUtil == null) {
            mQQUtil = new QQUtil();
        }
        return mQQUtil;
    }

    /**
     * Holds the profile request object from the latest getUserInfo call; each call replaces it.
     */
    private static UserInfo userInfo;

    private static final String TAG = "QQUtil";

    /**
     * Both listeners stay null until onCreate, and onActivityResult passes them straight to the
     * SDK, so results arriving before onCreate reach a null listener.
     */
    private BaseUiListener loginListener;
    private ShareUiListener shareListener;
    /**
     * Null until onCreate; login, logout and every share branch dereference it without a check.
     */
    public static Tencent mTencent;

    /**
     * Does no work; all setup happens in onCreate.
     */
    public void init(Application application) {
    }

    public void onCreate(Application application) {
        Log.d(TAG, "onCreate");

        // Reads "QQ_APP_ID" from the platform settings, falling back to "" when the key is absent.
        APP_ID = PlatformInfo.getInfoWithKey("QQ_APP_ID", "");
        Log.d(TAG, "onCreate APP_ID = " + APP_ID);
        // The client is bound to the activity current at onCreate time, while later SDK calls pass
        // AppActivity.getActivity() again at call time.
        mTencent = Tencent.createInstance(APP_ID, AppActivity.getActivity());

        loginListener = new BaseUiListener();
        shareListener = new ShareUiListener();
    }

    /**
     * Codes other than the four listed below are ignored, so results of unrelated activities never
     * reach either listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode  + " resultCode=" + resultCode);
        // 11101 / 10102: login results; 10103 / 10104: QQ / QZone share results
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        } else if (requestCode == 10103 ||
                requestCode == 10104) {
            Tencent.onActivityResultData(requestCode,resultCode,data,shareListener);
        }
    }

    public void login() {
        Log.d(TAG, "login");

        // A still-valid stored session skips the login screen entirely: the cached token is loaded
        // into the client and the flow goes straight to initOpenidAndToken, with no activity
        // result involved.
        if (mTencent.checkSessionValid(APP_ID)) { //初始化access token数据
            JSONObject props = mTencent.loadSession(APP_ID); //获取access token数据
            mTencent.initSessionCache(props);
            initOpenidAndToken(props);
        } else {
            // Asks for scope "all"; the outcome returns later through onActivityResult, which
            // routes it to loginListener.
            mTencent.login(AppActivity.getActivity(), "all", loginListener, true);
        }
    }


    public void logout() {
        Log.d(TAG, "logout");

        // Only signs out through the SDK; no JSON is sent to ChannelUtils here.
        mTencent.logout(AppActivity.getActivity());
    }

    /**
     * Every field starts as "" and is overwritten only when its key is present, so missing keys
     * behave like empty values; sharePlatform and scene are read but never used below.
     */
    public void shareToQQ(String arg) {
        String sharePlatform = "";
        String scene = "";
        String shareType = "";
        String imagePath = "";
        String webpageUrl = "";
        String previewImageUrl = "";
        String flashUrl = "";
        String title = "";
        String description = "";
        String miniProgramAppid = "";
        String miniProgramPath = "";
        String miniProgramType = "";
        try {
            // If parsing fails partway, fields read before the failure keep their values, the rest
            // stay "", and the method still goes on to the shareType dispatch.
            JSONObject jsonObj = new JSONObject(arg);
            if (jsonObj.has("sharePlatform"))
                sharePlatform = jsonObj.getString("sharePlatform");
            if (jsonObj.has("scene"))
                scene = jsonObj.getString("scene");
            if (jsonObj.has("shareType"))
                shareType = jsonObj.getString("shareType");
            if (jsonObj.has("imagePath"))
                imagePath = jsonObj.getString("imagePath");
            if (jsonObj.has("webpageUrl"))
                webpageUrl = jsonObj.getString("webpageUrl");
            if (jsonObj.has("previewImageUrl"))
                previewImageUrl = jsonObj.getString("previewImageUrl");
            if (jsonObj.has("flashUrl"))
                flashUrl = jsonObj.getString("flashUrl");
            if (jsonObj.has("title"))
                title = jsonObj.getString("title");
            if (jsonObj.has("description"))
                description = jsonObj.getString("description");
            if (jsonObj.has("miniProgramAppid"))
                miniProgramAppid = jsonObj.getString("miniProgramAppid");
            if (jsonObj.has("miniProgramPath"))
                miniProgramPath = jsonObj.getString("miniProgramPath");
            if (jsonObj.has("miniProgramType"))
                miniProgramType = jsonObj.getString("miniProgramType");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty or unknown shareType, "text" and "video" all fall through without calling the
        // SDK, so no share result is reported for them.
        if (shareType.equals("text")) {
            ;                    //无
        } else if (shareType.equals("image")) {
            // The image branch sends only the local file path and the app name, with no title,
            // summary or target URL.
            final Bundle params = new Bundle();
             params.putString("imageLocalUrl", imagePath);  //imagePath为图片的本地路径，如 sdcard/DCIM/1.jpg
            params.putString("appName", DynamicResource.app_name);
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("music")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 2);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            // A remote preview URL takes priority over a local file: with both set only imageUrl
            // is sent, and with neither set the Bundle has no image key at all.
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putString("audio_url", flashUrl);
            // Unlike the image and webpage branches, which send DynamicResource.app_name, the
            // music share sends an empty app name.
            params.putString("appName", "");
            params.putInt("cflag", 1);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("video")) {
            ;                    //无
        } else if (shareType.equals("webpage")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putString("appName", DynamicResource.app_name);
            params.putInt("cflag", 2);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("app")) {
            // The app share carries no appName entry, only title, summary, target URL, optional
            // image and cflag 1.
            final Bundle params = new Bundle();
            params.putInt("req_type", 6);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putInt("cflag", 1);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("miniprogram")) {
            // The mini-program share adds the three mini-program keys and, unlike the other
            // branches, sets no cflag.
            final Bundle params = new Bundle();
            params.putInt("req_type", 7);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putString("mini_program_appid", miniProgramAppid);
            params.putString("mini_program_path", miniProgramPath);
            params.putString("mini_program_type", miniProgramType);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        }
    }

    /**
     * Parses the same keys as shareToQQ plus callBack, which only the image branch uses; a parse
     * failure likewise leaves later fields "" and still dispatches.
     */
    public void shareToQZone(String arg) {
        String sharePlatform = "";
        String scene = "";
        String shareType = "";
        String imagePath = "";
        String webpageUrl = "";
        String previewImageUrl = "";
        String flashUrl = "";
        String title = "";
        String description = "";
        String miniProgramAppid = "";
        String miniProgramPath = "";
        String miniProgramType = "";
        String callBack = "";
        try {
            JSONObject jsonObj = new JSONObject(arg);
            if (jsonObj.has("sharePlatform"))
                sharePlatform = jsonObj.getString("sharePlatform");
            if (jsonObj.has("scene"))
                scene = jsonObj.getString("scene");
            if (jsonObj.has("shareType"))
                shareType = jsonObj.getString("shareType");
            if (jsonObj.has("imagePath"))
                imagePath = jsonObj.getString("imagePath");
            if (jsonObj.has("webpageUrl"))
                webpageUrl = jsonObj.getString("webpageUrl");
            if (jsonObj.has("previewImageUrl"))
                previewImageUrl = jsonObj.getString("previewImageUrl");
            if (jsonObj.has("flashUrl"))
                flashUrl = jsonObj.getString("flashUrl");
            if (jsonObj.has("title"))
                title = jsonObj.getString("title");
            if (jsonObj.has("description"))
                description = jsonObj.getString("description");
            if (jsonObj.has("miniProgramAppid"))
                miniProgramAppid = jsonObj.getString("miniProgramAppid");
            if (jsonObj.has("miniProgramPath"))
                miniProgramPath = jsonObj.getString("miniProgramPath");
            if (jsonObj.has("miniProgramType"))
                miniProgramType = jsonObj.getString("miniProgramType");
            if (jsonObj.has("callBack"))
                callBack = jsonObj.getString("callBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in shareToQQ, an empty or unknown shareType, "text" and "video" send nothing and
        // report nothing.
        if (shareType.equals("text")) {
            ;                    //无
        } else if (shareType.equals("image")) {
            // Image shares go through publishToQzone rather than shareToQzone, which every other
            // branch in this method uses.
            final Bundle params = new Bundle();
            params.putInt("req_type", 3);
            params.putString("summary", description);
            // The list always holds exactly one entry; if imagePath was missing it holds one ""
            // rather than being empty.
            ArrayList<String> picUrl = new ArrayList<>();
            picUrl.add(imagePath);
            params.putStringArrayList("imageUrl", picUrl);
            // extMap carries the app name and the caller's callBack string alongside the image.
            Bundle extBundle = new Bundle();
            extBundle.putString("hulian_extra_scene", DynamicResource.app_name);
            extBundle.putString("hulian_call_back", callBack);
            params.putBundle("extMap", extBundle);
            mTencent.publishToQzone(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("music")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 2);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putString("audio_url", flashUrl);
            params.putString("appName", "");
            params.putInt("cflag", 1);
            mTencent.shareToQzone(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("video")) {
            ;
        } else if (shareType.equals("webpage")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            // The webpage branch ignores previewImageUrl and always sends the local path as a
            // one-item list, so a missing imagePath yields [""].
            ArrayList<String> picUrl = new ArrayList<>();
            picUrl.add(imagePath);
            params.putStringArrayList("imageUrl", picUrl);
            mTencent.shareToQzone(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("app")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 6);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putInt("cflag", 1);
            mTencent.shareToQzone(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("miniprogram")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 7);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            if (previewImageUrl.length() > 0)
                params.putString("imageUrl", previewImageUrl);
            else if (imagePath.length() > 0)
                params.putString("imageLocalUrl", imagePath);
            params.putString("mini_program_appid", miniProgramAppid);
            params.putString("mini_program_path", miniProgramPath);
            params.putString("mini_program_type", miniProgramType);
            params.putInt("req_type", 7);
            mTencent.shareToQzone(AppActivity.getActivity(), params, shareListener);
        }
    }

    /**
     * Sends {"sharePlatform":"qq","result":"0"} under the "share" key; the failure and cancel
     * helpers below use the same shape with "-1" plus code and with "1".
     */
    public void onShareComplete() {
        JSONObject json = new JSONObject();
        try {
            json.put("sharePlatform", "qq");
            json.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", json.toString());
    }

    public void onShareError(int errCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("sharePlatform", "qq");
            json.put("result", "-1");
            // The SDK error code is stored as a JSON number, not a string.
            json.put("code", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", json.toString());
    }

    public void onShareCancel() {
        JSONObject json = new JSONObject();
        try {
            json.put("sharePlatform", "qq");
            json.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", json.toString());
    }

    /**
     * Login outcomes go through onLoginRespone with a "loginType" field rather than through the
     * "share" channel used above.
     */
    public void onLoginError(int errCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("loginType", "qq");
            json.put("result", "-1");
            json.put("code", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(json.toString());
    }

    public void onLoginCancel() {
        JSONObject json = new JSONObject();
        try {
            json.put("loginType", "qq");
            json.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(json.toString());
    }

    /**
     * Reached directly from login when a stored session is valid. A missing access_token,
     * expires_in or openid key throws and is swallowed, and any of them being empty skips the
     * branch, so in both cases nothing is reported to ChannelUtils.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {

        Log.d(TAG, "initOpenidAndToken");

        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                // Set before getUnionId, which checks isSessionValid and reads getQQToken from
                // this same client.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

                getUnionId(openId, token);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Outcomes: an SDK error goes to onLoginError with its code; a cancel, a null response, a
     * response without "unionid", or a session that is not valid goes to onLoginCancel; otherwise
     * getUserInfo continues the login.
     */
    private void getUnionId(final String openId, final String token) {
        Log.d(TAG, "getUnionId openid " + openId);
        if (null != mTencent && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    onLoginError(e.errorCode);
                }

                @Override
                public void onComplete(final Object response) {
                    if (null != response) {
                        // The cast and the "unionid" lookup share one catch, so a non-JSONObject
                        // response, a missing key, or an exception thrown while getUserInfo sets
                        // up its request is reported as a cancel, not an error.
                        JSONObject json = (JSONObject) response;
                        try {
                            final String unionid = json.getString("unionid");
                            getUserInfo(openId, token, unionid);
                        }
                        catch (Exception e) {
                            onLoginCancel();
                        }
                    } else {
                        onLoginCancel();
                    }
                }

                @Override
                public void onCancel() {
                    onLoginCancel();
                }
            };
            UnionInfo unionInfo = new UnionInfo(AppActivity.getActivity(), mTencent.getQQToken());
            unionInfo.getUnionId(listener);
        } else {
            onLoginCancel();
        }
    }

    /**
     * Finishes login by attaching profile fields to the ids already obtained; only here is a
     * result "0" login JSON sent, and an SDK error or cancel is reported the same way as in
     * getUnionId.
     */
    public void getUserInfo(final String openId, final String token, final String unionId) {
        userInfo = new UserInfo(AppActivity.getActivity(), mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError e) {
                onLoginError(e.errorCode);
            }

            @Override
            public void onComplete(Object response) {
                String nickname = "";
                String gender = "";
                String figureurl_qq_1 = "";
                String figureurl_qq_2 = "";
                // A null profile response still counts as success: nickname becomes the literal
                // "nickname" and the other fields stay "".
                if (null == response) {
                    nickname = "nickname";
                }
                else {
                    // Keys are read in order and the first missing one stops the rest: if "gender"
                    // is absent, nickname keeps its value while gender and both figure URLs stay
                    // "".
                    try {
                        JSONObject jsonObject = (JSONObject) response;
                        nickname = jsonObject.getString("nickname");
                        gender = jsonObject.getString("gender");

                        figureurl_qq_1 = jsonObject.getString("figureurl_qq_1");
                        figureurl_qq_2 = jsonObject.getString("figureurl_qq_2");
                    } catch (Exception e) {
                    }
                }

                // If building this JSON throws, the exception is swallowed and no login result of
                // any kind is sent.
                try {
                    JSONObject json = new JSONObject();
                    json.put("loginType", "qq");
                    json.put("result", "0");
                    json.put("appid", APP_ID);
                    json.put("token", token);
                    json.put("openid", openId);
                    json.put("unionid", unionId);
                    json.put("nickname", nickname);
                    json.put("gender", gender);
                    json.put("figureurl_qq_1", figureurl_qq_1);
                    json.put("figureurl_qq_2", figureurl_qq_2);

                    ChannelUtils.onLoginRespone(json.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                onLoginCancel();
            }
        });
    }
}
