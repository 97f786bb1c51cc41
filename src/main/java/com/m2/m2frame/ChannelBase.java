/*
 * Declares what a channel must supply. That covers the script-facing calls that ChannelUtils
 * forwards, the activity hooks that AppActivity forwards, and loading-dialog control for
 * subclasses. Each string param is the script's argument, passed through unchanged.
 */
package com.m2.m2frame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A channel: the platform services the game reaches through ChannelUtils, and the activity
 * callbacks they act on.
 */
public abstract class ChannelBase {
    public abstract void init(String param);

    public abstract void logout(String param);

    public abstract void userCenter();

    public abstract void login(String param);

    public abstract void platformExit();

    public abstract void extenInter(String type, String param);

    public abstract boolean activityExist();

    public abstract void saveInstanceState(Bundle bundle);

    public abstract void activityWindowFocusChanged(boolean hasFocus);

    public abstract void onNewIntent(Intent intent);

    public abstract boolean checkNetwork();

    public abstract void pay(String param);

    public abstract void activityOnStart();

    public abstract void activityOnReStart();

    /**
     * AppActivity calls this from its onCreate, after ChannelUtils.setChannel.
     */
    public abstract void activityCreate(Bundle savedInstanceState);

    public abstract void activityPause();

    public abstract void activityResume();

    /**
     * AppActivity discards the returned value.
     */
    public abstract boolean activityResult(int requestCode, int resultCode, Intent data);

    public abstract void activityStop();

    public abstract void activityDestory();

    /**
     * Called for every back-key press; AppActivity has already consumed the key.
     */
    public abstract void keybackActivity();

    public abstract void activityConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    protected abstract void showLoading();

    protected abstract void showLoading(String text);

    protected abstract void hideLoading();
}
