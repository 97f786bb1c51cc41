package com.m2.m2frame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m2.sdk.ChannelUtils;

import org.junit.Test;

import java.time.Duration;

/**
 * The start: Android launches the game's activity, the game makes its first calls, and what the
 * game received is printed. Run with: mvn -q test -Dtest=GameStart
 */
public class GameStart extends GameTest {

    @Test
    public void start() {
        ChannelUtils.init("");
        ChannelUtils.extenInter("mobsdkGetRId", "");
        ChannelUtils.extenInter("showVideo", "{\"videoType\":\"admob\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ChannelUtils.logout("weixin");
        System.out.println("The game received:");
        for (String script : received()) {
            System.out.println("  " + script);
        }
    }
}
