/*
 * Drives the MobPush bridge through ChannelUtils.extenInter, the way the game script calls it, and
 * checks three effects: local notifications posted on Robolectric's NotificationManager shadow,
 * the registration id sent back to the game, and the tags reported to a MobPush receiver. The
 * helpers share the test activity from GameTest. push schedules a notification, wait advances the
 * main looper's fake clock, and posted reads what has been shown so far, so each notification
 * assertion holds only after the matching wait.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.m2.sdk.ChannelUtils;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MobSDKUtilTest extends GameTest {

    /**
     * Reads the notifications posted so far through the shadow of the activity's
     * NotificationManager; a scheduled push shows up here only after the looper has been idled
     * past its due time.
     */
    private List<Notification> posted() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Builds the JSON the game sends, with the id and the delay both as strings: push(5, 60) sends
     * notificationId "5" and currentChooseTime "60".
     */
    private static void push(int id, int seconds) {
        ChannelUtils.extenInter("mobsdkShowLocalPush", "{\"notificationId\":\"" + id
                + "\",\"content\":\"体力已回满\",\"currentChooseTime\":\"" + seconds + "\"}");
    }

    /**
     * Moves the main looper's fake clock forward and runs whatever falls due, so no real time
     * passes.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void localPushIsPostedAtItsTimeUnlessCleared() {
        push(5, 60);
        // At 59 seconds the 60-second push is still pending, and one more second makes it due,
        // which pins the delay to exactly the given number of seconds.
        wait(59);
        assertTrue(posted().isEmpty());
        wait(1);
        Notification notification = posted().get(0);
        assertEquals("明星之路", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力已回满", notification.extras.getString(Notification.EXTRA_TEXT));

        // Clearing also removes the notification already posted, so the later counts only see
        // pushes 6 to 8.
        ChannelUtils.extenInter("mobsdkClearLocalPush", "");
        push(6, 10);
        push(7, 10);
        // Only id 6 is cancelled, so after 10 seconds push 7 is the one notification left.
        ChannelUtils.extenInter("mobsdkClearLocalPushById", "{\"notificationId\":\"6\"}");
        wait(10);
        assertEquals(1, posted().size());
        push(8, 10);
        // Clearing everything also drops a push that is scheduled but not yet due.
        ChannelUtils.extenInter("mobsdkClearLocalPush", "");
        wait(10);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void registrationIdIsKept() throws Exception {
        // Asks once before AppActivity is rebuilt and once after; the two replies must be
        // identical, so the id survives a new activity.
        ChannelUtils.extenInter("mobsdkGetRId", "");
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        ChannelUtils.extenInter("mobsdkGetRId", "");
        List<String> received = received();
        // The second argument of the reply is a JSON string that holds registrationId.
        String id = new JSONObject(args(received.get(0)).getString(1)).getString("registrationId");
        assertFalse(id.isEmpty());
        assertEquals(received.get(0), received.get(1));
    }

    @Test
    public void serverLangIsTheOnlyTag() {
        final List<String[]> added = new ArrayList<>();
        final String[][] tags = new String[1][];
        // Records what the tag callback reports: tags[0] keeps the latest tag set, and calls with
        // operation 1 are counted in added.
        MobPush.addPushReceiver(new MobPushReceiver() {
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
            }

            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
            }

            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
            }

            public void onTagsCallback(Context context, String[] strings, int operation, int errorCode) {
                tags[0] = strings;
                if (operation == 1) added.add(strings);
            }

            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
            }
        });
        ChannelUtils.extenInter("mobsdkAddTags", "{\"serverLang\":\"zh\"}");
        idle();
        // A second serverLang replaces the first, so the tag set ends as just en, although both
        // adds reach the callback.
        ChannelUtils.extenInter("mobsdkAddTags", "{\"serverLang\":\"en\"}");
        idle();
        assertEquals(2, added.size());
        assertArrayEquals(new String[]{"en"}, tags[0]);
        // Deleting the only tag leaves an empty array rather than null.
        ChannelUtils.extenInter("mobsdkDeleteTags", "{\"serverLang\":\"en\"}");
        idle();
        assertEquals(0, tags[0].length);
    }
}
