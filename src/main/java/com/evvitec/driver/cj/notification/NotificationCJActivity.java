/*
 * Presents an incoming order, passed as a ReceiveOrderNotificationBean in the "order_info" extra,
 * speaks an alert, and gives the driver 30 seconds to take it. A Timer thread decrements count
 * once a second and posts to handler. On the main thread, handler refreshes the take button's
 * countdown and, at zero, clears the stored order state in "UserData" and closes the screen.
 * Refusing clears the same state immediately. Taking cancels the countdown and sends takeOrder,
 * whose success starts MainChengJiActivity in a cleared task. onDestroy cancels both the task and
 * the timer.
 */
package com.evvitec.driver.cj.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.iflytek.SpeakUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.pushnotification.ReceiveOrderNotificationBean;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationCJActivity extends AppCompatActivity {

    /**
     * Ticks once a second; it is cancelled by refuse, take, reaching zero, or onDestroy.
     */
    private TimerTask timerTask;
    private Timer timer = new Timer();

    /**
     * Seconds left. It is decremented on the Timer thread and read on the main thread by handler.
     */
    private int count = 30;
    /**
     * Sent only as the message code to handler, whose handleMessage does not inspect it.
     */
    private int COUNT_TIME = 0;

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    private Button buttonTake;
    private Button buttonRefuse;
    private TextView textViewPrice;
    private TextView textViewStartTime;
    private TextView textViewEndTime;
    private TextView textViewPeopleNumber;
    private TextView textViewFromTime;

    private ReceiveOrderNotificationBean orderBean;

    private SpeakUtils speakUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_c_j);

        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();

        Intent intent = getIntent();
        // orderBean must be present, because setData dereferences it right away.
        orderBean = (ReceiveOrderNotificationBean) intent.getSerializableExtra("order_info");
        speakUtils = new SpeakUtils(getApplicationContext());
        speakUtils.startSpeaking("来新订单了!");

        init();
        // init must come before setData, which fills the views and attaches listeners to the
        // buttons init finds.
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks let this run after the task or timer has already been cleared;
        // cancelling the Timer also ends its thread, so no further ticks run.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void init() {
        buttonTake = findViewById(R.id.button_take_order);
        buttonRefuse = findViewById(R.id.button_refuse_order);
        textViewPrice = findViewById(R.id.textView_notifi_price);
        textViewStartTime = findViewById(R.id.textView_start_time);
        textViewEndTime = findViewById(R.id.textView_end_time);
        textViewFromTime = findViewById(R.id.textView_from_time);
        textViewPeopleNumber = findViewById(R.id.textView_people_number);
    }

    private void setData() {

        textViewPrice.setText(orderBean.getPrice());
        textViewStartTime.setText(splitTime(orderBean.getStartTime()));
        textViewEndTime.setText(splitTime(orderBean.getEndTime()));
        textViewPeopleNumber.setText(""+orderBean.getTotalPeople());
        textViewFromTime.setText(splitTime(orderBean.getStartTime()) + "开始接人");

        // Each tick runs on the Timer's own thread, so it only updates count and passes the view
        // work to handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                count--;
                handler.sendEmptyMessage(COUNT_TIME);
            }
        };

        // With zero delay the first tick fires at once: count goes from 30 to 29 and the button
        // shows 29. After 29 more seconds count reaches 0 and handler closes the screen.
        timer.schedule(timerTask, 0, 1000); //延时0ms，每隔1000ms执行一次

        // Refusing resets the stored order keys and clears is_in_order. It uses commit, so the
        // write completes before finish is called.
        buttonRefuse.setOnClickListener(view -> {
            speakUtils.stopSpeaking();
            edit.putString("uniquely_id", "");
            edit.putString("order_number", "");
            edit.putString("order_bean_json", "");
            edit.putBoolean("is_in_order", false);
            edit.putString("pay_info_json", "");
            edit.commit();
            timerTask.cancel();
            finish();
        });

        // Only the task is cancelled here, not the Timer, and the screen stays open until a
        // successful response starts the main screen.
        buttonTake.setOnClickListener(view -> {
            takeOrder(NotificationCJActivity.this,orderBean.getOrderNo());
            timerTask.cancel();
        });

    }

    /**
     * Keeps the first two colon-separated parts, so "08:30:00" becomes "08:30"; a value with no
     * colon throws ArrayIndexOutOfBoundsException.
     */
    public String splitTime(String time){
        String[] times = time.split(":");
        return times[0] + ":" + times[1];
    }

    /**
     * Created during construction on the main thread, so it uses the main looper, and
     * handleMessage can update views safely from there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            buttonTake.setText("接单(" + count + ")");
            // Timing out is handled like a refusal: the same keys are reset, the task is cancelled
            // and the screen closes.
            if (count == 0) {
                speakUtils.stopSpeaking();
                edit.putString("uniquely_id", "");
                edit.putString("order_number", "");
                edit.putString("order_bean_json", "");
                edit.putBoolean("is_in_order", false);
                edit.putString("pay_info_json", "");
                edit.commit();
                timerTask.cancel();
                finish();
            }
        }
    };

    /**
     * Builds a new Retrofit client for each call and sends the order number with the common
     * headers.
     */
    private void takeOrder(Activity activity, String orderNo) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
        Call<JsonObject> call = httpClientCJ.takeOrder(OtherUtils.httpHeaders(activity.getApplicationContext()),
                orderNo
        );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, activity.getApplicationContext()) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        new SpeakUtils(activity.getApplicationContext())
                                .startSpeaking("您已接单成功！");
                        EventBus.getDefault().post("take_order");
                        // NEW_TASK together with CLEAR_TASK starts the main screen at the root of
                        // a cleared task, which removes this screen from the back stack.
                        Intent intent = new Intent(activity, MainChengJiActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // By the time this runs, the take button has already cancelled the countdown, so
                // the button keeps its last count and the screen stays open.
                OtherUtils.requestFailure(activity.getApplicationContext(), t);
            }
        });
    }
}
