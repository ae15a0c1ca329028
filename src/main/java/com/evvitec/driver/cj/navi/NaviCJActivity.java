/*
 * Runs turn-by-turn driving navigation for one intercity ticket and lets the driver confirm the
 * pickup or the drop-off by swiping. start() packs the route points and the ticket into the
 * Intent. onCreate wires up the map view and the shared AMapNavi instance, picks which swipe bar
 * to show from the ticket status, then requests a route. When the route is ready,
 * onCalculateRouteSuccess starts navigation; a swipe calls the matching ticket endpoint, and on a
 * successful reply the activity posts a refresh event and closes.
 */
package com.evvitec.driver.cj.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.takeclient.LineTicketReq;
import com.evvitec.driver.cj.takeclient.TicketStatus;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.myview.SlideRightViewDragHelper;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 城际导航：把司机带到车票的上车点或下车点，滑动确认接到乘客 / 送达乘客
 */
public class NaviCJActivity extends AppCompatActivity implements AMapNaviViewListener, AMapNaviListener {

    /**
     * Obtained from AMapNavi.getInstance, so it is shared across the process; this activity
     * registers itself as a listener in onCreate and has to unregister in onDestroy.
     */
    private AMapNavi mAMapNavi;
    private AMapNaviView mAMapNaviView;
    /**
     * The ticket being served, read from the Intent; its status decides pickup versus drop-off,
     * and its id is sent to the server.
     */
    private LineTicketReq ticket;

    /**
     * The extra keys here must match the ones onCreate reads. way may be null for a route with no
     * waypoint; start and end are passed on unchecked.
     */
    public static void start(Activity activity, NaviLatLng start, NaviLatLng way, NaviLatLng end, LineTicketReq ticket) {
        Intent intent = new Intent(activity, NaviCJActivity.class);
        intent.putExtra("NaviLatLngStart", start);
        intent.putExtra("NaviLatLngWay", way);
        intent.putExtra("NaviLatLngEnd", end);
        intent.putExtra("ticket", ticket);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        mAMapNaviView = findViewById(R.id.navi_view);
        SlideRightViewDragHelper swipeRightOne = findViewById(R.id.swipe_right_one);
        SlideRightViewDragHelper swipeRightTwo = findViewById(R.id.swipe_right_two);
        findViewById(R.id.button_virtual_number).setVisibility(View.GONE);
        findViewById(R.id.button_alarm).setVisibility(View.GONE);
        // The navigation view needs the activity lifecycle forwarded to it: onCreate here, then
        // onResume, onPause and onDestroy below.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The listener is registered before the route request further down, so the calculation
        // result is delivered to this activity.
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setUseInnerVoice(true);

        // The ticket extra is required, because the next lines read its status without a null
        // check.
        ticket = (LineTicketReq) getIntent().getSerializableExtra("ticket");
        //待出发的车票滑动“接到乘客”，已上车的车票滑动“送达”
        boolean aboard = ticket.getStatus() == TicketStatus.UP;
        swipeRightOne.setVisibility(aboard ? View.GONE : View.VISIBLE);
        swipeRightTwo.setVisibility(aboard ? View.VISIBLE : View.GONE);
        // Both bars call the same handler with the captured aboard flag, and only the visible bar
        // can be swiped. For example, a ticket with status UP shows bar two, and releasing it
        // calls deliveryClient.
        swipeRightOne.setOnReleasedListener(() -> confirmTicket(aboard));
        swipeRightTwo.setOnReleasedListener(() -> confirmTicket(aboard));

        // Route calculation is asynchronous; the outcome arrives through onCalculateRouteSuccess
        // or onCalculateRouteFailure.
        calculateDriveRoute(getIntent().getParcelableExtra("NaviLatLngStart"),
                getIntent().getParcelableExtra("NaviLatLngWay"),
                getIntent().getParcelableExtra("NaviLatLngEnd"));
    }

