// Stand-in for Mob push's callback (com.mob.pushsdk), which is not served.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
