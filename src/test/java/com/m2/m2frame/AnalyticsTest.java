/*
 * Checks that the extenInter calls for TrackingIO and AppLog reach the SDK fakes, and that the
 * activity lifecycle controls their session and user id.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.applog.AppLog;
import com.m2.sdk.ChannelUtils;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class AnalyticsTest extends GameTest {

    @Test
    public void trackingIOEventsBetweenStartAndDestroy() {
        // The fake's event lists are static and outlive a test, so they are cleared first.
        Tracking.events.clear();
        ChannelUtils.extenInter("trackingIOEvent", "{\"eventName\":\"level_up\"}");
        controller.pause().stop().destroy();
        // Sent after destroy, so it must not reach TrackingIO.
        ChannelUtils.extenInter("trackingIOEvent", "{\"eventName\":\"after_exit\"}");
        assertEquals(Arrays.asList("level_up"), Tracking.events);
    }

    @Test
    public void appLogEventsCarryParamsAndSession() throws Exception {
        AppLog.events.clear();
        String session = AppLog.session;
        ChannelUtils.extenInter("rangersAppLogEvent", "{\"eventName\":\"buy\",\"params\":{\"item\":\"gem\"}}");
        JSONObject event = AppLog.events.get(0);
        assertEquals("buy", event.getString("event"));
        assertEquals("gem", event.getJSONObject("params").getString("item"));
        // Each event carries the session open when it was sent; pause closes that session and
        // resume opens a new one.
        assertEquals(session, event.getString("session"));
        controller.pause();
        assertNull(AppLog.session);
        controller.resume();
        assertNotEquals(session, AppLog.session);
    }

    @Test
    public void userUniqueId() {
        ChannelUtils.extenInter("setUserUniqueId", "{\"accountId\":\"u42\"}");
        assertEquals("u42", AppLog.userUniqueId);
        // Malformed JSON clears the id to empty rather than keeping u42, and destroying the
        // activity clears it too.
        ChannelUtils.extenInter("setUserUniqueId", "{accountId");
        assertEquals("", AppLog.userUniqueId);
        ChannelUtils.extenInter("setUserUniqueId", "{\"accountId\":\"u42\"}");
        controller.pause().stop().destroy();
        assertEquals("", AppLog.userUniqueId);
    }
}
