/*
 * Sends the driver's location to a remote location service, either as a single point built on
 * demand or as the batch of points held in the shared track list of LocateUtils. The single-point
 * path reads driver and order data from SharedPreferences, while the batch path wraps the track
 * list with the device IMEI. Both build a JSON request body, create a Retrofit client for a fixed
 * base URL, attach headers from OtherUtils.httpHeaders and enqueue an asynchronous call. Replies
 * go to an anonymous HttpResponse whose respoese200 hook handles success, and transport failures
 * go to OtherUtils.requestFailure. Only a successful batch reply trims the shared track list.
 */
package com.evvitec.driver.uploadlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.evvitec.driver.driver.DriverBean;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.myutil.GsonUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.SystemUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadLocatonUtils {

    /**
     * 上传 逆地址解析后的位置信息到 地图服务器
     */
    public static void uploadLocationForOnce(final Context context, final SharedPreferences sp, final LocateUtils locateMap) {

        // getLoginId is called on the parsed result, so a driver record must already be saved
        // under driver_info before this runs.
        DriverBean driverInfoBean = JSON.parseObject(sp.getString("driver_info",""),DriverBean.class);

        // Speed, bearing and accuracy are floats that go through their decimal string before
        // becoming doubles. For example, 12.3f widened directly gives 12.300000190734863, but this
        // route gives 12.3. When no order is stored, the order number is empty and the status is
        // 0. The two currentTimeMillis calls are separate reads and can differ by a millisecond.
        UploadLoacetionRequestBean bean = new UploadLoacetionRequestBean(
                driverInfoBean.getLoginId(),
                SystemUtils.getIMEI(context),
                OtherUtils.doubleKeepSix(locateMap.getaMapLocation().getLongitude()),
                OtherUtils.doubleKeepSix(locateMap.getaMapLocation().getLatitude()),
                sp.getString("order_number",""),
                sp.getInt("order_status",0),
                locateMap.getaMapLocation().getAddress(),
                System.currentTimeMillis(),
                new BigDecimal(String.valueOf(locateMap.getaMapLocation().getSpeed())).doubleValue(),
                new BigDecimal(String.valueOf(locateMap.getaMapLocation().getBearing())).doubleValue(),
                1,    //登录状态
                1,
                locateMap.getStatus(),
                new BigDecimal(String.valueOf(locateMap.getaMapLocation().getAccuracy())).doubleValue(),
                System.currentTimeMillis(),
                sp.getInt("driver_service_type",0),
                sp.getString("phone","")
        );
        String jsonString = GsonUtils.toJson(bean);
        Log.d("testest",jsonString);
        // The charset in the media type sets how the JSON string is encoded into bytes, here
        // UTF-8.
        RequestBody body = RequestBody.create(jsonString,MediaType.parse("application/json; charset=utf-8"));
        // A new client is built on every call. The request body is already raw, so the Gson
        // converter only turns the response into a JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://location.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils service = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call =service.uploadLocation(OtherUtils.httpHeaders(context),body);

        // enqueue returns at once, so the method ends before any reply arrives; on Android,
        // Retrofit delivers the callbacks on the main thread.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest","位置上传成功！------单次");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This handles only transport or conversion failures; HTTP error statuses arrive
                // in onResponse instead.
                OtherUtils.requestFailure(context,t);
            }
        });
    }


    /**
     * 上传缓存的位置轨迹到 地图服务器，成功后清空轨迹
     */
    public static void uploadLocationTrack(final Context context,final SharedPreferences sp,final LocateUtils locateUtils) {
        // The body is built from a copy of the live track list held by locateUtils.
        List<UploadLoacetionRequestBean> sent = new ArrayList<>(locateUtils.getLocationTrack());
        // An empty track list is still sent, as an empty track array.
        String jsonString = JSON.toJSONString(new UploadLocationTrackRequestBean(SystemUtils.getIMEI(context),sent));
        Log.d("testest",jsonString);
        RequestBody body = RequestBody.create(jsonString,MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://location.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils service = retrofit.create(HttpRetorfitUtils.class);
        // Same client setup as the single upload, but this call goes to the uploadVehicalTrack
        // endpoint.
        Call<JsonObject> call =service.uploadVehicalTrack(OtherUtils.httpHeaders(context),body);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // removeAll matches points with equals, which falls back to identity if
                        // UploadLoacetionRequestBean does not override it, so the copy still
                        // removes exactly the sent instances.
                        Log.d("testest","位置上传成功！------多次");
                        // Only the points sent are removed; points added after the body was built
                        // wait for the next call. On failure the list is kept, and the next call
                        // resends it.
                        locateUtils.getLocationTrack().removeAll(sent);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The track list is not touched here.
                OtherUtils.requestFailure(context,t);
            }
        });
    }
}
