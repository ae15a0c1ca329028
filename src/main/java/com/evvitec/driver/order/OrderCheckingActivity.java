/*
 * Runs a three-part readiness check for the driver: permissions, network and push delivery. Each
 * part shows a spinner that gives way to a pass or fail icon. The start button resets all icons,
 * checks permissions locally at once, then sends the stored client and register ids to the
 * order-check endpoint. A failure or error response marks both network and push as failed. A
 * success marks only the network as passed and leaves the push spinner running until NOTIFI_TEST
 * arrives over EventBus, which the activity listens to from onCreate until onDestroy.
 */
package com.evvitec.driver.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.pushnotification.MyPushTitle;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderCheckingActivity extends AppCompatActivity {
    private ImageView imageViewBack;
    private Button buttonOrderCheck;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private AVLoadingIndicatorView per,internet,notifi;
    /**
     * im1 to im3 mark each check as passed and im4 to im6 as failed, in the order permissions,
     * network, push.
     */
    private ImageView im1,im2,im3,im4,im5,im6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_checking);
        EventBus.getDefault().register(this);

        edit = (sp = getSharedPreferences("UserData", MODE_PRIVATE)).edit();

        imageViewBack = findViewById(R.id.imageView_back);
        buttonOrderCheck = findViewById(R.id.button_start_check);
        per = findViewById(R.id.loading_per);
        internet = findViewById(R.id.loading_internet);
        notifi = findViewById(R.id.loading_notifi);

        im1 = findViewById(R.id.imageView_1);
        im2 = findViewById(R.id.imageView_2);
        im3 = findViewById(R.id.imageView_3);
        im4 = findViewById(R.id.imageView_11);
        im5 = findViewById(R.id.imageView_22);
        im6 = findViewById(R.id.imageView_33);

        per.setIndicator("BallClipRotatePulseIndicator");
        internet.setIndicator("BallClipRotatePulseIndicator");
        notifi.setIndicator("BallClipRotatePulseIndicator");
        per.setIndicatorColor(Color.GRAY);
        internet.setIndicatorColor(Color.GRAY);
        notifi.setIndicatorColor(Color.GRAY);

        imageViewBack.setOnClickListener(v -> finish());

        buttonOrderCheck.setOnClickListener(v -> {
            // Resetting every icon and restarting every spinner lets the check be run again from a
            // clean state.
            im1.setVisibility(View.GONE);
            im2.setVisibility(View.GONE);
            im3.setVisibility(View.GONE);

            im4.setVisibility(View.GONE);
            im5.setVisibility(View.GONE);
            im6.setVisibility(View.GONE);

            per.setVisibility(View.VISIBLE);
            internet.setVisibility(View.VISIBLE);
            notifi.setVisibility(View.VISIBLE);

            //检测权限
            if (OtherUtils.checkPermission(getApplicationContext())) {
                per.setVisibility(View.INVISIBLE);
                im1.setVisibility(View.VISIBLE);
            } else {
                per.setVisibility(View.INVISIBLE);
                im4.setVisibility(View.VISIBLE);
            }

            //检测网络、推送
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://driver.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpRetorfitUtils service = retrofit.create(HttpRetorfitUtils.class);
            // Missing ids are sent as empty strings.
            Call<JsonObject> call = service.orderCheck(OtherUtils.httpHeaders(getApplicationContext()),
                    sp.getString("client_id", ""),
                    sp.getString("register_id", ""));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // No reference to this object is kept; its overrides below are the only
                    // handling of the response on this screen.
                    new HttpResponse(response, getApplicationContext()) {
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            // Only the network row changes here; the push row keeps spinning until
                            // onEvent receives the test string.
                            internet.setVisibility(View.INVISIBLE);
                            im2.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void respoeseErroerMessage(Response<JsonObject> response, Context context, String dataObjStr) {
                            // The base error handling runs first, then both the network and push
                            // rows are marked as failed.
                            super.respoeseErroerMessage(response, context, dataObjStr);

                            internet.setVisibility(View.INVISIBLE);
                            im5.setVisibility(View.VISIBLE);
                            notifi.setVisibility(View.INVISIBLE);
                            im6.setVisibility(View.VISIBLE);
                        }
                    };
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure is shown the same way as an error response: network and
                    // push both failed.
                    OtherUtils.requestFailure(getApplicationContext(), t);

                    internet.setVisibility(View.INVISIBLE);
                    im5.setVisibility(View.VISIBLE);
                    notifi.setVisibility(View.INVISIBLE);
                    im6.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String code) {
        if (MyPushTitle.NOTIFI_TEST.equals(code)) {
            notifi.setVisibility(View.INVISIBLE);
            im3.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
