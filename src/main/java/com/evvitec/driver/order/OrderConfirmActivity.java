/*
 * Shows the final payment details of the current order and, on confirmation, sends the order
 * number to the server to push the payment info. The details come from the fastjson text stored
 * under pay_info_json. When that text is empty, only an error toast appears and the confirm button
 * gets no listener. A success response clears every stored order field, resets order_status to 0,
 * returns to MainActivity as a new task and relabels the floating button.
 */
package com.evvitec.driver.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.myview.outsidefloatview.FloatingService;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderConfirmActivity extends AppCompatActivity {

    private Button buttonConfirm;
    private TextView textViewRealPrice, textViewStart, textViewEnd, textViewDistance,
            textViewTime, textViewOrderNumber;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private String payInfoJson;
    private OrderPayInfoResponseBean opirb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        init();
        // init must run first, because setData writes into the views and reads the preferences
        // that init looks up.
        setData();
    }

    private void init() {
        edit = (sp = getSharedPreferences("UserData", MODE_PRIVATE)).edit();
        textViewRealPrice = findViewById(R.id.textView_real_price);
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_take);
        textViewDistance = findViewById(R.id.textView_distance);
        textViewTime = findViewById(R.id.textView_time);
        textViewOrderNumber = findViewById(R.id.textView_order_number);
        buttonConfirm = findViewById(R.id.button_submit_confirm);
    }

    private void pushOrderPayInfo(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils service = retrofit.create(HttpRetorfitUtils.class);
        // An empty string is sent when no order number is stored.
        String orderNumber = sp.getString("order_number", "");
        Call<JsonObject> call = service.pushOrderPayInfo(OtherUtils.httpHeaders(context), orderNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Clears the same keys as the cancel screen plus order_status. Because the
                        // status is reset to 0, the later updateText call picks its label from the
                        // online flag, unless the processing set contains 0.
                        edit.putString("uniquely_id", "");
                        edit.putString("order_number", "");
                        edit.putString("order_bean_json", "");
                        edit.putBoolean("is_in_order", false);
                        edit.putInt("order_status", 0);
                        edit.putString("pay_info_json", "");
                        // commit is synchronous, so the reset status is already stored when
                        // FloatingService.updateText reads the "UserData" preferences.
                        edit.commit();

                        Intent intent = new Intent(OrderConfirmActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        // Has no effect if the floating service has not yet created its button.
                        FloatingService.updateText();
                        ToastUtils.show(getApplicationContext(), "订单已发送！");

                        Log.d("testest", "支付信息已推送");
                    }
                };
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A failure leaves the stored order untouched, so the driver can press confirm
                // again.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    private void setData() {
        payInfoJson = sp.getString("pay_info_json", "");
        // The empty default marks missing data; a stored value is parsed with fastjson into
        // OrderPayInfoResponseBean.
        if (!payInfoJson.equals("")) {
            opirb = JSON.parseObject(payInfoJson, OrderPayInfoResponseBean.class);
            // Appending an empty string turns the value into text for setText.
            textViewRealPrice.setText(opirb.getMoney() + "");
            textViewStart.setText(opirb.getOrigin());
            textViewEnd.setText(opirb.getDestination());
            textViewDistance.setText(opirb.getDistance() + "");
            textViewTime.setText(opirb.getDuration() + "");
            textViewOrderNumber.setText(opirb.getOrderNo());

            buttonConfirm.setOnClickListener(v -> {
                //推送订单信息
                pushOrderPayInfo(getApplicationContext());
            });
        } else {
            ToastUtils.show(getApplicationContext(), "数据初始化错误！");
        }
    }
}
