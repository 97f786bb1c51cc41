/*
 * Checks Alipay payment through ChannelUtils.pay against PayTask, whose answer the static userPays
 * decides. Because payV2 refuses the main thread, the game's onPayRespone script is awaited, and
 * its first argument is parsed as the order JSON.
 */
package com.m2.m2frame.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.m2.m2frame.GameTest;
import com.m2.sdk.ChannelUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class AlipayUtilTest extends GameTest {
    private static final String PARAM = "{\"payType\":\"alipay\",\"orderId\":\"A1\",\"orderString\":\"app_id=2021&sign=abc\"}";

    @After
    public void unpaid() {
        // Resets userPays after each test, so a paying test can't change the answer in the next
        // one.
        PayTask.userPays = false;
    }

    private JSONObject payAnswer() throws Exception {
        await(() -> !received().isEmpty());
        String script = received().get(0);
        // The script text is the assertion message, so a wrong callback shows what was actually
        // sent.
        assertTrue(script, script.startsWith("ChannelUtils.onPayRespone("));
        return new JSONObject(args(script).getString(0));
    }

    @Test
    public void paidOrderAnswersZero() throws Exception {
        PayTask.userPays = true;
        ChannelUtils.pay(PARAM);
        JSONObject order = payAnswer();
        assertEquals("A1", order.getString("orderId"));
        assertEquals("0", order.getString("result"));
    }

    @Test
    public void unpaidOrderAnswersMinusOne() throws Exception {
        ChannelUtils.pay(PARAM);
        assertEquals("-1", payAnswer().getString("result"));
    }

    @Test
    public void unknownPayTypePaysNothing() throws Exception {
        PayTask.userPays = true;
        ChannelUtils.pay("{\"payType\":\"unionpay\",\"orderString\":\"x\"}");
        ChannelUtils.pay("not json");
        // There is no answer to await for requests that are ignored, so a short sleep gives any
        // pay thread time before checking that no script came.
        Thread.sleep(200);
        assertTrue(received().isEmpty());
    }
}
