// Stand-in for the WeChat OpenSDK: how a QR-code sign-in ended.
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK(0), WechatAuth_Err_Timeout(-5);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
