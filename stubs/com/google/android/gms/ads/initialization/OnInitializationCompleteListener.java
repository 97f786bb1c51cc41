// Stand-in for AdMob's initialisation listener (com.google.android.gms.ads), an ad service not served here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
