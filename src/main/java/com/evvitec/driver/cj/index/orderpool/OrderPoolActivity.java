/*
 * Shows the order pool for the driver's chosen line. onCreate binds the views. getOrderPoolInfo
 * then reads the line saved as JSON under "line_info" in the "UserData" preferences, fills the
 * start and end city labels, and requests that line's open orders over Retrofit. On success, the
 * "data" array becomes a list handed to OrderPoolAdapter in a vertical RecyclerView, or the
 * empty-state image is shown when there are no items. If no line is saved, a toast appears and no
 * request is sent. The back image closes the screen.
 */
package com.evvitec.driver.cj.index.orderpool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.AppLine;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderPoolActivity extends AppCompatActivity {

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    private ImageView imageViewBack;
    private RecyclerView recyclerView;
    private OrderPoolAdapter orderPoolAdapter;
    private TextView textViewSatrt;
    private TextView textViewEnd;
    private ImageView imageViewEmptyPhotoBack;
    private AppLine appLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pool);

        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();

        // init must run before getOrderPoolInfo, because the request path writes to the city
        // labels, list and empty-state image that init looks up.
        init();
        getOrderPoolInfo(OrderPoolActivity.this);
        imageViewBack.setOnClickListener(view -> {
            finish();
        });

    }

    private void init() {
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);
        textViewSatrt = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_end);
        imageViewEmptyPhotoBack = findViewById(R.id.imageView_empty_photo_back);
    }

    /**
     * The activity is kept so the asynchronous callbacks can build the adapter with it and reach
     * its application context after the request returns.
     */
    private void getOrderPoolInfo(Activity activity) {

        String appLineInfo = sp.getString("line_info", null);
        // A null value means no line is stored; the else branch then only shows a toast, and no
        // request is made.
        if (appLineInfo != null) {

            appLine = JSONObject.parseObject(appLineInfo, AppLine.class);
            textViewSatrt.setText(appLine.getStartCityName());
            textViewEnd.setText(appLine.getEndCityName());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://driver.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
            // The request carries the common headers from OtherUtils.httpHeaders plus the stored
            // line's id, so the pool returned is tied to that line.
            Call<JsonObject> call = httpClientCJ.getOrderPoolInfo(OtherUtils.httpHeaders(getApplicationContext()),
                    appLine.getId()
            );
            // enqueue sends the call in the background; on Android, Retrofit delivers onResponse
            // and onFailure on the main thread, which is why they can update views directly.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response, activity.getApplicationContext()) {
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            // The "data" member is turned back into JSON text and re-parsed with
                            // fastjson, producing OrderPoolListResponse items.
                            List<OrderPoolListResponse> mList = JSONObject.parseArray(
                                    response.body().get("data").toString(),
                                    OrderPoolListResponse.class);
                            // A null result and a zero-length array are both treated as empty: the
                            // empty-state image is shown and no adapter is attached.
                            if (mList == null || mList.size() == 0) {
                                imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                            } else {
                                // A new layout manager and adapter are created for each successful
                                // response. The adapter receives this activity so that a taken
                                // order can finish this screen.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                                layoutManager.setOrientation(RecyclerView.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                                orderPoolAdapter = new OrderPoolAdapter(activity, appLine, mList);
                                recyclerView.setAdapter(orderPoolAdapter);
                            }
                        }
                    };
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network and conversion errors go to the shared OtherUtils.requestFailure
                    // handler, and the list is left without an adapter.
                    OtherUtils.requestFailure(activity.getApplicationContext(), t);
                }
            });

        } else {
            ToastUtils.show(activity.getApplicationContext(), "选择线路信息返回错误！");
        }
    }
}
