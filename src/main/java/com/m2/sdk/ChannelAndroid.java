package com.m2.sdk;

/**
 * Keeps the id of the platform the game runs on.
 */
public class ChannelAndroid {
    public static int platform;

    public static void setPlatform(int platformId) {
        platform = platformId;
    }
}
