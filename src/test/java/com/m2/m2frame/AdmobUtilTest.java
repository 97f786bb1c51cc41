/*
 * Acts as the game asking for an AdMob rewarded video through extenInter, and checks the answers
 * the script gets. showLoading answers false when an ad is ready and true while one loads.
 * showVideo answers true when the ad is watched to the end, false when it is closed early, and
 * loadfail when no ad could load.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.m2.sdk.ChannelUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class AdmobUtilTest extends GameTest {
    private static final String LOADING = "ChannelUtils.onExtenInterRespone(\"showLoading\",\"%s\")";
    private static final String VIDEO = "ChannelUtils.onExtenInterRespone(\"showVideo\",\"%s\")";

    private static void showAdmob() {
        ChannelUtils.extenInter("showVideo", "{\"videoType\":\"admob\"}");
    }

    private static void watch() {
        // Advances the main looper by one ad's length, enough for a loaded ad to play to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.AD_LENGTH_MS));
    }

    private RewardedVideoAd ad() {
        return MobileAds.getRewardedVideoAdInstance(activity);
    }

    /**
     * Each show first answers loading false because an ad is ready; the first ad is watched
     * (true), the second closed early (false).
     */
    @Test
    public void loadedAdPlaysAndRewardsOnlyWhenWatched() {
        showAdmob();
        watch();
        showAdmob();
        ad().close();
        assertEquals(Arrays.asList(String.format(LOADING, "false"), String.format(VIDEO, "true"),
                String.format(LOADING, "false"), String.format(VIDEO, "false")), received());
    }

    @Test
    public void adStillLoadingPlaysOnceLoaded() {
        // Closing the first ad leaves the next one loading, so the second show gets loading true
        // at index 2 and plays only after the looper runs.
        showAdmob();
        ad().close();
        showAdmob();
        assertEquals(String.format(LOADING, "true"), received().get(2));
        watch();
        assertEquals(Arrays.asList(String.format(LOADING, "false"), String.format(VIDEO, "true")),
                received().subList(3, 5));
    }

    @Test
    public void failedLoadAnswersLoadfailAndReloads() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        showAdmob();
        ad().close();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Without a network the earlier load failed, so this show answers loadfail and starts a
        // reload. The next show therefore waits with loading true until the ad has loaded.
        showAdmob();
        showAdmob();
        watch();
        assertEquals(Arrays.asList(String.format(VIDEO, "loadfail"), String.format(LOADING, "true"),
                String.format(LOADING, "false"), String.format(VIDEO, "true")), received().subList(2, 6));
    }

    @Test
    public void withoutUnitIdShowAnswersLoadfail() throws Exception {
        // Removing ADMOB_UNIT_ID and clearing the singleton by reflection makes the next activity
        // start build a fresh AdmobUtil that reads the changed meta-data.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("ADMOB_UNIT_ID");
        Field admob = AdmobUtil.class.getDeclaredField("mAdmobUtil");
        admob.setAccessible(true);
        admob.set(null, null);
        Robolectric.buildActivity(AppActivity.class).setup();
        showAdmob();
        assertEquals(String.format(VIDEO, "loadfail"), received().get(0));
    }

    @Test
    public void otherNetworksAndBadParamsDoNothing() {
        // Other video types and non-JSON params get no answer at all.
        ChannelUtils.extenInter("showVideo", "{\"videoType\":\"irons\"}");
        ChannelUtils.extenInter("showVideo", "{\"videoType\":\"somead\"}");
        ChannelUtils.extenInter("showVideo", "not json");
        watch();
        assertTrue(received().isEmpty());
    }

    @Test
    public void lifecycleReachesTheAd() {
        showAdmob();
        // While paused the ad does not finish, so only the loading answer arrives. After resume it
        // completes with true, and after destroy a show answers loadfail.
        controller.pause();
        watch();
        assertEquals(1, received().size());
        controller.resume();
        watch();
        assertEquals(String.format(VIDEO, "true"), received().get(1));
        idle();
        controller.pause().stop().destroy();
        showAdmob();
        assertEquals(String.format(VIDEO, "loadfail"), received().get(2));
    }
}
