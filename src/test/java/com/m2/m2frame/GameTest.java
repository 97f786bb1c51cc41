package com.m2.m2frame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game's activity as Android would; the tests act as the game and read what it got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** What the game's script received, in order. */
    protected static List<String> received() {
        idle();
        synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
            return new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        }
    }

    /** The arguments of a script line such as ChannelUtils.onPayRespone("{...}"). */
    protected static JSONArray args(String script) throws JSONException {
        return new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
