/*
 * Checks the WeChat paths of ChannelUtils under Robolectric: login in the app or by QR code,
 * payment, and sharing. Each test starts a request through ChannelUtils and reads the message the
 * app put into the intent it started. It then feeds replies back by building the wxapi activities
 * with a BaseResp extra, and compares the script lines the game received with strings built by
 * game. install makes the WeChat package visible; without it the code under test shows a toast and
 * sends nothing. The static helpers are public so other test classes can reuse them.
 */
package com.m2.m2frame;

import static com.tencent.mm.opensdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.view.View;

import com.m2.sdk.ChannelUtils;
import com.mitato.showbiz.wxapi.WXEntryActivity;
import com.mitato.showbiz.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.diffdev.*;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

public class WechatUtilTest extends GameTest {
    /**
     * Call prefixes of the script lines the game gets; game appends the quoted JSON and the
     * closing bracket.
     */
    public static final String LOGIN = "onLoginRespone(", SHARE = "onExtenInterRespone(\"share\",",
            PAY = "onPayRespone(";
    /**
     * Start of a successful login answer, left open so a test can append the code and the closing
     * brace, as in OK + "C0'}".
     */
    static final String OK = "{'loginType':'weixin','result':'0','appid':'wx0123456789abcdef','code':'";

    /**
     * Registers a package named com.tencent.mm with the shadow package manager, so the app sees
     * WeChat as installed.
     */
    public static void install() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** What the app sent WeChat, or null. */
    static Object sent() {
        // Idles first so that any posted start has run, then takes the next started activity;
        // Robolectric removes it from the queue, so each call sees a new intent.
        idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getSerializableExtra(WXAPIFactory.MESSAGE);
    }

    /** WeChat's reply to a wxapi activity; true when it finished. */
    public static boolean reply(Class<? extends Activity> c, BaseResp r) {
        // Builds and sets up the activity with the reply in its intent, as WeChat would launch it;
        // isFinishing shows that the activity closed itself after handling the reply.
        return Robolectric.buildActivity(c, new Intent().putExtra(WXAPIFactory.MESSAGE, r)).setup().get().isFinishing();
    }

    /** WeChat's reply to a wxapi activity, then a second reply while that activity is still there. */
    public static void replyTwice(Class<? extends Activity> c, BaseResp first, BaseResp second) {
        // newIntent hands the second reply to the same live instance, which exercises the
        // new-intent path rather than a fresh launch.
        Robolectric.buildActivity(c, new Intent().putExtra(WXAPIFactory.MESSAGE, first)).setup()
                .newIntent(new Intent().putExtra(WXAPIFactory.MESSAGE, second));
    }

    public static BaseResp resp(int type, int err) {
        // Anonymous BaseResp whose type is fixed by the caller, so a reply to any command type can
        // be faked.
        BaseResp r = new BaseResp() {
            public int getType() {
                return type;
            }
        };
        r.errCode = err;
        return r;
    }