    /**
     * Builds single-element start and end lists and an optional waypoint list, then asks AMapNavi
     * for a driving route using the converted strategy.
     */
    private void calculateDriveRoute(NaviLatLng s, NaviLatLng w, NaviLatLng e) {
        List<NaviLatLng> startList = new ArrayList<>();
        List<NaviLatLng> endList = new ArrayList<>();
        ArrayList<NaviLatLng> wayList = new ArrayList<>();
        // Stays 0 if strategyConvert throws, so the route request is still sent with strategy 0.
        int routeCal = 0;
        try {
            routeCal = mAMapNavi.strategyConvert(true, false, false, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        startList.add(s);
        // A null waypoint leaves wayList empty, which gives a direct route from s to e.
        if (w != null) wayList.add(w);
        endList.add(e);
        mAMapNavi.calculateDriveRoute(startList, endList, wayList, routeCal);
    }

    /**
     * 接到乘客(takeClient) 或 送达乘客(deliveryClient)，成功后通知接乘客页面刷新并关闭
     */
    private void confirmTicket(boolean aboard) {
        // A new Retrofit client is built on each confirmation; the request carries the headers
        // from OtherUtils.httpHeaders and the ticket id.
        HttpClientCJ httpClientCJ = new Retrofit.Builder().baseUrl("https://dispatch.example")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpClientCJ.class);
        // aboard true means the passenger is already in the car, so the swipe completes the
        // delivery; otherwise it records the pickup.
        Call<JsonObject> call = aboard
                ? httpClientCJ.deliveryClient(OtherUtils.httpHeaders(getApplicationContext()), ticket.getId())
                : httpClientCJ.takeClient(OtherUtils.httpHeaders(getApplicationContext()), ticket.getId());
        // Retrofit delivers enqueue callbacks on the Android main thread, so the toast and
        // finish() below can touch the UI directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only the respoese200 hook is overridden, so the activity stays open unless that
                // hook runs.
                new HttpResponse(response, getApplicationContext()) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        ToastUtils.show(context, aboard ? "乘客已送达！" : "已接到乘客！");
                        // The event is the plain String "take_client", and subscribers must match
                        // this exact text.
                        EventBus.getDefault().post("take_client");
                        finish();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures go to the shared handler, and the activity stays
                // open.
                OtherUtils.requestFailure(getApplicationContext(), t);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    /**
     * stopNavi and removeAMapNaviListener are needed because the AMapNavi instance is shared;
     * without them it keeps this destroyed activity as a listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        mAMapNavi.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        ToastUtils.show(getApplicationContext(), "路径规划失败");
    }

    @Override
    public void onInitNaviFailure() {
        ToastUtils.show(getApplicationContext(), "初始化导航失败");
    }

    /**
     * Cancelling navigation closes the screen without confirming the ticket.
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    /**
     * The remaining callbacks are required by the two listener interfaces and do nothing here;
     * onNaviBackClick returns false.
     */
    @Override public void onNaviSetting() {}
    @Override public boolean onNaviBackClick() { return false; }
    @Override public void onNaviMapMode(int i) {}
    @Override public void onNaviTurnClick() {}
    @Override public void onNextRoadClick() {}
    @Override public void onScanViewButtonClick() {}
    @Override public void onLockMap(boolean b) {}
    @Override public void onNaviViewLoaded() {}
    @Override public void onNaviViewShowMode(int i) {}
    @Override public void onMapTypeChanged(int i) {}
    @Override public void hideCross() {}
    @Override public void hideLaneInfo() {}
    @Override public void hideModeCross() {}
    @Override public void onArriveDestination() {}
    @Override public void onArrivedWayPoint(int i) {}
    @Override public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {}
    @Override public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {}
    @Override public void onPlayRing(int ringType) {}
    @Override public void onGetNavigationText(int naviType, String text) {}
    @Override public void onGetNavigationText(String s) {}
    @Override public void onGpsOpenStatus(boolean enabled) {}
    @Override public void onGpsSignalWeak(boolean signal) {}
    @Override public void onInitNaviSuccess() {}
    @Override public void onLocationChange(AMapNaviLocation location) {}
    @Override public void onNaviInfoUpdate(NaviInfo naviinfo) {}
    @Override public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {}
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {}
    @Override public void onReCalculateRouteForTrafficJam() {}
    @Override public void onReCalculateRouteForYaw() {}
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {}
    @Override public void onStartNavi(int i) {}
    @Override public void onEndEmulatorNavi() {}
    @Override public void notifyParallelRoad(int i) {}
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {}
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {}
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {}
    @Override public void showCross(AMapNaviCross aMapNaviCross) {}
    @Override public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {}
    @Override public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {}
    @Override public void showModeCross(AMapModelCross aMapModelCross) {}
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {}
    @Override public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {}
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {}
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {}
}
