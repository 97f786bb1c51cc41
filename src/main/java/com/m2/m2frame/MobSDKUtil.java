/*
 * Singleton over MobPush. It schedules and removes local notifications from JSON parameters and
 * caches the registration id for later queries. It also manages one language tag: addTags stores
 * serverLang, resets hasinit and clears all tags, and the receiver registered by addPushReceiver
 * adds the stored tag on the next successful query callback. The serverLang and hasinit fields are
 * shared between those commands and that callback.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import com.m2.sdk.ChannelUtils;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.mob.tools.utils.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class MobSDKUtil {
    private static final String TAG = "MobSDKUtil";
    private static MobSDKUtil mMobSDKUtil = null;
    /**
     * Remains "" until the callback started by getRegistrationId delivers a value.
     */
    private String mRegistrationId = "";
    /**
     * Written by addTags and read by the tag callback.
     */
    private String serverLang = "";
    /**
     * False while the stored serverLang still waits to be added by the tag callback.
     */
    private Boolean hasinit = false;

    public static MobSDKUtil getInstance() {
        if (mMobSDKUtil == null) {
            mMobSDKUtil = new MobSDKUtil();
        }
        return mMobSDKUtil;
    }

    public void showLocalPush(String ext) {
        // Example: {"notificationId":"5","content":"Hi","currentChooseTime":"60"} schedules
        // notification 5 for now plus 60000 ms. If parsing fails the id and delay stay "", and
        // Integer.parseInt("") throws NumberFormatException.
        String notificationId = "";
        String content = "";
        String currentChooseTime = "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            notificationId = jsonObject.getString("notificationId");
            content = jsonObject.getString("content");
            currentChooseTime = jsonObject.getString("currentChooseTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobPushLocalNotification localNotification = new MobPushLocalNotification();
        // The title is always the app's own name; only the content comes from the parameters.
        localNotification.setTitle(DeviceHelper.getInstance(MobSDK.getContext()).getAppName());
        localNotification.setContent(content);
        localNotification.setNotificationId(Integer.parseInt(notificationId));
        // The 1000L makes the product a long, so a large number of seconds does not overflow int.
        localNotification.setTimestamp(System.currentTimeMillis() + Integer.parseInt(currentChooseTime) * 1000L);
        MobPush.addLocalNotification(localNotification);

    }

    public void clearLocalPushById(String ext) {
        String notificationId = "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            notificationId = jsonObject.getString("notificationId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or unparsable id reaches Integer.parseInt as "" and throws
        // NumberFormatException.
        MobPush.removeLocalNotification(Integer.parseInt(notificationId));
    }

    public void clearLocalPush() {
        MobPush.clearLocalNotifications();
    }

    public void getRId() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationId", mRegistrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MobPush", " mobsdkGetRId registrationId =" + mRegistrationId);
        // Sent back under the key "mobsdkGetRId", e.g. {"registrationId":""} if the id has not
        // arrived yet.
        ChannelUtils.onExtenInterRespone("mobsdkGetRId", jsonObject.toString());
    }

    public void getRegistrationId() {

        // The id arrives asynchronously, so mRegistrationId changes some time after this returns.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String data) {

                mRegistrationId = data;
                Log.d("MobPush", "mRegistrationId =" + mRegistrationId);
            }
        });
    }

    public void addTags(String ext) {

        try {
            JSONObject jsonObject = new JSONObject(ext);
            serverLang = jsonObject.getString("serverLang");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("MobPush", "ext =" + ext);
        // Resetting the flag lets the next successful query callback add serverLang once more
        // after the tags are cleared.
        hasinit = false;
        MobPush.cleanTags();

    }

    public void setAppForegroundHiddenNotification() {
        MobPush.setAppForegroundHiddenNotification(true);

    }

    public void deleteTags(String ext) {
        // This local hides the field, so deleteTags never changes the stored serverLang.
        String serverLang = "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            serverLang = jsonObject.getString("serverLang");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MobPush", "ext =" + ext);
        // One-element array; it holds "" when the parameter could not be parsed.
        String[] strings = {serverLang};
        MobPush.deleteTags(strings);

    }


    public void addPushReceiver() {
        // Of the receiver callbacks, only onTagsCallback acts; the others are empty.
        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                // An error code of 0 means success. The operation is 1 add, 2 delete, 3 query, per
                // the inline notes.
                if (errorCode == 0) {//状态码正确
                    if (operation == 1) {   //添加设备标签

                    } else if (operation == 2) {  //删除设备标签

                    } else if (operation == 3) {  //查询设备标签
                        // The flag makes the tag be added once for each addTags call.
                        if (!hasinit) {
                            MobPush.addTags(new String[]{serverLang});
                            hasinit = true;
                        }
                    }

                }
                // Every tag callback is logged, whatever its error code.
                Log.d("MobPush", "operation =" + operation);
                Log.d("MobPush", "tags =" + Arrays.toString(tags));
                Log.d("MobPush", "errorCode =" + errorCode);
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {

            }
        });
    }
}
