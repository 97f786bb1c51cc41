// Stand-in for Mob push's local notification (com.mob.pushsdk), which is not served.
package com.mob.pushsdk;

public class MobPushLocalNotification {
    String title;
    String content;
    int notificationId;
    long timestamp;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
