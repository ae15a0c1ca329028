package com.evvitec.driver.cj.http;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the driver's line-based orders. Every call takes a header map that is
 * sent as request headers, and returns the raw Gson JsonObject, so callers parse the fields
 * themselves. Nothing is sent until the returned Call is executed or enqueued, and each Call runs
 * only once. Line ids and detail ids go into the path as Long values. The order number is a path
 * segment everywhere except takeOrder, which posts it as the "orderNo" query parameter.
 * getHistoryOrderCJ sends its page values as "page" and "size".
 */
public interface HttpClientCJ {

    /***
     * 出车
     * @param header /
     * @param lineId /
     * @return /
     */
    @GET("/app/driver/order/line/online/{lineId}")
    Call<JsonObject> onlineCJ(@HeaderMap Map<String, String> header, @Path("lineId") Long lineId);

    /***
     * 收车
     * @param header /
     * @param lineId /
     * @return /
     */
    @GET("/app/driver/order/line/offline/{lineId}")
    Call<JsonObject> offline(@HeaderMap Map<String, String> header, @Path("lineId") Long lineId);

    /***
     * 获取司机当前线路
     * @param header /
     * @return /
     */
    @GET("/app/driver/order/line/info")
    Call<JsonObject> getRouteInfo(@HeaderMap Map<String, String> header);

    /***
     * 检测司机是否处于出车状态
     * @param header /
     * @return /
     */
    @GET("/app/driver/order/line/check/online")
    Call<JsonObject> isOnline(@HeaderMap Map<String, String> header);

    /***
     * 司机出车后进行：
     * 司机出车后，获取司机的基本信息
     * 司机出车后，查询司机当日的订单，包括 “待确认”、“已确认”、“进行中” 的订单
     * 司机首页订单情况，包括 “今日累计”、“总累计”、“待抢订单”
     * @param header /
     * @return /
     */
    @GET("/app/driver/indexToZx")
    Call<JsonObject> getIndexInfoCJ(@HeaderMap Map<String, String> header);

    /***
     * 待抢订单列表
     * @param header /
     * @param lineId /
     * @return /
     */
    @GET("/app/driver/order/line/pool/{lineId}")
    Call<JsonObject> getOrderPoolInfo(@HeaderMap Map<String, String> header, @Path("lineId") Long lineId);

    /***
     * 待抢订单，点击抢单，确认抢单并跳转下一页
     * @param header /
     * @param orderNo /
     * @return /
     */
    @POST("/app/driver/order/line/grab")
    Call<JsonObject> takeOrder(@HeaderMap Map<String, String> header, @Query("orderNo") String orderNo);

    /***
     * 待抢订单确认，显示出详细的订单信息，司机确认是否是自己需要的订单信息，点击确认完成，完成订单抢取
     * @param header /
     * @param orderNumber /
     * @return /
     */
    @GET("/app/driver/order/line/{orderNo}")
    Call<JsonObject> getOrderInfoByOrderNumber(@HeaderMap Map<String, String> header, @Path("orderNo") String orderNumber);

    /***
     * 订单接单
     * @param header /
     * @param detailId /
     * @return /
     */
    @GET("/app/driver/order/line/received/{detailId}")
    Call<JsonObject> takeClient(@HeaderMap Map<String, String> header, @Path("detailId") Long detailId);

    /***
     * 订单已送达
     * @param header /
     * @param detailId /
     * @return /
     */
    @GET("/app/driver/order/line/arrival/{detailId}")
    Call<JsonObject> deliveryClient(@HeaderMap Map<String, String> header, @Path("detailId") Long detailId);

    /***
     * 司机的订单开始
     * @param header /
     * @param orderNo /
     * @return /
     */
    @GET("/app/driver/order/line/start/{orderNo}")
    Call<JsonObject> startOrder(@HeaderMap Map<String, String> header, @Path("orderNo") String orderNo);

    /***
     * 历史订单
     * @param header /
     * @return /
     */
    @GET("/app/driver/order/line/history")
    Call<JsonObject> getHistoryOrderCJ(@HeaderMap Map<String, String> header,
                                                               @Query("page") Integer pageNum,
                                                               @Query("size") Integer pageSize);

    /***
     * 获取当前司机今日订单，包括的订单状态 "待确认" 、“已确认”、“进行中” 的订单，左侧显示订单号，右侧显示订单开始的时间
     * @param header /
     * @return /
     */
    @GET("/app/driver/order/line/undone")
    Call<JsonObject> getTodayUndoneList(@HeaderMap Map<String, String> header);

}
