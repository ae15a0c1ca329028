/*
 * Reacts to new-order pushes by acknowledging them to the backend and then opening an order screen
 * on whichever activity is current. notificationConfirmPush and notificationConfirmPushCJ both
 * send the push's uniquely id. In HttpResponse's respoese200 callback, both store the order number
 * under "order_number" through the caller's editor. The first then calls showOrder, which asks the
 * backend for distance and time from the driver's location to the order origin before starting
 * OrderNotificationActivity. The second starts NotificationCJActivity directly. Each call builds
 * its own Retrofit client, and all replies are handled asynchronously.
 */
package com.evvitec.driver.pushnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.cj.notification.NotificationCJActivity;
import com.evvitec.driver.gaodemap.DistanceResponse;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.order.GetDisAndTimeReq;
import com.evvitec.driver.order.OrderNotificationActivity;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationUtils {

    /**
     * edit is the caller's editor and is written later from the network callback, after the caller
     * may already have committed other values through it.
     */
    public static void notificationConfirmPush(Context context, ReceiveOrderNotificationBean ronb, SharedPreferences.Editor edit) {

        // A fresh client is built on every call, with Gson conversion so the endpoint's reply
        // arrives as a JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        Map<String, String> headerMap = OtherUtils.httpHeaders(context);

        // Acknowledges receipt of the push, identified only by its uniquely id.
        Call<JsonObject> call = httpRetrofitUtils.notificationConfirmPush(headerMap, ronb.getUniquelyId());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The instance is never stored, so constructing it is what drives the respoese200
                // dispatch for this response.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // commit writes synchronously, so the order number is on disk before the
                        // order screen is opened.
                        edit.putString("order_number", ronb.getOrderNo());
                        edit.commit();

                        // Uses the activity in front when the reply arrives, which may differ from
                        // the one present when the push came in.
                        showOrder(OtherUtils.getCurrentActivity(), ronb);

                        Log.d("testest", "向服务器反馈接收通知成功！");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On failure nothing is written, so order_number keeps its previous value and no
                // screen opens.
                OtherUtils.requestFailure(context, t);

            }
        });
    }

    /**
     * Intercity variant: same acknowledgement and order_number write, but it opens
     * NotificationCJActivity with the bean directly, without a distance lookup.
     */
    public static void notificationConfirmPushCJ(Context context, ReceiveOrderNotificationBean ronb, SharedPreferences.Editor edit) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        Map<String, String> headerMap = OtherUtils.httpHeaders(context);

        Call<JsonObject> call = httpRetrofitUtils.notificationConfirmPush(headerMap, ronb.getUniquelyId());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {

                        edit.putString("order_number", ronb.getOrderNo());
                        edit.commit();

                        Intent intent = new Intent(OtherUtils.getCurrentActivity()
                                .getApplicationContext(), NotificationCJActivity.class);
                        // The bean travels as an intent extra, so ReceiveOrderNotificationBean has
                        // to be Serializable or Parcelable.
                        intent.putExtra("order_info", ronb);
                        OtherUtils.getCurrentActivity().startActivity(intent);

                        Log.d("testest", "向服务器反馈接收通知成功！");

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
     * Reads the driver's last location from the static MainActivity.locateUtils at call time, so
     * that object must already be initialised.
     */
    public static void showOrder(Activity activity, ReceiveOrderNotificationBean ronb) {

        // Request runs from the driver's current point, converted to Gaode format, to the order's
        // origin.
        GetDisAndTimeReq getDisAndTimeReq = new GetDisAndTimeReq(//
                LocateUtils.toGaoDePoint(MainActivity.locateUtils.getaMapLocation()),
                ronb.getOrigin());


        String json = GetDisAndTimeReq.toJson(getDisAndTimeReq);

        // The JSON is sent as a raw UTF-8 body rather than being serialised by the Gson converter.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        Map<String, String> headerMap = OtherUtils.httpHeaders(activity.getApplicationContext());

        Call<JsonObject> call = httpRetrofitUtils.getDistanceAndTime(headerMap, body);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, activity.getApplicationContext()) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", response.body().toString());
                        // Only the "data" member of the reply is mapped with fastjson into
                        // DistanceResponse. Both it and the order bean go to the order screen as
                        // extras.
                        DistanceResponse distanceResponse = JSON.parseObject(response.body().get("data").toString(), DistanceResponse.class);
                        Intent intent = new Intent(activity.getApplicationContext(), OrderNotificationActivity.class);
                        intent.putExtra("order_info", ronb);
                        intent.putExtra("dis_and_time", distanceResponse);
                        activity.startActivity(intent);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(activity.getApplicationContext(), t);

            }
        });
    }

    /**
     * Shows a passenger-reassignment dialog. Confirming restarts the intercity home screen, and
     * cancelling just dismisses the dialog.
     */
    public static void jumpOrder(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示").setMessage("已为您重新分配乘客！").setIcon(R.drawable.ic_baseline_error_outline_24)
                .setPositiveButton("确定", (dialog, which) -> {

                    Intent intent = new Intent(activity.getApplicationContext(), MainChengJiActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the existing back stack, leaving
                    // MainChengJiActivity as the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Started from the current activity rather than the one the dialog was built
                    // on.
                    OtherUtils.getCurrentActivity().startActivity(intent);

                }).setNegativeButton("取消", null).create().show();
    }


}
