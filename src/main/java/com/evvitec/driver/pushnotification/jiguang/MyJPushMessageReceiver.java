/*
 * Receives JPush callbacks for the driver app and turns pass-through messages into speech,
 * EventBus events and order prompts. onRegister saves the registration id in the "UserData"
 * preferences. onMessage parses the message JSON into a ReceiveOrderNotificationBean and branches
 * on its integer title. Payment and test titles are handled in any state, while order offers,
 * cancellations and passenger changes run only when the stored "is_online" flag is true. The
 * stored "uniquely_id" links calls: a new-order message sets it, a cancel clears it, and while it
 * is non-empty later order offers are skipped.
 */
package com.evvitec.driver.pushnotification.jiguang;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.evvitec.driver.MainActivity;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.iflytek.SpeakUtils;
import com.evvitec.driver.myutil.GsonUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.pushnotification.MyPushTitle;
import com.evvitec.driver.pushnotification.NotificationUtils;
import com.evvitec.driver.pushnotification.PushTitle;
import com.evvitec.driver.pushnotification.ReceiveOrderNotificationBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义极光推送接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Reloaded from the context at the start of onRegister and onMessage before each use; the
     * other callbacks do not touch it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * 点击消息时会调用此接口
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage data) {
        // Tapping a notification only shows a toast; no screen is opened here.
        ToastUtils.show(context, "点击极光通知");
    }

    /**
     * 收到通知时会调用此接口
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage data) {
        // A new SpeakUtils is built on every arrival to read a fixed phrase aloud; the
        // notification's content is not used.
        SpeakUtils speakUtils = new SpeakUtils(context);
        speakUtils.startSpeaking("来极光通知啦!");
    }

    /**
     * Saves the registration id under "register_id"; commit writes synchronously, so the id is
     * stored when this returns, and a repeated registration overwrites it.
     */
    @Override
    public void onRegister(Context context, String s) {
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString("register_id", s);
        edit.commit();
    }


    @Override
    public Notification getNotification(Context context, NotificationMessage data) {
        Log.d("testestt", "getNotification");
        // Returns null instead of building a Notification; only a debug log is written.
        return null;
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // 获取本地存储的数据
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        // An empty string, which is also the default when the key is absent, means no order prompt
        // is pending; any other value is the id of the order already offered.
        String uniquely_id = sp.getString("uniquely_id","");     //通知唯一标识
        // Defaults to false, so until the flag is written every order branch below is skipped.
        boolean is_online = sp.getBoolean("is_online",false);     //是否在线
        SpeakUtils speakUtils = new SpeakUtils(context);
                String string = customMessage.message;
                // The title is an integer code compared against PushTitle constants; the checks
                // below are separate ifs, so more than one can act on the same message.
                ReceiveOrderNotificationBean bean = GsonUtils.toObject(string,ReceiveOrderNotificationBean.class);;
                int title = bean.getTitle();
                // Handled whether or not the driver is online: it speaks, then posts RECEIVE_MONEY
                // for subscribers.
                if (title == PushTitle.MEMBER_PAY){    //到账通知播报
                    speakUtils.startSpeaking("已收到乘客付款！");
                    EventBus.getDefault().post(MyPushTitle.RECEIVE_MONEY);
                    Log.d("testestt", "个推的通知------" + string);
                }

            // The else logs every title other than TEST as undefined, including titles that other
            // branches handle.
            if (title == PushTitle.TEST){ //测试播报
                Log.d("testestt", "个推的通知------测试： " + string);
                EventBus.getDefault().post(MyPushTitle.NOTIFI_TEST);
            }else {
                Log.d("testestt", "个推的通知------未定义:------" + string);
            }

            if (is_online) {   //在线时才处理订单通知
              // Only the first offer is prompted: with uniquely_id "" the prompt is shown and the
              // bean's id, say "A", is stored; a later offer "B" sees "A" and is skipped until a
              // cancel resets the key.
              if (title == PushTitle.NEW_ORDER_TO_DRIVER) {   //普通交车
                  if (uniquely_id.equals("")) {
                        // The editor is passed along, so NotificationUtils may put values into the
                        // same preferences before the id is put and committed below.
                        NotificationUtils.notificationConfirmPush(context,bean,edit);
                        edit.putString("uniquely_id",bean.getUniquelyId());
                        edit.commit();
                        Log.d("testestt", "个推的通知------" + string);
                    }
                }else if (title == PushTitle.NEW_LINE_ORDER_TO_DRIVER){   //城际交车通知
                    if (uniquely_id.equals("")){
                        NotificationUtils.notificationConfirmPushCJ(context,bean,edit);
                        edit.putString("uniquely_id",bean.getUniquelyId());
                        edit.commit();
                        Log.d("testestt", "个推的通知------" + string);
                    }
                }

                // driver_service_type 1 returns to MainActivity and 2 to MainChengJiActivity; any
                // other value, 0 when unset, only clears the pending id.
                if (title == PushTitle.CANCEL_CLIENT || title == PushTitle.CANCEL_SYS){//订单被取消
                    if (sp.getInt("driver_service_type",0) ==1) {
                        speakUtils.startSpeaking("您的订单已被取消！");
                        ToastUtils.show(OtherUtils.getCurrentActivity().getApplicationContext(), "您的订单已被取消！");
                        Intent intent = new Intent(OtherUtils.getCurrentActivity().getApplicationContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK discards the existing task, so the target
                        // screen starts as its only activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        OtherUtils.getCurrentActivity().startActivity(intent);
                    }else if (sp.getInt("driver_service_type",0) ==2){
                        speakUtils.startSpeaking("您的订单已被取消！");
                        ToastUtils.show(OtherUtils.getCurrentActivity().getApplicationContext(),"您的订单已被取消！");
                        Intent intent = new Intent(OtherUtils.getCurrentActivity().getApplicationContext(), MainChengJiActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        OtherUtils.getCurrentActivity().startActivity(intent);
                    }
                    // Clearing the id reopens the guard, so the next order offer is prompted
                    // again.
                    edit.putString("uniquely_id","");
                    edit.commit();
                }
                // Only for service type 2; the plain string "take_client" is posted as the event.
                if (title == PushTitle.ADMIN_REMOVE_CLIENT && sp.getInt("driver_service_type",0) == 2){//部分乘客取消订单
                    speakUtils.startSpeaking("您的订单部分乘客已取消订单！");
                    EventBus.getDefault().post("take_client");
                }
                // Posts the same "take_client" event as the removal branch, so subscribers cannot
                // tell the two changes apart from the event alone.
                if (title == PushTitle.ADMIN_JOIN_CLIENT && sp.getInt("driver_service_type",0) == 2){//重新分配乘客
                    speakUtils.startSpeaking("已为您重新分配乘客！");
                    EventBus.getDefault().post("take_client");
                }
            }
    }
}
