// Stand-in for AdMob's reward (com.google.android.gms.ads), an ad service not served here.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
