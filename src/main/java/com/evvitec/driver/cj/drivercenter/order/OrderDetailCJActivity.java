/*
 * Shows one order's details. The order number arrives as the "order_number" intent extra; a single
 * request fetches both the order and its tickets. The reply's data.order and data.tickets are
 * parsed with fastjson and passed together to MyOrderDetailCJAdapter.setData. The list therefore
 * stays empty until that reply is handled.
 */
package com.evvitec.driver.cj.drivercenter.order;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.cj.takeclient.LineTicketReq;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderDetailCJActivity extends AppCompatActivity {
    private ImageView imageViewBack;

    private MyOrderDetailCJAdapter myOrderDetailCJAdapter;

    private RecyclerView recyclerView;
    private String orderNumbr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_c_j);
        // getStringExtra returns null if the extra was not supplied, and that value is sent as-is
        // in the request below.
        orderNumbr = getIntent().getStringExtra("order_number");
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);


        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //        绑定适配器
        myOrderDetailCJAdapter = new MyOrderDetailCJAdapter(OrderDetailCJActivity.this);
        recyclerView.setAdapter(myOrderDetailCJAdapter);
        getOrderInfo(getApplicationContext(), orderNumbr);



        imageViewBack.setOnClickListener(view -> finish());

    }
    /**
     * 获取订单及购票人员信息
     */
    private void getOrderInfo(Context context, String orderNumber) {
        // A fresh Retrofit client is built for this single request, and the reply is handled
        // asynchronously.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
        Call<JsonObject> call = httpClientCJ.getOrderInfoByOrderNumber(OtherUtils.httpHeaders(context), orderNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // data.order is parsed into the same summary type used by the order list,
                        // so the header row reuses those fields.
                        OrderPoolListResponse order = JSON.parseObject(response.body().getAsJsonObject("data").get("order").toString(), OrderPoolListResponse.class);
                        List<LineTicketReq> tickets = JSONObject.parseArray(response.body().getAsJsonObject("data").get("tickets").toString(), LineTicketReq.class);
                        // Supplies the header and tickets in one call, so both appear in the same
                        // redraw.
                        myOrderDetailCJAdapter.setData(order, tickets);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the adapter keeps no data, so the screen stays empty apart from
                // whatever OtherUtils.requestFailure does.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
