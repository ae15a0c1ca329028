/*
 * Receives Getui SDK callbacks for the driver app and turns transparent messages into speech,
 * EventBus posts and screen changes. The client id is saved to the "UserData" preferences. Each
 * payload is parsed into a ReceiveOrderNotificationBean, whose title code selects the action.
 * Order-related codes are acted on only while "is_online" is true. The stored "uniquely_id" works
 * as a single-order lock: a new order is taken only when it is empty, it is set on acceptance, and
 * it is cleared on cancellation. "driver_service_type" 1 or 2 picks the regular or the intercity
 * home screen.
 */
package com.evvitec.driver.pushnotification.getui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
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
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class MyGeTuiIntentService extends GTIntentService {

    /**
     * Reassigned from the callback's context before each use and shared across callbacks of this
     * service instance.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    public void onReceiveClientId(Context context, String clientid) {

        // Saved under client_id in UserData, the same preferences file the message handler reads.
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString("client_id", clientid);
        edit.commit();

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.d("testestt", "receiver payload = null");
        } else {
            // new String(byte[]) decodes with the platform default charset, so the sender's
            // encoding has to match it.
            String data = new String(payload);
            if (!TextUtils.isEmpty(data)) {
                sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                edit = sp.edit();
                // An empty value means no order is currently held, and it gates the new-order
                // branches below.
                String uniquely_id = sp.getString("uniquely_id", "");
                // Defaults to offline, so no order handling runs until is_online has been stored
                // as true.
                boolean is_online = sp.getBoolean("is_online", false);

                SpeakUtils speakUtils = new SpeakUtils(context);
                ReceiveOrderNotificationBean ronb = GsonUtils.toObject(data, ReceiveOrderNotificationBean.class);
                int title = ronb.getTitle();


                //乘客支付后服务方收到通知【专车，代驾】
                if (title == PushTitle.MEMBER_PAY) {
                    // Payment and test codes are handled whether or not the driver is online.
                    speakUtils.startSpeaking("已收到客户付款！");
                    EventBus.getDefault().post(MyPushTitle.RECEIVE_MONEY);
                }

                //测试通知
                if (title == PushTitle.TEST) {
                    Log.d("testestt", "个推的通知------测试： " + data);
                    EventBus.getDefault().post(MyPushTitle.NOTIFI_TEST);
                } else {
                    Log.d("testestt", "个推的通知------未定义:------" + data);
                }

                //当司机为在线状态时
                if (is_online) {

                    //专车发送通知【标题】为：新订单【司机】
                    if (title == PushTitle.NEW_ORDER_TO_DRIVER) {

                        // A second new-order push that arrives while an order is held is ignored
                        // and is not acknowledged.
                        if (uniquely_id.equals("")) {

                            // Enqueues the acknowledgement and returns at once, so uniquely_id is
                            // committed below before any server reply. order_number is written
                            // later by the callback through this same editor.
                            NotificationUtils.notificationConfirmPush(context, ronb, edit);
                            edit.putString("uniquely_id", ronb.getUniquelyId());
                            edit.commit();

                            Log.d("testestt", "个推的通知------" + data);

                        }
                    }
                    //城际拼车发送通知【标题】为：新路线订单【司机】
                    else if (title == PushTitle.NEW_LINE_ORDER_TO_DRIVER) {

                        // Same lock as for regular orders, but intercity orders open
                        // NotificationCJActivity after acknowledgement.
                        if (uniquely_id.equals("")) {

                            NotificationUtils.notificationConfirmPushCJ(context, ronb, edit);
                            edit.putString("uniquely_id", ronb.getUniquelyId());
                            edit.commit();

                            Log.d("testestt", "个推的通知------" + data);

                        }

                    }

                    //取消订单【标题】为：乘客取消或系统取消
                    if ((title == PushTitle.CANCEL_CLIENT) || (title == PushTitle.CANCEL_SYS)) {

                        //服务类型为 1 时返回主页，为 2 时返回城际主页
                        if (sp.getInt("driver_service_type", 0) == 1) {
                            // Service type 1 returns to MainActivity and type 2 to
                            // MainChengJiActivity. Any other value skips the speech, toast and
                            // navigation.
                            speakUtils.startSpeaking("您的订单已被取消！");
                            ToastUtils.show(OtherUtils.getCurrentActivity()
                                    .getApplicationContext(), "您的订单已被取消！");

                            //跳转主页
                            Intent intent = new Intent(OtherUtils.getCurrentActivity()
                                    .getApplicationContext(), MainActivity.class);
                            // Clearing the task makes the home screen replace any open order
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            OtherUtils.getCurrentActivity().startActivity(intent);
                        } else if (sp.getInt("driver_service_type", 0) == 2) {
                            speakUtils.startSpeaking("您的订单已被取消！");
                            ToastUtils.show(OtherUtils.getCurrentActivity()
                                    .getApplicationContext(), "您的订单已被取消！");

                            //跳转主页
                            Intent intent = new Intent(OtherUtils.getCurrentActivity()
                                    .getApplicationContext(), MainChengJiActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            OtherUtils.getCurrentActivity().startActivity(intent);

                        }
                        // Runs for every cancellation regardless of service type, releasing the
                        // lock so the next new-order push is accepted.
                        edit.putString("uniquely_id", "");
                        edit.commit();
                    }

                    //城际分单移除客户订单【司机】
                    if (title == PushTitle.ADMIN_REMOVE_CLIENT) {
                        // Only intercity drivers (service type 2) react to passenger removal.
                        if (sp.getInt("driver_service_type", 0) == 2) {
                            speakUtils.startSpeaking("您的订单部分乘客已取消订单！");
                            // Removal and addition post the same "take_client" string, so
                            // subscribers cannot tell the two apart from the event alone.
                            EventBus.getDefault().post("take_client");
                        }

                    }

                    //城际分单添加客户订单【司机】
                    if (title == PushTitle.ADMIN_JOIN_CLIENT) {
                        if (sp.getInt("driver_service_type", 0) == 2) {
                            speakUtils.startSpeaking("已为您重新分配乘客！");
                            EventBus.getDefault().post("take_client");
                        }

                    }

                }

            }
        }
    }

    /**
     * Online and offline changes of the client id are ignored.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("testestt", cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Notification-style messages only trigger a spoken alert, and their content is not read.
        SpeakUtils speakUtils = new SpeakUtils(context);
        speakUtils.startSpeaking("来个推通知啦!");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        ToastUtils.show(context, "点击个推通知");
    }

    /**
     * The service process id is not used.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
}
