// Stand-in for the WeChat OpenSDK: sign-in by scanning a QR code with WeChat on another device.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    void auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener);

    void stopAuth();

    void removeAllListeners();
}
