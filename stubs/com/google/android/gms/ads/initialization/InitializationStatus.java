// Stand-in for AdMob's initialisation status (com.google.android.gms.ads), an ad service not served here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
