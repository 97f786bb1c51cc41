// Stand-in for the QQ SDK's QQToken: the session's openid, handed from Tencent to the server requests.
package com.tencent.connect.auth;

public class QQToken {
    private final String openId;

    public QQToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
