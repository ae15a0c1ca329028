// Stand-in for the JPush SDK: the receiver base class; turns the SDK's broadcast into onRegister / onMessage.
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reads only the two extras and ignores the action; the notification callbacks never fire
        // here, unlike in the SDK.
        String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (registrationId != null) onRegister(context, registrationId);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (message != null) onMessage(context, new CustomMessage(message));
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public Notification getNotification(Context context, NotificationMessage message) {
        return null;
    }
}
