/*
 * Static facade over the per-network ad helpers. init prepares only the Admob helper, and
 * showVideo chooses a helper by a network name string. The lifecycle methods forward to a fixed
 * subset of helpers.
 */
package com.m2.m2frame;

public class MainAdUtils {

    //初始化
    public static void init() {
        // Only the Admob helper is initialised here; the other networks reached by showVideo are
        // not set up by this class.
        AdmobUtil.getInstance().init();
    }

    //播放视频
    public static void showVideo(String adType) {
        // Matching is by exact string, so an empty or unknown name hits no case and shows nothing,
        // while a null name throws NullPointerException from the string switch.
        switch (adType) {
            case "admob":
                AdmobUtil.getInstance().showVideo();
                break;
            case "BUAdSDK":
                TTAdSdkUtil.getInstance().showVideo();
                break;
            case "GDTSDK":
                GDTSdkUtil.getInstance().showVideo();
                break;
            case "unity":
                UnityAdUtil.getInstance().showVideo();
                break;
            case "vungle":
                VungleUtil.getInstance().showVideo();
                break;
            case "fbad":
                FBAdUtil.getInstance().showVideo();
                break;
            case "irons":
                IronSourceUtil.getInstance().showVideo();
                break;
        }
    }

    /**
     * Pause and resume reach only the Admob and IronSource helpers.
     */
    public static void onPause() {
        AdmobUtil.getInstance().onPause();
        IronSourceUtil.getInstance().onPause();
    }

    public static void onResume() {
        AdmobUtil.getInstance().onResume();
        IronSourceUtil.getInstance().onResume();
    }

    /**
     * Destroy reaches Admob and FB instead, so IronSource never gets an onDestroy from here.
     */
    public static void onDestroy() {
        AdmobUtil.getInstance().onDestroy();
        FBAdUtil.getInstance().onDestroy();
    }
}
