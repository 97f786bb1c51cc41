/*
 * Drives the WeChat login, share and pay replies through their entry activities and checks that
 * the game receives one answer per reply, in order.
 */
package BRIVOTIA.wxapi;

import static com.m2.m2frame.WechatUtilTest.*;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;

import com.m2.m2frame.GameTest;
import com.m2.sdk.ChannelUtils;

import org.junit.Test;

import java.util.Arrays;

public class WXApiTest extends GameTest {
    @Test
    public void relaysWeChatReplies() {
        install();
        String order = "{'payType':'wxpay','partnerId':'wx201','nonceStr':'N','timeStamp':'9','sign':'S'}";
        // Single quotes keep the literal readable; they are swapped for double quotes to make
        // valid JSON.
        ChannelUtils.pay(order.replace('\'', '"'));
        assertTrue(reply(WXEntryActivity.class, auth(-2)));
        assertTrue(reply(WXEntryActivity.class, resp(COMMAND_SENDMESSAGE_TO_WX, -3)));
        assertTrue(reply(WXPayEntryActivity.class, resp(COMMAND_PAY_BY_WX, 0)));
        // The pay answer is the game's own order with result "0" added, so the order fields come
        // back unchanged.
        assertEquals(Arrays.asList(game(LOGIN, "{'loginType':'weixin','result':'1','code':'C-2'}"),
                game(SHARE, "{'sharePlatform':'winxin','result':'-1'}"),
                game(PAY, order.replace("}", ",'result':'0'}"))), received());
    }
}
