/*
 * Receives JPush broadcasts and acts by action. A registration broadcast stores the ID in
 * SPreference under SP_KEY_REGISTRATION_ID. Both a received notification and an opened
 * notification parse the push extras JSON and launch InvitationActivity with its teacherClassId
 * and teacherName. Custom messages and unknown actions are only logged.
 */
package com.lannera.trainee.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lannera.trainee.ui.activity.InvitationActivity;
import com.lannera.trainee.util.LogUtil;
import com.lannera.trainee.util.SPreference;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    public static final String SP_KEY_REGISTRATION_ID = "sp_key_registration_id";

    private static final String TAG = PushReceiver.class.getSimpleName();
    /**
     * Fetched lazily on the first broadcast and cached for this receiver instance.
     */
    private NotificationManager nm;

    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Extras are read once and passed to the notification handlers, which expect a non-null
        // bundle.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String registrationId = JPushInterface.getRegistrationID(context);

            LogUtil.d(TAG, "JPush用户注册成功 registrationId = " + registrationId);
            SPreference.putString(SP_KEY_REGISTRATION_ID, registrationId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收到通知
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Arriving notifications take the same path as tapped ones, so the invitation screen opens
        // as soon as a notification is received.
        openNotification(context, bundle);
    }



    /**
     * 用户点击通知栏通知
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            // A null or malformed extras string throws here and is caught, so the activity is not
            // started. optString yields an empty string for a missing key; for example, extras
            // without teacherName still start the activity, with an empty name.
            JSONObject extrasJson = new JSONObject(extras);
            String roomId = extrasJson.optString("teacherClassId");
            String teacherName = extrasJson.optString("teacherName");
            InvitationActivity.startFromReceiver(context,roomId,teacherName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error = " + e.getMessage());
        }
        // Title and alert are read only for the log line, after the launch attempt, whether or not
        // that attempt succeeded.
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogUtil.d(TAG, "Notification title : " + title + ", message : " + message + ", extras : " + extras);
    }
}
