// Stand-in for the QQ SDK's UnionInfo: QQ's server can't be had, so this answers as it would, on
// the main thread, with the unionid of the session's user, derived from the session's openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(final IUiListener listener) {
        final String openId = token.getOpenId();
        final String unionId = "UID_" + UUID.nameUUIDFromBytes(openId.getBytes());
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onComplete(new JSONObject(Map.of("openid", openId, "unionid", unionId))));
    }
}
