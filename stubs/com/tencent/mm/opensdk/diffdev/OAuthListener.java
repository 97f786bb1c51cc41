// Stand-in for the WeChat OpenSDK: what WeChat's QR-code sign-in server tells the app.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String url, byte[] imageData);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode error, String authCode);
}
