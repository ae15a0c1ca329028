package com.evvitec.driver.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the ride-hailing driver. Like HttpClientCJ, every call takes the header
 * map first and returns the raw Gson JsonObject ({"code", "message", "data"}).
 */
public interface HttpRetorfitUtils {

    //获取登录验证码
    @GET("/app/driver/login/code")
    Call<JsonObject> getLoginCode(@HeaderMap Map<String, String> header, @Query("phone") String phone);

    //验证码登录，返回token
    @POST("/app/driver/login")
    Call<JsonObject> loginAuthorization(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //司机认证状态
    @GET("/app/driver/authentication/status")
    Call<JsonObject> isSubmitAuthentication(@HeaderMap Map<String, String> header);

    //司机服务类型 1专车 2城际
    @GET("/app/driver/service/type")
    Call<JsonObject> getDriverServiceType(@HeaderMap Map<String, String> header);

    //司机信息
    @GET("/app/driver/info")
    Call<JsonObject> getDriverInfo(@HeaderMap Map<String, String> header);

    //首页数据
    @GET("/app/driver/index")
    Call<JsonObject> getIndexInfo(@HeaderMap Map<String, String> header);

    //是否上线
    @GET("/app/driver/check/online")
    Call<JsonObject> isOnline(@HeaderMap Map<String, String> header);

    //上线
    @GET("/app/driver/online")
    Call<JsonObject> driverOnline(@HeaderMap Map<String, String> header, @Query("vehicleId") String vehicleId);

    //下线
    @GET("/app/driver/offline")
    Call<JsonObject> driverOffline(@HeaderMap Map<String, String> header);

    //退出登录
    @GET("/app/driver/logout")
    Call<JsonObject> logout(@HeaderMap Map<String, String> header);

    //绑定推送clientId、registerId
    @POST("/app/driver/notification/binding")
    Call<JsonObject> bindingNotification(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //绑定定位设备
    @POST("/app/driver/location/device")
    Call<JsonObject> bindingLocationDevice(@HeaderMap Map<String, String> header, @Query("imei") String imei);

    //未完成订单
    @GET("/app/driver/order/undone")
    Call<JsonObject> getUnDoneOrder(@HeaderMap Map<String, String> header);

    //确认收到派单推送
    @GET("/app/driver/notification/confirm/{uniquelyId}")
    Call<JsonObject> notificationConfirmPush(@HeaderMap Map<String, String> header, @Path("uniquelyId") String uniquelyId);

    //司机到上车点的距离和时间
    @POST("/app/driver/order/distance")
    Call<JsonObject> getDistanceAndTime(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //接单
    @POST("/app/driver/order/take")
    Call<JsonObject> takeOrder(@HeaderMap Map<String, String> header, @Query("orderNo") String orderNo);

    //订单详情
    @GET("/app/driver/order/info/{orderNo}")
    Call<JsonObject> getOrderInfoByNumber(@HeaderMap Map<String, String> header, @Path("orderNo") String orderNo);

    //出发去接乘客
    @GET("/app/driver/order/go/start")
    Call<JsonObject> driverGoToStart(@HeaderMap Map<String, String> header);

    //到达上车点
    @GET("/app/driver/order/arrive/start")
    Call<JsonObject> driverArriveToStart(@HeaderMap Map<String, String> header);

    //接到乘客，开始行程
    @POST("/app/driver/order/trip/start")
    Call<JsonObject> startTrip(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //到达目的地，返回支付信息
    @POST("/app/driver/order/arrival")
    Call<JsonObject> arrivalDestination(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //虚拟号码
    @GET("/app/driver/order/virtual/number")
    Call<JsonObject> getVirtualNumber(@HeaderMap Map<String, String> header);

    //报警
    @POST("/app/driver/order/alarm")
    Call<JsonObject> orderAlarm(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //推送支付信息给乘客
    @POST("/app/driver/order/pay")
    Call<JsonObject> pushOrderPayInfo(@HeaderMap Map<String, String> header, @Query("orderNo") String orderNo);

    //接单自检（网络、推送）
    @GET("/app/driver/order/check")
    Call<JsonObject> orderCheck(@HeaderMap Map<String, String> header, @Query("clientId") String clientId,
                                @Query("registerId") String registerId);

    //上传单次位置
    @POST("/app/driver/location/upload")
    Call<JsonObject> uploadLocation(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //上传轨迹
    @POST("/app/driver/location/track")
    Call<JsonObject> uploadVehicalTrack(@HeaderMap Map<String, String> header, @Body RequestBody body);

    //历史订单：全部
    @GET("/app/driver/order/history")
    Call<JsonObject> getHistoryOrder(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                     @Query("size") Integer size);

    //历史订单：待支付
    @GET("/app/driver/order/history/unpaid")
    Call<JsonObject> getHistoryOrderUnPaid(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                           @Query("size") Integer size);

    //历史订单：已取消
    @GET("/app/driver/order/history/cancel")
    Call<JsonObject> getHistoryOrderCancel(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                           @Query("size") Integer size);

    //条款列表
    @GET("/app/driver/clause/{type}")
    Call<JsonObject> getClause(@HeaderMap Map<String, String> header, @Path("type") Integer type);

    //钱包：余额和全部明细
    @GET("/app/driver/wallet")
    Call<JsonObject> getWalletAllInfo(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                      @Query("size") Integer size);

    //钱包：支出明细
    @GET("/app/driver/wallet/expenses")
    Call<JsonObject> getWalletExpenses(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                       @Query("size") Integer size);

    //钱包：收入明细
    @GET("/app/driver/wallet/income")
    Call<JsonObject> getWalletIncome(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                     @Query("size") Integer size);

    //提现记录
    @GET("/app/driver/wallet/withdraw")
    Call<JsonObject> getWithdrawList(@HeaderMap Map<String, String> header, @Query("page") Integer page,
                                     @Query("size") Integer size);

    //提交提现申请
    @POST("/app/driver/wallet/withdraw")
    Call<JsonObject> submitWithdraw(@HeaderMap Map<String, String> header, @Query("amount") Double amount,
                                    @Query("phone") String phone, @Query("alipayAccount") String alipayAccount,
                                    @Query("name") String name);

    /** 上传行程录音 (MediaRecorderUtils.uploadRecord): part "file", its filename is the record name. */
    @Multipart
    @POST("/app/driver/order/record")
    Call<JsonObject> uploadRecord(@HeaderMap Map<String, String> header, @Part MultipartBody.Part file);

    /** 车辆品牌列表 (OtherUtils.saveBrandJosn): data is the brand array. */
    @GET("/app/driver/vehicle/brand")
    Call<JsonObject> getBrandList(@HeaderMap Map<String, String> header);

}
