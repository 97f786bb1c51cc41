/*
 * Tests QQ login and sharing through ChannelUtils. It reads the intent the test activity started
 * for a result toward QQ's package, answers it with receiveResult, and reads the script the game
 * got back. qq checks the request code and the package, answer builds QQ's reply as a JSON
 * response, an error code or a cancel, and got parses the latest line for a given callback. A
 * successful login is remembered across a rebuilt AppActivity until logout.
 */
package com.m2.m2frame.qq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.GameTest;
import com.m2.sdk.ChannelUtils;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

public class QQUtilTest extends GameTest {
    /**
     * JSONObject's parser accepts the single quotes, so this string parses as written.
     */
    private static final String LOGIN = "{'access_token':'T1','expires_in':'7776000','openid':'OID1'}";

    /** QQ's screen the app started, checked for its request code. */
    private Intent qq(int requestCode) {
        // Takes the next start-for-result off the queue and also checks the target package, so a
        // request aimed elsewhere fails.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, started.intent.getPackage());
        return started.intent;
    }

    /** QQ answers: complete with the JSON, error with the code, or cancel (null). */
    private void answer(Intent request, Object reply) {
        Intent data = new Intent();
        // An Integer goes in as the error code and any other non-null reply as the response
        // string; null sends RESULT_CANCELED with an empty intent.
        if (reply instanceof Integer) data.putExtra(Tencent.ERROR_CODE, (Integer) reply);
        else if (reply != null) data.putExtra(Tencent.RESPONSE, reply.toString());
        shadowOf(activity).receiveResult(request, reply == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** The last answer the game got through the given function, as JSON; null if none. */
    private static JSONObject got(String function) throws Exception {
        List<String> lines = received();
        String prefix = "ChannelUtils." + function + "(";
        // Scans from the end, so the latest matching answer wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            if (line.startsWith(prefix)) {
                // Wraps the call's arguments in brackets to parse them as a JSON array; the answer
                // is the last argument.
                JSONArray args = new JSONArray("[" + line.substring(prefix.length(), line.length() - 1) + "]");
                return new JSONObject(args.getString(args.length() - 1));
            }
        }
        return null;
    }

    private JSONObject loginThroughQQ() throws Exception {
        ChannelUtils.login("qq");
        idle();
        // The login request must use request code 11101.
        answer(qq(11101), new JSONObject(LOGIN));
        return got("onLoginRespone");
    }

    @Test
    public void loginThroughQQReportsTheProfile() throws Exception {
        JSONObject r = loginThroughQQ();
        assertEquals("qq", r.getString("loginType"));
        assertEquals("0", r.getString("result"));
        // appid is not in LOGIN, so it comes from the app itself; the profile fields only need to
        // be non-empty.
        assertEquals("1101234567", r.getString("appid"));
        assertEquals("T1", r.getString("token"));
        assertEquals("OID1", r.getString("openid"));
        for (String key : new String[] {"unionid", "nickname", "gender", "figureurl_qq_1", "figureurl_qq_2"})
            assertFalse(key, r.getString(key).isEmpty());
    }

