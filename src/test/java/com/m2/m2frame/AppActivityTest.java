/*
 * Starts the activity as Android would and checks what startup configures, the answers to init,
 * logout and the back key, and how loading dialogs stack.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.m2.m2frame.qq.QQUtil;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.mob.MobSDK;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class AppActivityTest extends GameTest {

    @Test
    public void startRunsTheApplicationAndEveryHelper() {
        // Startup fills the device ids, the platform id and each helper's app id from the test
        // manifest.
        assertFalse(PlatformInfo.oaid.isEmpty());
        assertFalse(PlatformInfo.vaid.isEmpty());
        assertNotEquals(PlatformInfo.oaid, PlatformInfo.aaid);
        assertEquals(7, ChannelAndroid.platform);
        assertEquals("wx0123456789abcdef", WechatUtil.APP_ID);
        assertEquals("1101234567", QQUtil.APP_ID);
        assertEquals("trackingio-sample-key", Tracking.appKey);
        assertEquals(activity.getApplication(), MobSDK.getContext());
    }

    @Test
    public void emptyPlatformIdMeansPlatformTwo() {
        // An empty PLATFORM_ID makes a newly started activity fall back to platform 2.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("PLATFORM_ID", new String());
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(2, ChannelAndroid.platform);
    }

    @Test
    public void initAnswersOnce() {
        // A second init gets no answer.
        ChannelUtils.init("");
        ChannelUtils.init("");
        assertEquals(Collections.singletonList("ChannelUtils.onInitedRespone(\"\")"), received());
    }

    @Test
    public void logoutAndBackKey() {
        ChannelUtils.logout("weixin");
        assertEquals(Arrays.asList("ChannelUtils.onLogoutRespone(\"\")"), received());

        // Before init, back shows the quit dialog and sends nothing to the script; cancelling
        // leaves the activity running.
        pressBack();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals(1, received().size());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // After init, back goes to the script as keyBack with "{}" instead of opening a dialog.
        ChannelUtils.init("");
        pressBack();
        assertEquals("ChannelUtils.onExtenInterRespone(\"keyBack\",\"{}\")", received().get(2));

        // keyBackActivity from the script shows the quit dialog even after init, and its positive
        // button finishes the activity.
        ChannelUtils.extenInter("keyBackActivity", "{}");
        quit = ShadowAlertDialog.getLatestAlertDialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void loadingDialog() {
        // Two showLoading calls stack two dialogs, and two hideLoading calls close both.
        MainChannelBase channel = new MainChannelBase();
        channel.showLoading();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        channel.showLoading("支付中");
        Dialog second = ShadowDialog.getLatestDialog();
        channel.hideLoading();
        channel.hideLoading();
        assertFalse(second.isShowing());
        assertFalse(first.isShowing());
    }
}
