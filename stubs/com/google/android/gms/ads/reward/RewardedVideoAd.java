// Stand-in for AdMob's rewarded video ad (com.google.android.gms.ads), an ad service not served here.
// loadAd reports loaded on the main thread, or a network error when the device is offline; show
// plays the ad: opened and started at once, then, after the ad's length while not paused,
// completed, rewarded and closed. close() is the player closing the ad before its end.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final long AD_LENGTH_MS = 30000;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean playing;
    private long remaining;
    private long resumedAt;

    public RewardedVideoAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        handler.post(() -> {
            loaded = online;
            if (listener == null) return;
            if (online) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        playing = true;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        remaining = AD_LENGTH_MS;
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, remaining);
    }

    private void end() {
        playing = false;
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void close() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(end);
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
        if (handler.hasCallbacks(end)) {
            handler.removeCallbacks(end);
            remaining -= SystemClock.uptimeMillis() - resumedAt;
        }
    }

    public void resume(Context context) {
        if (playing && !handler.hasCallbacks(end)) {
            resumedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, remaining);
        }
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        playing = false;
    }
}
