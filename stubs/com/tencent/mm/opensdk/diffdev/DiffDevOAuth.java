// Stand-in for WeChat's QR-code sign-in server, which can't be reached here. auth answers with a
// placeholder QR image (a plain black square, PNG) on the main thread. The phone that scans the code
// is played by a test: it reads the request behind the code and answers through the app's listener.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class DiffDevOAuth implements IDiffDevOAuth {
    /** The code shown now: appId, scope, nonceStr, timeStamp, signature, and who waits on it. */
    public String[] request;
    public OAuthListener listener;

    @Override
    public void auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            final OAuthListener l) {
        request = new String[] {appId, scope, nonceStr, timeStamp, signature};
        listener = l;
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        qr.eraseColor(Color.BLACK);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        final String url = "weixin://qrconnect?appid=" + appId + "&noncestr=" + nonceStr;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == l) {
                l.onAuthGotQrcode(url, png.toByteArray());
            }
        });
    }

    @Override
    public void stopAuth() {
        listener = null;
    }

    @Override
    public void removeAllListeners() {
        listener = null;
    }
}
