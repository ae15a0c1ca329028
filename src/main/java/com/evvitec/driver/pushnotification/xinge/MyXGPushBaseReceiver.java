/*
 * Handles Tencent XG pass-through messages with the same dispatch as the JPush receiver, taking
 * the JSON from the message's custom content rather than its text. It reads and writes the same
 * "UserData" keys, so "uniquely_id" guards order prompts across both push channels: an offer from
 * either sets it and a cancel from either clears it. Tapping an XG notification always opens
 * MainChengJiActivity over a cleared task. The registration, tag, account and attribute result
 * callbacks have empty bodies, so none of their outcomes is stored.
 */
package com.evvitec.driver.pushnotification.xinge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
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

/**自定义信鸽推送接收器*/
public class MyXGPushBaseReceiver extends XGPushBaseReceiver {
    /**
     * Reloaded from the context at the start of onTextMessage; no other callback uses it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Logs title, content, custom content and channel before parsing, so the raw payload appears
     * in debug logs for every message.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        //透传消息
        Log.d("testest",message.getTitle()+"--"+message.getContent()+"--"+message.getCustomContent()+"--"+message.getPushChannel());

        // 获取本地存储的数据
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        // Shared with the JPush receiver: empty means no order is pending, otherwise it holds the
        // offered order's id.
        String uniquely_id = sp.getString("uniquely_id","");     //通知唯一标识
        // False by default, which skips every order branch until the flag is written.
        boolean is_online = sp.getBoolean("is_online",false);     //是否在线
        SpeakUtils speakUtils = new SpeakUtils(context);
        // The bean is parsed from getCustomContent, so the payload must be sent as custom content;
        // the plain content is only logged.
        String string = message.getCustomContent();
        ReceiveOrderNotificationBean bean = GsonUtils.toObject(string,ReceiveOrderNotificationBean.class);;
        int title = bean.getTitle();
        // Runs regardless of the online flag.
        if (title == PushTitle.MEMBER_PAY){    //到账通知播报
            speakUtils.startSpeaking("已收到乘客付款！");
            EventBus.getDefault().post(MyPushTitle.RECEIVE_MONEY);
            Log.d("testestt", "信鸽的通知------" + string);
        }

        // Every non-TEST title reaches the else and is logged as undefined, even ones handled
        // above or below.
        if (title == PushTitle.TEST){ //测试播报
            Log.d("testestt", "信鸽的通知------测试： " + string);
            EventBus.getDefault().post(MyPushTitle.NOTIFI_TEST);
        }else {
            Log.d("testestt", "信鸽的通知------未定义:------" + string);
        }

        if (is_online){   //在线时才处理订单通知
            if (title == PushTitle.NEW_ORDER_TO_DRIVER) {   //普通交车
                // Example: with no pending id the prompt shows and order "A" is stored; a second
                // offer "B" is ignored until a cancel clears "A".
                if (uniquely_id.equals("")) {
                    // The editor also goes to NotificationUtils, and the commit below persists
                    // whatever it put along with the new id.
                    NotificationUtils.notificationConfirmPush(context,bean,edit);
                    edit.putString("uniquely_id",bean.getUniquelyId());
                    edit.commit();
                    Log.d("testestt", "信鸽的通知------" + string);
                }
            }else if (title == PushTitle.NEW_LINE_ORDER_TO_DRIVER){   //城际交车通知
                if (uniquely_id.equals("")) {
                    NotificationUtils.notificationConfirmPushCJ(context,bean,edit);
                    edit.putString("uniquely_id",bean.getUniquelyId());
                    edit.commit();
                    Log.d("testestt", "信鸽的通知------" + string);
                }
            }
            // Both cancel titles share one path; service type 1 goes to MainActivity, 2 to
            // MainChengJiActivity, and other values skip speech and navigation.
            if (title == PushTitle.CANCEL_CLIENT || title == PushTitle.CANCEL_SYS){//订单被取消
                if (sp.getInt("driver_service_type",0) ==1) {
                    speakUtils.startSpeaking("您的订单已被取消！");
                    ToastUtils.show(OtherUtils.getCurrentActivity().getApplicationContext(), "您的订单已被取消！");
                    Intent intent = new Intent(OtherUtils.getCurrentActivity().getApplicationContext(), MainActivity.class);
                    // Starting from the current activity with NEW_TASK and CLEAR_TASK leaves the
                    // target screen alone in a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    OtherUtils.getCurrentActivity().startActivity(intent);
                }else if (sp.getInt("driver_service_type",0) ==2){
                    speakUtils.startSpeaking("您的订单已被取消！");
                    ToastUtils.show(OtherUtils.getCurrentActivity().getApplicationContext(),"您的订单已被取消！");
                    Intent intent = new Intent(OtherUtils.getCurrentActivity().getApplicationContext(), MainChengJiActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    OtherUtils.getCurrentActivity().startActivity(intent);
                }
                // Runs for every service type, so a cancel always reopens order prompts.
                edit.putString("uniquely_id","");
                edit.commit();
            }
            // Service type 2 only; posts the plain string "take_client" as the event.
            if (title == PushTitle.ADMIN_REMOVE_CLIENT && sp.getInt("driver_service_type",0) == 2){//部分乘客取消订单
                speakUtils.startSpeaking("您的订单部分乘客已取消订单！");
                EventBus.getDefault().post("take_client");
            }
            // Uses the same event as the removal branch, so subscribers receive no detail of which
            // change happened.
            if (title == PushTitle.ADMIN_JOIN_CLIENT && sp.getInt("driver_service_type",0) == 2){//重新分配乘客
                speakUtils.startSpeaking("已为您重新分配乘客！");
                EventBus.getDefault().post("take_client");
            }
        }
    }

    /**
     * Displayed notifications are not tracked.
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    /**
     * Opens MainChengJiActivity regardless of driver_service_type or the clicked message, clearing
     * the current task.
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Intent intent = new Intent(OtherUtils.getCurrentActivity().getApplicationContext(), MainChengJiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        OtherUtils.getCurrentActivity().startActivity(intent);
    }

    /**
     * Unlike the JPush receiver, no registration value is saved here.
     */
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }
}