    @Test
    public void storedSessionLogsInWithoutQQUntilLogout() throws Exception {
        JSONObject first = loginThroughQQ();
        // With a fresh AppActivity and cleared scripts, the next login answers from the stored
        // session: same JSON and no QQ screen started.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        ChannelUtils.login("qq");
        assertEquals(first.toString(), got("onLoginRespone").toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ChannelUtils.logout("qq");
        // Logout answers with an empty string, and login afterwards goes to QQ again.
        assertEquals("ChannelUtils.onLogoutRespone(\"\")", received().get(received().size() - 1));
        ChannelUtils.login("qq");
        idle();
        qq(11101);
    }

    @Test
    public void loginCancelErrorAndReplyWithoutToken() throws Exception {
        ChannelUtils.login("qq");
        idle();
        answer(qq(11101), null);
        // A cancel gives result 1 and no code.
        assertEquals("{\"loginType\":\"qq\",\"result\":\"1\"}", got("onLoginRespone").toString());
        ChannelUtils.login("qq");
        idle();
        answer(qq(11101), 110405);
        // An error reply gives result -1 together with the numeric code.
        assertEquals("{\"loginType\":\"qq\",\"result\":\"-1\",\"code\":110405}", got("onLoginRespone").toString());
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        ChannelUtils.login("qq");
        idle();
        // A reply without access_token sends nothing to the game.
        answer(qq(11101), new JSONObject("{'expires_in':'7776000','openid':'OID1'}"));
        assertTrue(received().isEmpty());
    }

    /**
     * The two %s slots take platform and type; every share uses the same path and URLs, so each
     * type's extra can be checked against them.
     */
    private static final String SHARE = "{'sharePlatform':'%s','shareType':'%s','imagePath':'/sdcard/a.jpg',"
            + "'webpageUrl':'http://w','previewImageUrl':'http://p.png','flashUrl':'http://m.mp3',"
            + "'miniProgramAppid':'1112','callBack':'cb'}";

    private Intent share(String platform, String type) {
        ChannelUtils.extenInter("share", String.format(SHARE, platform, type));
        idle();
        // qq and qzone shares must use different request codes.
        return qq(platform.equals("qq") ? 10103 : 10104);
    }

    /**
     * Index i pairs with cases[i]: success, error 1001, cancel, success, success, giving results
     * 0, -1, 1, 0 and 0.
     */
    private static final Object[] REPLIES = {"{}", 1001, null, "{}", "{}"};
    private static final String[] RESULTS = {"0", "-1", "1", "0", "0"};

    /** Each share type's request in turn, answered by QQ with each reply in turn. */
    private Intent[] shareAll(String platform, String[][] cases) throws Exception {
        Intent[] requests = new Intent[cases.length];
        for (int i = 0; i < cases.length; i++) {
            Intent request = requests[i] = share(platform, cases[i][0]);
            // Each row of cases is {type, expected req_type, extra key, expected value}, and the
            // type doubles as the assertion message.
            assertEquals(cases[i][0], cases[i][1], String.valueOf(request.getExtras().get("req_type")));
            assertEquals(cases[i][0], cases[i][3], String.valueOf(request.getExtras().get(cases[i][2])));
            answer(request, REPLIES[i]);
            JSONObject r = got("onExtenInterRespone");
            assertEquals(RESULTS[i], r.getString("result"));
            // Only the error reply carries a code, and optInt gives 0 where there is none.
            assertEquals(i == 1 ? 1001 : 0, r.optInt("code"));
        }
        return requests;
    }

    @Test
    public void shareToQQ() throws Exception {
        shareAll("qq", new String[][] {{"image", "5", "imageLocalUrl", "/sdcard/a.jpg"},
                {"music", "2", "audio_url", "http://m.mp3"}, {"webpage", "1", "imageUrl", "http://p.png"},
                {"app", "6", "targetUrl", "http://w"}, {"miniprogram", "7", "mini_program_appid", "1112"}});
    }

    @Test
    public void shareToQZone() throws Exception {
        // For qzone, image and webpage shares put the local path into a list under imageUrl, which
        // prints as [/sdcard/a.jpg].
        Intent[] requests = shareAll("qzone", new String[][] {{"image", "3", "imageUrl", "[/sdcard/a.jpg]"},
                {"music", "2", "audio_url", "http://m.mp3"}, {"webpage", "1", "imageUrl", "[/sdcard/a.jpg]"},
                {"app", "6", "targetUrl", "http://w"}, {"miniprogram", "7", "mini_program_appid", "1112"}});
        // Image shares go through publishToQzone and carry callBack in extMap; the other four use
        // shareToQzone.
        assertEquals(Tencent.QQ_PACKAGE + ".publishToQzone", requests[0].getAction());
        assertEquals("cb", requests[0].getBundleExtra("extMap").getString("hulian_call_back"));
        for (int i = 1; i < 5; i++)
            assertEquals(Tencent.QQ_PACKAGE + ".shareToQzone", requests[i].getAction());
    }

    @Test
    public void textAndVideoShareNothing() throws Exception {
        // text and video are ignored on both platforms, so they send no script and start no QQ
        // screen.
        for (String type : new String[] {"text", "video"})
            for (String platform : new String[] {"qq", "qzone"})
                ChannelUtils.extenInter("share", String.format(SHARE, platform, type));
        assertTrue(received().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
