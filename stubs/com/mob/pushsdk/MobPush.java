// Stand-in for Mob's push SDK (com.mob.pushsdk), which is not served and whose server can't be had.
// The registration id is made once and kept; tags are kept per device and every tag call answers
// each receiver with its operation (1 add, 2 delete, 3 clean); local notifications are posted
// through Android's NotificationManager when their time comes.
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MobPush {
    private static final String CHANNEL = "mobpush_local";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static final Map<Integer, Runnable> pending = new HashMap<>();

    private static SharedPreferences store() {
        return MobSDK.getContext().getSharedPreferences("mobpush", Context.MODE_PRIVATE);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) MobSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        if (!store().contains("registrationId")) {
            store().edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String registrationId = store().getString("registrationId", "");
        handler.post(() -> callback.onCallback(registrationId));
    }

    public static void setAppForegroundHiddenNotification(boolean hidden) {
        // Hides pushes from Mob's server while the app is in front; no server pushes here.
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static void addTags(String[] tags) {
        Set<String> kept = new HashSet<>(store().getStringSet("tags", new HashSet<String>()));
        kept.addAll(Arrays.asList(tags));
        changeTags(kept, 1);
    }

    public static void deleteTags(String[] tags) {
        Set<String> kept = new HashSet<>(store().getStringSet("tags", new HashSet<String>()));
        kept.removeAll(Arrays.asList(tags));
        changeTags(kept, 2);
    }

    public static void cleanTags() {
        changeTags(new HashSet<String>(), 3);
    }

    private static void changeTags(Set<String> tags, final int operation) {
        store().edit().putStringSet("tags", tags).apply();
        final String[] result = tags.toArray(new String[0]);
        handler.post(() -> {
            for (MobPushReceiver receiver : new ArrayList<>(receivers)) {
                // The error code passed to receivers is always 0 here, since nothing can fail
                // without a server, whereas Mob's SDK reports the server's result.
                receiver.onTagsCallback(MobSDK.getContext(), result, operation, 0);
            }
        });
    }

    public static void addLocalNotification(final MobPushLocalNotification local) {
        removeLocalNotification(local.notificationId);
        Runnable post = () -> {
            pending.remove(local.notificationId);
            Context context = MobSDK.getContext();
            notificationManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL, local.title, NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(context, CHANNEL)
                    .setContentTitle(local.title)
                    .setContentText(local.content)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .build();
            notificationManager().notify(local.notificationId, notification);
        };
        pending.put(local.notificationId, post);
        long delay = Math.max(0, local.timestamp - System.currentTimeMillis());
        handler.postAtTime(post, SystemClock.uptimeMillis() + delay);
    }

    public static void removeLocalNotification(int notificationId) {
        Runnable post = pending.remove(notificationId);
        if (post != null) {
            handler.removeCallbacks(post);
        }
        notificationManager().cancel(notificationId);
    }

    public static void clearLocalNotifications() {
        for (Runnable post : pending.values()) {
            handler.removeCallbacks(post);
        }
        pending.clear();
        notificationManager().cancelAll();
    }
}
