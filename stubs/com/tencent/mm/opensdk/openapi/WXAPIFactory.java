// Stand-in for the WeChat OpenSDK: the WeChat app is another app, reached through Intents. A request
// starts WeChat (package com.tencent.mm) with the request in the extra MESSAGE; WeChat's reply comes
// back to the app's wxapi activity with the reply in the same extra.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static final String MESSAGE = "_wxapi_message";
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String id) {
        return new IWXAPI() {
            private String appId = id;

            @Override
            public void registerApp(String appId) {
                this.appId = appId;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                context.startActivity(new Intent().setPackage(WECHAT).putExtra(MESSAGE, req)
                        .putExtra("appId", appId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Object message = intent.getSerializableExtra(MESSAGE);
                if (message instanceof BaseResp) {
                    handler.onResp((BaseResp) message);
                } else if (message instanceof BaseReq) {
                    handler.onReq((BaseReq) message);
                }
                return message != null;
            }
        };
    }
}
