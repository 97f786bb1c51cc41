// Stand-in for Mob push's custom message (com.mob.pushsdk), which is not served: no server sends one here.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
