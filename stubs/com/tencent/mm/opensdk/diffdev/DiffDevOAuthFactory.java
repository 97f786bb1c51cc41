// Stand-in for the WeChat OpenSDK: hands out the one QR-code sign-in (see DiffDevOAuth).
package com.tencent.mm.opensdk.diffdev;

public class DiffDevOAuthFactory {
    private static DiffDevOAuth mDiffDevOAuth;

    public static IDiffDevOAuth getDiffDevOAuth() {
        if (mDiffDevOAuth == null) {
            mDiffDevOAuth = new DiffDevOAuth();
        }
        return mDiffDevOAuth;
    }
}
