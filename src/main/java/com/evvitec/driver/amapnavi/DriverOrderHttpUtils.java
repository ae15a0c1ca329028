/*
 * Sends the driver's order-status changes to the order server, one static method per stage. Each
 * method fires a single asynchronous Retrofit call carrying the headers from
 * OtherUtils.httpHeaders, then returns at once. Transport errors go to OtherUtils.requestFailure.
 * HTTP replies are handed to an HttpResponse subclass whose respoese200 hook logs the stage. The
 * only shared state is confirmclient, which startTrip's hook raises.
 */
package com.evvitec.driver.amapnavi;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 司机订单状态变更操作相关网络请求
 */
public class DriverOrderHttpUtils {
    /**
     * Within this class only startTrip's respoese200 hook writes this flag, and only ever to true;
     * being public static, other code can read it.
     */
    public static boolean confirmclient = false; //判断是否已经调过接口

    //司机出发去接乘客
    public static void driverGoToStart(Context context) {
        // Each of the four methods builds a fresh Retrofit with a Gson converter against the same
        // base URL, so the JsonObject reply is parsed by Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils driverOrdersUtils = retrofit.create(HttpRetorfitUtils.class);
        // This request carries only the headers from OtherUtils.httpHeaders and no body, as does
        // driverArriveToStart.
        Call<JsonObject> call = driverOrdersUtils.driverGoToStart(OtherUtils.httpHeaders(context));
        // enqueue returns immediately, so the status change is not done when driverGoToStart
        // returns; results arrive only in this callback.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit delivers every HTTP reply here, non-2xx ones included. The anonymous
                // HttpResponse is created and discarded, so it acts only through its construction,
                // while respoese200 holds this stage's success action, here a log line.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "司机出发去起点");

                    }
                };
            }

            // onFailure covers network and conversion errors, not HTTP error codes; all four
            // methods send it to the same OtherUtils.requestFailure handler.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    //司机到达司机到达上车地点 等待乘客
    public static void driverArriveToStart(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils orderServiceUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = orderServiceUtils.driverArriveToStart(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "司机到达上车地点 等待乘客");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    //司机接到乘客 开始行程(乘客上车点)
    public static void startTrip(Context context, String startTripReq) {
        // startTripReq must already be a JSON string; it is sent unchanged as a UTF-8 JSON body,
        // so a malformed string is not caught before the request goes out.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(startTripReq, JSON);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils orderServiceUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = orderServiceUtils.startTrip(OtherUtils.httpHeaders(context), body);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "接到乘客开始行程");
                        // The sole write of the flag; a failed call or any other reply leaves
                        // confirmclient as it was.
                        confirmclient = true;

                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    //司机送达乘客目的地(乘客下车点)
    public static void arrivalDestination(Context context, String arrivalDestinationReq) {
        // Same body handling as startTrip: arrivalDestinationReq is sent verbatim as UTF-8 JSON
        // with no local check.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(arrivalDestinationReq, JSON);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils orderServiceUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = orderServiceUtils.arrivalDestination(OtherUtils.httpHeaders(context), body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "到达目的地");

                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
