/*
 * Hosts the Cocos2d-x game view and passes lifecycle, activity-result, permission and back-key
 * callbacks to a MainChannelBase. It also registers that channel with ChannelUtils, so the
 * script's calls reach the same channel. getActivity exposes the current activity through a static
 * field, and showTips builds the quit dialog.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.m2.m2frame.changeavatar.ChangeAvatarUtil;
import com.m2.sdk.ChannelUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity: holds the game view and hands its callbacks to the channel.
 */
public class AppActivity extends Activity {
    /**
     * Set only in onCreate and never cleared here, so it holds the most recently created activity,
     * or null before the first onCreate.
     */
    private static AppActivity mAppActivity;
    private ChannelBase channel;

    public static AppActivity getActivity() {
        return mAppActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppActivity = this;
        setContentView(new Cocos2dxGLSurfaceView(this));
        channel = new MainChannelBase();
        // Registered before activityCreate, so ChannelUtils already points at this activity and
        // channel while the channel sets itself up.
        ChannelUtils.setChannel(this, channel);
        channel.activityCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.activityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.activityResume();
    }

    @Override
    protected void onDestroy() {
        // The channel is told before the framework's own teardown runs.
        channel.activityDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel's boolean answer is ignored; ChangeAvatarUtil sees every result as well,
        // whatever the channel did with it.
        channel.activityResult(requestCode, resultCode, data);
        ChangeAvatarUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and left to the channel; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            channel.keybackActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the player whether to quit the game.
     */
    public void showTips() {
        new AlertDialog.Builder(this)
                .setTitle(DynamicResource.app_name)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button finishes the activity; the cancel button has no
                        // listener, so it just closes the dialog.
                        finish();
                    }
                })
                .setNegativeButton(DynamicResource.cancel, null)
                .show();
    }
}