    public static BaseResp auth(int err) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        // The code echoes the error value, so auth(-2) carries C-2 and the expected answers can
        // tell the replies apart.
        r.code = "C" + err;
        return r;
    }

    /** The script line the game gets; json written with ' for ". */
    public static String game(String call, String json) {
        // Turns the single-quoted json into real JSON and quotes it as one string literal:
        // game(LOGIN, "{'a':'1'}") gives ChannelUtils.onLoginRespone("{\"a\":\"1\"}").
        return "ChannelUtils." + call + JSONObject.quote(json.replace('\'', '"')) + ")";
    }

    @Test
    public void loginInWeChat() {
        install();
        ChannelUtils.login("weixin");
        SendAuth.Req q = (SendAuth.Req) sent();
        assertEquals("snsapi_userinfo login_state", q.scope + " " + q.state);
        // Replies 0, -2 and -4 reach the game as results 0, 1 and -1; only the successful answer
        // carries appid.
        for (int e : new int[] {0, -2, -4}) {
            assertTrue(reply(WXEntryActivity.class, auth(e)));
        }
        // The reply delivered through newIntent still reaches the game, so the list ends with both
        // of those answers.
        replyTwice(WXEntryActivity.class, auth(-2), auth(0));
        assertEquals(Arrays.asList(game(LOGIN, OK + "C0'}"),
                game(LOGIN, "{'loginType':'weixin','result':'1','code':'C-2'}"),
                game(LOGIN, "{'loginType':'weixin','result':'-1','code':'C-4'}"),
                game(LOGIN, "{'loginType':'weixin','result':'1','code':'C-2'}"), game(LOGIN, OK + "C0'}")),
                received());
    }

    @Test
    public void loginByQrCode() throws Exception {
        List<String> asked = new ArrayList<>();
        // Serves the ticket URL on a free local port. Each request is answered with ticket T1, T2
        // and so on, in order, and its query string is recorded.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/t", x -> {
            asked.add(x.getRequestURI().getQuery());
            byte[] b = ("{\"errcode\":0,\"ticket\":\"T" + asked.size() + "\"}").getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        // Takes the factory's DiffDevOAuth, so the test can read the listener and the request
        // arguments that the login hands to it.
        DiffDevOAuth o = (DiffDevOAuth) DiffDevOAuthFactory.getDiffDevOAuth();
        ChannelUtils.login("{\"type\":\"weixin\",\"ticketUrl\":\"http://127.0.0.1:" + s.getAddress().getPort()
                + "/t\"}");
        // Without WeChat installed, QR login shows a dialog and a toast; the refresh button stays
        // hidden until the code expires.
        AlertDialog d = qrCode(null);
        assertEquals("未安装微信，请使用其他设备扫码登陆", ShadowToast.getTextOfLatestToast());
        View refresh = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        // Fakes the timeout callback; the title then changes and refresh becomes visible.
        o.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        assertEquals("二维码已过期，请刷新", shadowOf(d).getTitle());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // Refresh fetches a new ticket and shows a new dialog, so qrCode waits for a dialog other
        // than d.
        AlertDialog d2 = qrCode(d);
        s.stop(0);
        // Both fetches sent appid as the whole query.
        assertEquals(Collections.nCopies(2, "appid=wx0123456789abcdef"), asked);
        String[] a = o.request;
        // The second request is signed with SHA-1 over appid, noncestr, sdk_ticket T2 and
        // timestamp in that order. So a[0], a[2] and a[3] are the appid, the nonce and the
        // timestamp, and a[4] is the signature.
        assertEquals(WechatUtil.getSha1("appid=" + a[0] + "&noncestr=" + a[2] + "&sdk_ticket=T2&timestamp=" + a[3]),
                a[4]);
        o.listener.onQrcodeScanned();
        assertEquals("\u2611扫描成功，请确认", shadowOf(d2).getTitle());
        o.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "Q");
        assertFalse(d2.isShowing());
        // The expired code reported result -1 to the game, before the successful login answer with
        // code Q.
        assertEquals(Arrays.asList(game(LOGIN, "{'loginType':'weixin','result':'-1'}"), game(LOGIN, OK + "Q'}")),
                received());
    }

    private static AlertDialog qrCode(AlertDialog old) throws InterruptedException {
        // Waits until the latest dialog differs from old; passing null waits for the first dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payWithWeChat() {
        install();
        String p = "{'payType':'wxpay','partnerId':'wx201','nonceStr':'N','timeStamp':'9','sign':'S'}";
        // The pay JSON comes back to the game with a result field appended, which is why p is
        // reused in the expected lines.
        ChannelUtils.pay(p.replace('\'', '"'));
        PayReq q = (PayReq) sent();
        // appId and partnerId are not taken from p, while p's partnerId ends up in prepayId and
        // packageValue is the fixed Sign=WXPay.
        assertEquals("wx0123456789abcdef 1900000109 wx201 Sign=WXPay N 9 S", String.join(" ",
                q.appId, q.partnerId, q.prepayId, q.packageValue, q.nonceStr, q.timeStamp, q.sign));
        assertTrue(reply(WXPayEntryActivity.class, resp(COMMAND_PAY_BY_WX, 0)));
        assertTrue(reply(WXPayEntryActivity.class, resp(COMMAND_PAY_BY_WX, -2)));
        // For payment, reply 0 gives result 0 and reply -2 gives result -1.
        assertEquals(Arrays.asList(game(PAY, p.replace("}", ",'result':'0'}")),
                game(PAY, p.replace("}", ",'result':'-1'}"))), received());
    }

    @Test
    public void withoutWeChatNothingIsSent() {
        // WeChat is not installed here, so both calls stop at a toast and produce no intent and no
        // script.
        ChannelUtils.pay("{\"payType\":\"wxpay\"}");
        share("text", "session", "");
        assertNull(sent());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        assertTrue(received().isEmpty());
    }

    private static void share(String type, String scene, String img) {
        // Every share sends the same fields, and only the type, scene and image path vary;
        // thumbPath reuses the image path.
        ChannelUtils.extenInter("share", ("{'sharePlatform':'weixin','shareType':'" + type + "','scene':'" + scene
                + "','imagePath':'" + img + "','thumbPath':'" + img + "','webpageUrl':'u','title':'t',"
                + "'description':'d','userName':'n','path':'p'}").replace('\'', '"'));
    }

    private static Bitmap png(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Test
    public void shareToWeChat() throws Exception {
        install();
        File f = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 300x150 PNG, so any scaled thumbnail keeps the 2:1 ratio.
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] types = {"text", "image", "music", "video", "webpage", "miniprogram"};
        List<WXMediaMessage> m = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Scenes cycle through session, timeline and favorite, which must arrive as q.scene 0,
            // 1 and 2.
            share(types[i], new String[] {"session", "timeline", "favorite"}[i % 3], f.getPath());
            SendMessageToWX.Req q = (SendMessageToWX.Req) sent();
            assertEquals(i % 3, q.scene);
            m.add(q.message);
            // Every type but text carries a thumbnail scaled from the 300x150 shot down to 120x60.
            if (i > 0) {
                Bitmap t = png(q.message.thumbData);
                assertEquals("120x60", t.getWidth() + "x" + t.getHeight());
            }
        }
        WXMiniProgramObject mp = (WXMiniProgramObject) m.get(5).mediaObject;
        // The text share carries the description d, the image data keeps its full width of 300,
        // and music, video, webpage and mini program all take webpageUrl u.
        assertEquals("d 300 u u u u t n p", String.join(" ", ((WXTextObject) m.get(0).mediaObject).text,
                "" + png(((WXImageObject) m.get(1).mediaObject).imageData).getWidth(),
                ((WXMusicObject) m.get(2).mediaObject).musicUrl, ((WXVideoObject) m.get(3).mediaObject).videoUrl,
                ((WXWebpageObject) m.get(4).mediaObject).webpageUrl, mp.webpageUrl, m.get(5).title, mp.userName,
                mp.path));
        // With a path that can't be read, no message is sent and only a toast is shown.
        share("image", "session", f.getPath() + "x");
        assertNull(sent());
        assertEquals("截图不可读取", ShadowToast.getTextOfLatestToast());
        // Share replies relayed through WXEntryActivity turn 0, -2 and -4 into results 0, 1 and
        // -1, with sharePlatform 'winxin'.
        for (int e : new int[] {0, -2, -4}) {
            assertTrue(reply(WXEntryActivity.class, resp(COMMAND_SENDMESSAGE_TO_WX, e)));
        }
        assertEquals(Arrays.asList(game(SHARE, "{'sharePlatform':'winxin','result':'0'}"),
                game(SHARE, "{'sharePlatform':'winxin','result':'1'}"),
                game(SHARE, "{'sharePlatform':'winxin','result':'-1'}")), received());
    }
}
