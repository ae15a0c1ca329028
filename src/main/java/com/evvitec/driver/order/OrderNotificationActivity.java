/*
 * Shows an incoming ride order passed in through the Intent, reads it aloud, and gives the driver
 * 30 seconds to take it before it is dropped automatically. A Timer thread lowers count once a
 * second and posts to the Handler, which updates the take button and, at zero, clears the order
 * keys in the "UserData" preferences and closes, just as refusing does. Taking the order sends the
 * take request; its success callback opens navigation, marks the driver as in an order, stores the
 * full order JSON through saveOrder and posts TAKE_ORDER on EventBus. The activity finishes right
 * after the request is queued, so these callbacks run after finish.
 */
package com.evvitec.driver.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.amapnavi.NaviActivity;
import com.evvitec.driver.gaodemap.DistanceResponse;
import com.evvitec.driver.iflytek.SpeakUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.pushnotification.MyPushTitle;
import com.evvitec.driver.pushnotification.ReceiveOrderNotificationBean;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderNotificationActivity extends AppCompatActivity {
    /**
     * Order from the "order_info" extra; supplies the addresses, price, order number and
     * coordinates used below.
     */
    private ReceiveOrderNotificationBean ronb;
    private TextView textViewStart, textViewEnd, textViewNotifiPrice, textViewNowDistance, textViewNotifiTime, textViewNotifiAllDistance;
    private Button buttonRefuseOrder, buttonTakeOrder;
    private SpeakUtils speakUtils;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private String orderBeanJson;
    /**
     * One background thread runs timerTask; onDestroy cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left. The timer thread decrements it and the main thread reads it in handler; the
     * first tick comes at once, so the button first shows 29 and reaches 0 after about 29 seconds.
     */
    private int count = 30;
    /**
     * Used as the message code for each tick; handleMessage does not check it.
     */
    private int COUNT_TIME = 0;
    private TimerTask timerTask;
    /**
     * From the "dis_and_time" extra; gives the distance and travel time from the driver to the
     * pickup.
     */
    private DistanceResponse distanceResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notification);
        // Both extras must be present, because the setText calls below dereference them without a
        // check.
        ronb = (ReceiveOrderNotificationBean) getIntent().getSerializableExtra("order_info");
        distanceResponse=(DistanceResponse)getIntent().getSerializableExtra("dis_and_time");
        textViewStart = findViewById(R.id.confirm_client_number_tips);
        textViewEnd = findViewById(R.id.textView_take);
        textViewNotifiPrice = findViewById(R.id.textView_notifi_price);
        textViewNowDistance=findViewById(R.id.textView_now_distance);
        textViewNotifiTime = findViewById(R.id.textView_notifi_time);
        textViewNotifiAllDistance = findViewById(R.id.textView_notifi_all_distance);
        buttonRefuseOrder = findViewById(R.id.button_refuse_order);
        buttonTakeOrder = findViewById(R.id.button_take_order);
        textViewStart.setText(ronb.getOrigin().getAddress());
        textViewEnd.setText(ronb.getDestination().getAddress());
        textViewNotifiPrice.setText(ronb.getPrice());
        textViewNotifiAllDistance.setText(ronb.getDistance());
        textViewNowDistance.setText(distanceResponse.getDistance());
        textViewNotifiTime.setText(distanceResponse.getDuration());

        speakUtils = new SpeakUtils(getApplicationContext());
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A single editor kept as a field, so the buttons, the handler and the network callbacks
        // all write through it.
        edit = sp.edit();
        // Speech stops on refuse or timeout, but not when the order is taken.
        speakUtils.startSpeaking("来新订单了，从" + ronb.getDescription());
        //每秒倒计时，倒计时结束自动放弃订单
        timerTask = new TimerTask() {
            @Override
            public void run() {
                count--;
                handler.sendEmptyMessage(COUNT_TIME);
            }
        };
        // With a delay of 0 and a period of 1000 ms, the first decrement happens right away.
        timer.schedule(timerTask, 0, 1000);
        buttonTakeOrder.setOnClickListener((v) -> {
            takeOrder(getApplicationContext(), ronb);
            // Cancelling stops the countdown so that the timeout branch cannot clear the
            // preferences after the order is taken.
            timerTask.cancel();
        });
        buttonRefuseOrder.setOnClickListener((v) -> {
            speakUtils.stopSpeaking();
            // Refusing clears the same five keys as the timeout branch, so both leave no order
            // recorded.
            edit.putString("uniquely_id", "");
            edit.putString("order_number", "");
            edit.putString("order_bean_json", "");
            edit.putBoolean("is_in_order", false);
            edit.putString("pay_info_json", "");
            // commit writes synchronously, so the values are stored before the activity closes.
            edit.commit();
            timerTask.cancel();
            finish();
        });
    }
    /**
     * Created as a field while the activity is built, so messages are handled on the main thread
     * where the button text may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            buttonTakeOrder.setText("接单(" + count + ")");
            // At zero the task is cancelled, so no further ticks push count below zero through
            // this path.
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
        }};
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The null checks let onDestroy cope with fields already released; Timer.cancel also ends
        // the timer's thread.
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Called only after a successful take. It fetches the full order by its number and stores the
     * response's "data" member, as a JSON string, under order_bean_json.
     */
    private void saveOrder(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.rideapp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new Retrofit instance is built on each call, and the same headers helper is used here
        // as in takeOrder.
        retrofit.create(HttpRetorfitUtils.class).getOrderInfoByNumber(OtherUtils.httpHeaders(context), ronb.getOrderNo())
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                Log.d("testestt", response.body().get("data").toString());
                                orderBeanJson = response.body().get("data").toString();
                                edit.putString("order_bean_json", orderBeanJson);
                                edit.commit();
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }


    /**
     * Sends the take request for this order number; navigation and the stored state change only in
     * the success callback.
     */
    private void takeOrder(Context context, ReceiveOrderNotificationBean ronb) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.rideapp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(HttpRetorfitUtils.class).takeOrder(OtherUtils.httpHeaders(context), ronb.getOrderNo())
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // The route runs from MainActivity.locateUtils's current fix,
                                // through the pickup, to the destination; this needs a location
                                // fix to exist when the reply arrives.
                                NaviActivity.start(OrderNotificationActivity.this, new NaviLatLng(MainActivity.locateUtils.getaMapLocation().getLatitude(), MainActivity.locateUtils.getaMapLocation().getLongitude()), new NaviLatLng(ronb.getOrigin().getLatitude(), ronb.getOrigin().getLongitude()), new NaviLatLng(ronb.getDestination().getLatitude(), ronb.getDestination().getLongitude()), 1);
                                edit.putBoolean("is_in_order", true);
                                edit.commit();
                                // Runs after is_in_order is committed, so the flag is set before
                                // the order JSON is fetched.
                                saveOrder(context);
                                EventBus.getDefault().post(MyPushTitle.TAKE_ORDER);
                                Log.d("testest", "司机已接单！");
                            }

                            @Override
                            public void respoeseErroerMessage(Response<JsonObject> response, Context context, String errm) {
                                // On an error message only uniquely_id is cleared; is_in_order and
                                // the other keys keep their values.
                                super.respoeseErroerMessage(response, context, errm);
                                edit.putString("uniquely_id", "");
                                edit.commit();
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
        // Runs without waiting for the reply, so the callbacks above still use this activity and
        // edit after it has finished.
        finish();
    }
}
