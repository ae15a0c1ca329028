/*
 * Shows one carpool order and its passenger tickets, and lets the driver start the trip from here.
 * On creation it reads the order number and line from the intent, attaches a TakeClientAdapter to
 * the list and calls getOrderInfo. Each getOrderInfo reply sets the bottom button from the order
 * status and passes the order, tickets and line to the adapter through setData. The start-trip
 * click, and any "take_client" string posted on EventBus, both call getOrderInfo again. The
 * EventBus registration and the location client are released in onDestroy.
 */
package com.evvitec.driver.cj.takeclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.AppLine;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.order.OrderStatus;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TakeClientActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewTitle;
    private RecyclerView recyclerView;
    private Button buttonStartOrder;
    /**
     * The "UserData" preferences and their editor are passed to the adapter, which clears the
     * saved order keys there when the order is finished.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private LocateUtils locateUtils;
    private String orderNumber;
    private AppLine appLine; //用来做头部的起始终点城市


    private TakeClientAdapter takeClientAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_client);
        sp=getSharedPreferences("UserData",Context.MODE_PRIVATE);
        edit = sp.edit();
        locateUtils=new LocateUtils(getApplicationContext());
        // Every registration needs the matching unregister in onDestroy, or the bus keeps a
        // reference to a finished activity and keeps delivering events to it.
        EventBus.getDefault().register(this);//注册事件

        // This same order number is sent by every request on this screen, both the detail fetch
        // and the start-trip call.
        orderNumber=getIntent().getStringExtra("order_number");
        appLine=(AppLine) getIntent().getSerializableExtra("app_line");

        imageViewBack=findViewById(R.id.imageView_back);
        recyclerView=findViewById(R.id.recyclerview);
        textViewTitle=findViewById(R.id.textView_title);
        buttonStartOrder=findViewById(R.id.button_start_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no tickets, so getItemCount returns 0 and the list stays empty
        // until the first reply reaches setData.
        takeClientAdapter=new TakeClientAdapter(TakeClientActivity.this,sp,edit,locateUtils);
        recyclerView.setAdapter(takeClientAdapter);
        // This is the first load; later loads happen after a successful start-trip request and
        // after each "take_client" event.
        getOrderInfo(getApplicationContext(),orderNumber);

        imageViewBack.setOnClickListener(v->{
            finish();
        });

    }

    /**
     * 根据订单号获取订单详情及乘客车票
     * @param orderNum
     */
    private void getOrderInfo(Context context,String orderNum){

        // A new Retrofit instance is built on every call, always with the same fixed base URL and
        // the Gson converter.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://dispatch.example")
                .addConverterFactory(GsonConverterFactory.create()).build();

        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);

        // OtherUtils.httpHeaders supplies the request headers and the order number is the query
        // argument.
        Call<JsonObject> call = httpClientCJ.getOrderInfoByOrderNumber(OtherUtils.httpHeaders(context),orderNum);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers both
        // callbacks on the main thread, so the views can be changed directly inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // HttpResponse receives the raw response; the handling of a successful reply is
                // written in the respoese200 override.
                new HttpResponse(response,context){

                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        //将订单转换为对象
                        OrderPoolListResponse orderPoolListResponse=JSON.parseObject(response.body().getAsJsonObject("data").get("order").toString(), OrderPoolListResponse.class);
                        // Only DRIVER_ACCEPT makes the button active. GO_ORIGIN and START_TRIP
                        // show a progress label on a disabled button. Any other status leaves the
                        // button exactly as it was.
                        if(orderPoolListResponse.getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus()){
                            buttonStartOrder.setText("行程开始");
                            buttonStartOrder.setBackgroundResource(R.drawable.btn_index_online_back_pressed);

                            // Setting a non-null listener makes the view clickable again, which
                            // undoes an earlier setClickable(false).
                            buttonStartOrder.setOnClickListener(onClickListener);
                        }else if(orderPoolListResponse.getStatus() == OrderStatus.GO_ORIGIN.getStatus()){
                            buttonStartOrder.setText("正在去接乘客");
                            buttonStartOrder.setBackgroundResource(R.drawable.btn_index_doing_back);
                            buttonStartOrder.setOnClickListener(null);
                            buttonStartOrder.setClickable(false);
                        }else if(orderPoolListResponse.getStatus() == OrderStatus.START_TRIP.getStatus()){
                            buttonStartOrder.setText("正在送乘客");
                            buttonStartOrder.setBackgroundResource(R.drawable.btn_index_doing_back);
                            buttonStartOrder.setOnClickListener(null);
                            buttonStartOrder.setClickable(false);
                        }

                        //将tickets转换为list对象
                        List<LineTicketReq> tickets=JSONObject.parseArray(response.body().getAsJsonObject("data").get("tickets").toString(), LineTicketReq.class);

                        // setData replaces the header, tickets and line in the adapter together
                        // and redraws every row.
                        takeClientAdapter.setData(orderPoolListResponse,tickets,appLine);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and parse failures go to OtherUtils.requestFailure, and the screen keeps
                // showing its previous state.
                OtherUtils.requestFailure(context,t);
            }
        });
    }

    /**
     * This field is built with the activity instance, before onCreate runs. orderNumber is read at
     * click time, so the click sends the value set in onCreate.
     */
    OnClickEvent onClickListener=new OnClickEvent(OnClickEvent.DELAY_TIME) {
        @Override
        public void singleClick(View v) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://dispatch.example")
                    .addConverterFactory(GsonConverterFactory.create()).build();

            HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
            // This asks the server to start the trip for this order.
            Call<JsonObject> call = httpClientCJ.startOrder(OtherUtils.httpHeaders(getApplicationContext()),orderNumber); //开始行程 第二个参数为订单号
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response,getApplicationContext()){
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            // The refetch redraws the button and every row for the new status. The
                            // label on the next line is set at once, before that reply arrives,
                            // and the reply then overwrites it according to the status.
                            getOrderInfo(getApplicationContext(),orderNumber);
                            buttonStartOrder.setText("正在去接乘客");
                        }
                    };
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(),t);
                }
            });
        }
    };



    /**
     * Delivered on the main thread for every String posted on the default bus; only "take_client"
     * triggers a reload. The "order_done" string that the adapter posts is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg){
        if("take_client".equals(msg)){
            getOrderInfo(getApplicationContext(),orderNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The location client is stopped first and then destroyed. It is the same LocateUtils
        // instance the adapter reads navigation start points from.
        locateUtils.getmLocationClient().stopLocation();
        locateUtils.getmLocationClient().onDestroy();    //销毁定位客户端
    }
}
