/*
 * Checks that WXEntryActivity passes login and share replies to the game using WechatUtilTest's
 * helpers. Five replies go in and four script lines come out: the pay reply produces none, and the
 * reply delivered by a new intent is still passed on.
 */
package com.norrorix.weixin.wxapi;

import static com.m2.m2frame.WechatUtilTest.*;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;

import com.m2.m2frame.GameTest;

import org.junit.Test;

import java.util.Arrays;

public class WXEntryActivityTest extends GameTest {
    @Test
    public void relaysWeChatReplies() {
        assertTrue(reply(WXEntryActivity.class, auth(-4)));
        assertTrue(reply(WXEntryActivity.class, resp(COMMAND_SENDMESSAGE_TO_WX, 0)));
        assertTrue(reply(WXEntryActivity.class, resp(COMMAND_PAY_BY_WX, 0)));
        replyTwice(WXEntryActivity.class, resp(COMMAND_SENDMESSAGE_TO_WX, -2), auth(-4));
        assertEquals(Arrays.asList(game(LOGIN, "{'loginType':'weixin','result':'-1','code':'C-4'}"),
                game(SHARE, "{'sharePlatform':'winxin','result':'0'}"),
                game(SHARE, "{'sharePlatform':'winxin','result':'1'}"),
                game(LOGIN, "{'loginType':'weixin','result':'-1','code':'C-4'}")), received());
    }
}
