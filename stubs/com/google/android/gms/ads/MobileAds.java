// Stand-in for AdMob's entry point (com.google.android.gms.ads), an ad service not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd mRewardedVideoAd;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** One rewarded video ad per app, as AdMob gives. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = new RewardedVideoAd(context);
        }
        return mRewardedVideoAd;
    }
}
