// Stand-in for the QQ SDK's UserInfo: QQ's server can't be had, so this answers as it would, on
// the main thread, with the profile of the session's user, derived from the session's openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        String openId = token.getOpenId();
        int hash = openId.hashCode();
        String figure = "https://thirdqq.qlogo.cn/" + openId + "/";
        final JSONObject profile = new JSONObject(Map.of(
                "nickname", "QQ用户" + Integer.toHexString(hash),
                "gender", hash % 2 == 0 ? "男" : "女",
                "figureurl_qq_1", figure + "40",
                "figureurl_qq_2", figure + "100"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(profile));
    }
}
