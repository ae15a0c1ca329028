/*
 * Shows AMap turn-by-turn navigation for a driver's order in two legs, chosen by the integer
 * `type`: leg 1 routes from `start` to the pickup point `way`, leg 2 from `start` to `end`. The
 * static `start` helper packs the points into Intent extras. `onCreate` reads them through
 * `getNaviParam`, which calls `calculateDriveRoute`; a successful route calculation starts
 * navigation in `onCalculateRouteSuccess`. On leg 1, `onStartNavi`, `onArriveDestination` and
 * `onEndEmulatorNavi` report order progress through `DriverOrderHttpUtils`. Two swipe sliders
 * drive the rest: the first starts the trip after a passenger code check, reroutes and starts
 * recording, and the second reports arrival, uploads the recording and opens
 * `OrderConfirmActivity`. State is shared through the "UserData" preferences (`navi_is_night`,
 * `navi_view`, `in_recording`, `order_number`, `order_status`, `pay_info_json`).
 */
package com.evvitec.driver.amapnavi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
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
import com.dalimao.corelibrary.VerificationCodeInput;
import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.gaodemap.GaoDePoint;
import com.evvitec.driver.myutil.MediaRecorderUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.myview.SlideRightViewDragHelper;
import com.evvitec.driver.order.OrderConfirmActivity;
import com.evvitec.driver.order.OrderStatus;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NaviActivity extends AppCompatActivity implements AMapNaviViewListener, AMapNaviListener {
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Its start value of 0
     * makes the first press always show the hint.
     */
    private long lastBackPressedTime = 0;
    /**
     * Largest gap, in milliseconds, between two back presses that still closes the screen.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private Button buttonVirtual;
    private Button buttonAlarm;
    /**
     * Slider for the pickup leg; it swaps places with `swipeRightTwo`, which is declared further
     * down.
     */
    SlideRightViewDragHelper swipeRightOne;
    private AMapNavi mAMapNavi;
    private AMapNaviView mAMapNaviView;
    private AMapNaviViewOptions viewOptions;
    private AMap aMap;
    private Dialog mSettingDialog;
    private SharedPreferences sp;
    /**
     * Static, so one value is shared by every instance and outlives the activity until
     * `getNaviParam` or the first slider overwrites it. 1 means the pickup leg, 2 the trip to the
     * destination, and 0 means no route.
     */
    private static int type;
    /**
     * Filled from the Intent in `getNaviParam`; `start` may be null, and both are reused when the
     * trip leg is routed after the passenger code is accepted.
     */
    NaviLatLng start, end;
    private NaviLatLng way;
    /**
     * A single editor shared by every preference write in this class; each write is followed by a
     * synchronous `commit`.
     */
    SharedPreferences.Editor edit;
    VerificationCodeInput input;
    /**
     * Stays null unless recording is resumed in `onCreate` or started after a successful trip
     * start.
     */
    MediaRecorderUtils mediaRecorderUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();
        mAMapNaviView = findViewById(R.id.navi_view);
        swipeRightOne = findViewById(R.id.swipe_right_one);
        swipeRightTwo = findViewById(R.id.swipe_right_two);
        buttonVirtual = findViewById(R.id.button_virtual_number);
        buttonAlarm = findViewById(R.id.button_alarm);
        mSettingDialog = new Dialog(this, R.style.BottomDialog);
        // The view's lifecycle must be forwarded by hand; `onResume`, `onPause` and `onDestroy`
        // below do the same.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        // Uses the application context because the navigator instance outlives this screen, so the
        // listener added here is removed again in `onDestroy`.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        //内置语音
        mAMapNavi.setUseInnerVoice(true);

        viewOptions = new AMapNaviViewOptions();
        //设置导航牵引线颜色
        viewOptions.setLeaderLineEnabled(Color.RED);
        //设置菜单按钮是否显示
        viewOptions.setSettingMenuEnabled(true);
        //设置走过的路线是否置灰
        viewOptions.setAfterRouteAutoGray(true);
        //设置进入导航是否改变地图状态，这里打开此选项，然后会根据道路级别自动调整缩放级别
        viewOptions.setAutoChangeZoom(true);
        //设置是否自动锁车
        viewOptions.setAutoLockCar(true);
        //设置是否保持屏幕常亮
        viewOptions.setScreenAlwaysBright(true);
        //设置导航界面摄像头按钮是否显示
        viewOptions.setCameraInfoUpdateEnabled(true);
        //设置地图摄像头气泡是否显示
        viewOptions.setCameraBubbleShow(true);
        //关闭系统感应器控制拖动地图功能
        viewOptions.setSensorEnable(false);

        //设置地图倾角为0
        viewOptions.setTilt(0);
        //根据保存的设置切换日夜模式
        if (sp.getBoolean("navi_is_night", false)) {
            viewOptions.setNaviNight(true);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi_black);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call_black);
        } else {
            viewOptions.setNaviNight(false);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call);
        }
        mAMapNaviView.setViewOptions(viewOptions);

        // `aMap` is a fresh field here, so the map is always fetched from the navigation view on
        // create.
        if (aMap == null) {
            aMap = mAMapNaviView.getMap();
        }
        //  断电续用录音机
        if (sp.getBoolean("in_recording", false) == true) {
            if (mediaRecorderUtils == null) {
                mediaRecorderUtils = new MediaRecorderUtils(getApplicationContext());
                mediaRecorderUtils.startRecord();
            }
        }


        aMap.getUiSettings().setLogoLeftMargin(-200);//高德的校徽图标移出屏幕
        aMap.getUiSettings().setLogoBottomMargin(-200);//高德的校徽图标移出屏幕
        aMap.getUiSettings().setZoomControlsEnabled(false); // 自定义设置地图的放大缩小按钮

        // 接收Bundle数据,并判断开始导航还是到达起点/终点
        getNaviParam();

        // Sets the speed used when navigation runs in emulated mode.
        mAMapNavi.setEmulatorNaviSpeed(100);

        // On the trip leg the passenger is already on board, so the arrival slider replaces the
        // pickup slider straight away.
        if (type == 2) {
            swipeRightTwo.setVisibility(View.VISIBLE);
            swipeRightOne.setVisibility(View.GONE);
        }
        // Fetches the order's virtual phone number from the server and calls it, building a new
        // Retrofit client on each tap.
        buttonVirtual.setOnClickListener(view -> {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
            Call<JsonObject> call = httpRetorfitUtils.getVirtualNumber(OtherUtils.httpHeaders(getApplicationContext()));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response, getApplicationContext()) {
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            // Logs the JSON element's text form, which keeps the quotes; the next
                            // line uses `getAsString` to get the bare value.
                            Log.d("testest", response.body().getAsJsonObject("data").get("phone").toString().replace("+86", ""));
                            // Removes the "+86" country prefix wherever it appears, so only the
                            // local digits go into the `tel:` URI.
                            String phone = response.body().getAsJsonObject("data").get("phone").getAsString().replace("+86", "");
                            // The call is placed only if `CALL_PHONE` is already granted when the
                            // response arrives. Otherwise this tap ends with the settings screen
                            // or a permission prompt, and no call is made.
                            if (ContextCompat.checkSelfPermission(NaviActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(NaviActivity.this, Manifest.permission.CALL_PHONE)) {
                                    ToastUtils.show(getApplicationContext(), "请授权！");
                                    //如果用户选择了以后禁止，那么我们就引导用户到设置页面手动打开
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    // Request code 102 identifies this permission request.
                                    ActivityCompat.requestPermissions(NaviActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 102);
                                }
                            } else {
                                NaviActivity.this.callPhoneACTION_CALL(phone);
                            }
                        }
                    };

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(), t);
                }
            });
        });
        // Sends an alarm carrying the current location from `MainActivity.locateUtils` and the
        // stored `order_number`; an empty order number is sent when none is stored.
        buttonAlarm.setOnClickListener(view -> {
            OrderAlarmReq orderAlarmReq = new OrderAlarmReq(new GaoDePoint(MainActivity.locateUtils.getaMapLocation().getLatitude(),
                    MainActivity.locateUtils.getaMapLocation().getLongitude(),
                    MainActivity.locateUtils.getaMapLocation().getAddress()), sp.getString("order_number", ""));
            String json = OrderAlarmReq.toJson(orderAlarmReq);
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
            Call<JsonObject> call = httpRetorfitUtils.orderAlarm(OtherUtils.httpHeaders(getApplicationContext()), body);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Runs for every completed HTTP response, without checking its status or body.
                    ToastUtils.show(getApplicationContext(), "报警信息已发送！请保持电话通畅。");
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(), t);
                }
            });
        });
        // First slider, used on the pickup leg. It asks for the passenger's code and, once the
        // server accepts it, switches to the trip leg.
        swipeRightOne.setOnReleasedListener(() -> {
            // `type` changes before the server answers, so from this moment the `type == 1`
            // reports in `onStartNavi`, `onArriveDestination` and `onEndEmulatorNavi` no longer
            // fire.
            type = 2;
            AlertDialog.Builder builder1 = new AlertDialog.Builder(NaviActivity.this);
            View dialogView1 = View.inflate(this, R.layout.activity_confirm_client_number, null);
            AlertDialog dialog = builder1.create();
            input = dialogView1.findViewById(R.id.code_input);
            // Called with the full string once every digit of the code input is filled.
            input.setOnCompleteListener(s -> {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.show(getApplicationContext(), "输入内容不能为空！");
                } else {
                    // The request body is fastjson's serialization of the current location plus
                    // the entered code.
                    GaoDePoint gaoDePoint = new GaoDePoint(MainActivity.locateUtils.getaMapLocation().getLatitude(), MainActivity.locateUtils.getaMapLocation().getLongitude(), MainActivity.locateUtils.getaMapLocation().getAddress());
                    String json1 = JSON.toJSONString(new StartTripRequestBean(gaoDePoint, s));
                    Log.d("testest", json1);
                    RequestBody body1 = RequestBody.create(json1, MediaType.parse("application/json; charset=utf-8"));
                    Retrofit retrofit1 = new Retrofit.Builder()
                            .baseUrl("https://api.example")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    HttpRetorfitUtils httpRetorfitUtils1 = retrofit1.create(HttpRetorfitUtils.class);
                    Call<JsonObject> call1 = httpRetorfitUtils1.startTrip(OtherUtils.httpHeaders(getApplicationContext()), body1);
                    call1.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response, getApplicationContext()) {
                                @Override
                                public void respoese200(Response<JsonObject> response, Context context) {
                                    Log.d("testest", "接到乘客开始行程");
                                    // Reroutes from the original start point to the destination; a
                                    // successful calculation restarts navigation through
                                    // `onCalculateRouteSuccess`.
                                    calculateDriveRoute(start, end);
                                    swipeRightTwo.setVisibility(View.VISIBLE);
                                    swipeRightOne.setVisibility(View.GONE);
                                    dialog.dismiss();
                                    // A new recorder is started and `in_recording` is persisted,
                                    // so a restarted activity resumes recording and the arrival
                                    // slider knows to stop and upload it.
                                    mediaRecorderUtils = new MediaRecorderUtils(getApplicationContext());
                                    mediaRecorderUtils.startRecord();
                                    edit.putBoolean("in_recording", true);
                                    edit.commit();
                                }

                                @Override
                                public void respoeseErroerMessage(Response<JsonObject> response, Context context, String message) {
                                    super.respoeseErroerMessage(response, context, message);
                                    // Re-enables the code input after the server's error message,
                                    // so the driver can enter the code again while the dialog
                                    // stays open.
                                    input.setEnabled(true);
                                }
                            };
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            OtherUtils.requestFailure(getApplicationContext(), t);
                        }
                    });
                }
            });

            // The dialog cannot be cancelled, so in this code only the success path above closes
            // it.
            dialog.setView(dialogView1);
            dialog.setCancelable(false);
            dialog.show();
        });
        swipeRightTwo.setOnReleasedListener(() -> {
            // Second slider, used on the trip leg. Coordinates are passed through `doubleKeepSix`
            // before the point is serialized for the arrival request.
            GaoDePoint gaoDePoint = new GaoDePoint(OtherUtils.doubleKeepSix(MainActivity.locateUtils.getaMapLocation().getLatitude()),
                    OtherUtils.doubleKeepSix(MainActivity.locateUtils.getaMapLocation().getLongitude()),
                    MainActivity.locateUtils.getaMapLocation().getAddress());
            String gaodePointJson = JSON.toJSONString(gaoDePoint);
            Log.d("testest", gaodePointJson);
            // The request is asynchronous; stopping the recording below does not wait for its
            // answer.
            arrivalDestination(getApplicationContext(), gaodePointJson);
            //是否在记录 自己是否开始记录了录音
            if (sp.getBoolean("in_recording", false) == true) {
                //只有文件存在，才执行停止和上传操作
                if (new File(mediaRecorderUtils.getmFileName()).exists()) {
                    mediaRecorderUtils.stopRecord();
                    //上传订单录音
                    mediaRecorderUtils.uploadRecord(sp.getString("order_number", "") + "_" + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".3gp");
                }
                // Cleared even when no file was found, so a later `onCreate` will not resume
                // recording. Because this runs before the arrival response finishes the activity,
                // `onDestroy` then skips its own upload.
                edit.putBoolean("in_recording", false);
                edit.commit();
            }
        });

    }

    /**
     * `ACTION_CALL` dials straight away and needs the `CALL_PHONE` permission checked by the
     * caller above.
     */
    public void callPhoneACTION_CALL(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * `ACTION_DIAL` only opens the dialer with the number filled in, so it needs no call
     * permission.
     */
    public void callPhoneACTION_DIAL(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 启动导航
     */
    public static void start(Activity activity, NaviLatLng start, NaviLatLng way, NaviLatLng end, int t) {
        // The extra keys must match the ones read in `getNaviParam`; `way` or `end` may be null
        // for a leg that does not use them.
        Intent intent = new Intent(activity, NaviActivity.class);
        intent.putExtra("NaviLatLngStart", start);
        intent.putExtra("NaviLatLngWay", way);
        intent.putExtra("NaviLatLngEnd", end);
        intent.putExtra("type", t);

        activity.startActivity(intent);
    }

    /**
     * Arrival slider, hidden until the trip leg starts.
     */
    SlideRightViewDragHelper swipeRightTwo;

    /**
     * 对导航传递过来的参数进行分类
     * 使用不同的导航策略
     */
    private void getNaviParam() {
        Intent intent = getIntent();
        if (intent == null) return;

        start = intent.getParcelableExtra("NaviLatLngStart");
        way = intent.getParcelableExtra("NaviLatLngWay");
        end = intent.getParcelableExtra("NaviLatLngEnd");

        // A missing "type" extra gives 0, which matches neither branch below, so no route is
        // calculated and navigation never starts.
        type = intent.getIntExtra("type", 0);

        // Leg 1 routes to the pickup point `way`; leg 2 routes to the destination `end`.
        if (type == 1) {
            calculateDriveRoute(start, way);
        } else if (type == 2) {
            calculateDriveRoute(start, end);
        }
    }

    /**
     * 起点->终点  计算线路
     *
     * @param s 起点
     * @param e 终点
     */
    final void calculateDriveRoute(NaviLatLng s, NaviLatLng e) {
        // The waypoint list stays empty, so routes never pass through intermediate points.
        List<NaviLatLng> startList = new ArrayList<>();
        List<NaviLatLng> endList = new ArrayList<>();
        ArrayList<NaviLatLng> wayList = new ArrayList<>();
        int routeCal = 0;
        try {
            // If the strategy conversion throws, `routeCal` stays 0 and the route is still
            // calculated with strategy 0.
            routeCal = mAMapNavi.strategyConvert(true, false, false, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With a null start only the end list is passed, using the overload that takes no start
        // list; the end point is added even when it is null.
        if (s != null) startList.add(s);
        endList.add(e);
        if (startList.isEmpty()) {
            mAMapNavi.calculateDriveRoute(endList, wayList, routeCal);
        } else
            mAMapNavi.calculateDriveRoute(startList, endList, wayList,
                    routeCal);
    }

    /**
     * 到达目的地
     **/
    private void arrivalDestination(Context context, String jsonString) {
        // Posts the arrival location. On success it stores the returned data for the confirmation
        // screen and leaves navigation.
        RequestBody body = RequestBody.create(jsonString, MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.arrivalDestination(OtherUtils.httpHeaders(context), body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // `toString` keeps the raw JSON text of "data", which is stored as
                        // `pay_info_json` for `OrderConfirmActivity` to read.
                        String data = response.body().get("data").toString();
                        Log.d("testest", data);
                        edit.putString("pay_info_json", data);
                        edit.commit();
                        Intent intent = new Intent(NaviActivity.this, OrderConfirmActivity.class);
                        startActivity(intent);
                        // Finishing triggers `onDestroy`, which stops navigation and removes this
                        // listener.
                        finish();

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

    @Override
    protected void onDestroy() {
        // Stops navigation and detaches this listener, because the shared navigator would
        // otherwise keep calling a destroyed activity.
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();

        mAMapNavi.removeAMapNaviListener(this);
        // Stops and uploads a recording still marked active, but leaves `in_recording` set, so the
        // next `onCreate` starts a new recording.
        if (sp.getBoolean("in_recording", false) == true) {
            //只有文件存在，才执行停止和上传操作
            if (new File(mediaRecorderUtils.getmFileName()).exists()) {
                mediaRecorderUtils.stopRecord();
                //上传订单录音
                mediaRecorderUtils.uploadRecord(sp.getString("order_number", "") + "_" + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".3gp");
            }
        }

    }

    /**
     * 设置使用何种模式  及  日夜模式
     */
    @Override
    public void onNaviSetting() {
        // Opened from the navigation view's settings menu, which is enabled in `onCreate`.
        setDialog();
    }

    /**
     * 中途取消导航
     */
    @Override
    public void onNaviCancel() {
        // Cancelling navigation closes the screen without changing order state.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {

        return false;
    }

    @Override
    public void onNaviMapMode(int i) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    /**
     * 导航故障
     */
    @Override
    public void onInitNaviFailure() {
        ToastUtils.show(getApplicationContext(), "初始化导航失败");
    }

    /**
     * 计算路径失败
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        ToastUtils.show(getApplicationContext(), "路径规划失败");
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onArriveDestination() {
        // GPS navigation (startNavi(1)) ends here rather than in onEndEmulatorNavi, so the pickup
        // leg reports arrival here too, under the same order_status check.
        if (type == 1) {//接单前往起点
            // Reports arrival at the pickup point only while the stored order status is still
            // `DRIVER_ACCEPT` or `GO_ORIGIN`.
            if (sp.getInt("order_status", 0) == OrderStatus.DRIVER_ACCEPT.getStatus() || sp.getInt("order_status", 0) == OrderStatus.GO_ORIGIN.getStatus()) {
                DriverOrderHttpUtils.driverArriveToStart(getApplicationContext());
            }
        }
        Log.d("testest", "onArriveDestinationnnnnn");
    }

    @Override
    public void onArrivedWayPoint(int i) {
        /* 到达途中的经过点 */
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    /**
     * 成功计算出路径
     *
     * @param calcRouteResult
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {
    }

    /**
     * 算取路径成功
     *
     * @param routeIds
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Runs after every successful calculation, including the reroute after the trip starts, so
        // each one restarts navigation with mode 1.
        mAMapNavi.startNavi(1);

    }

    /**
     * 语音播报
     * ringType
     * 参数含义见AMapNaviRingType的说明。
     */
    @Override
    public void onPlayRing(int ringType) {

    }

    @Override
    public void onGetNavigationText(int naviType, String text) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onGpsSignalWeak(boolean signal) {
    }

    @Override
    public void onInitNaviSuccess() {

    }

    /***
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void onStartNavi(int i) {
        // Reports heading to the pickup only while the stored status is still `DRIVER_ACCEPT`, so
        // a restarted navigation after the status moves on sends nothing.
        if (type == 1) {
            if (sp.getInt("order_status", 0) == OrderStatus.DRIVER_ACCEPT.getStatus()) {
                DriverOrderHttpUtils.driverGoToStart(getApplicationContext());
            }
        }
        Log.d("testest", "onStartttttttttt");
    }

    @Override
    public void onEndEmulatorNavi() {
        // End of emulated navigation on the pickup leg reports arrival at the pickup point while
        // the stored order_status is still 2 or 3.
        if (type == 1) {//接单前往起点
            if (sp.getInt("order_status", 0) == OrderStatus.DRIVER_ACCEPT.getStatus() || sp.getInt("order_status", 0) == OrderStatus.GO_ORIGIN.getStatus()) {
                DriverOrderHttpUtils.driverArriveToStart(getApplicationContext());
            }
        }
        Log.d("testest", "onEndEmulatorrrrrrr");
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: with the last press at 10000 ms, a press at 11500 ms (gap 1500) finishes the
        // screen. A press at 12500 ms (gap 2500) shows the hint again and records 12500 as the new
        // last press.
        if (currentTime - lastBackPressedTime > BACK_PRESSED_INTERVAL) {
            // 如果两次返回键的时间间隔大于预设阈值，则提示用户再按一次退出
            lastBackPressedTime = currentTime;
            ToastUtils.show(getApplicationContext(), "再按一次返回键退出导航");
        } else {
            // 两次返回键的时间间隔小于阈值，退出导航
            finish();
        }
    }

    /**
     * Rebuilds the settings layout on each call and puts it into the single `mSettingDialog`. It
     * marks the saved map orientation and day/night choice, and each button saves its choice and
     * applies it at once.
     */
    private void setDialog() {
        ConstraintLayout navi_setting = (ConstraintLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.navi_setting_layout, null);
        Button buttonNorth = navi_setting.findViewById(R.id.button_north);
        Button buttonCarView = navi_setting.findViewById(R.id.button_car_view);
        Button buttonDay = navi_setting.findViewById(R.id.button_day);
        Button buttonNight = navi_setting.findViewById(R.id.button_night);
        Button buttonDone = navi_setting.findViewById(R.id.button_done);
        buttonDone.setOnClickListener(view -> {
            mSettingDialog.cancel();
        });
        // `navi_view` 0 is car-up and 1 is north-up, the same values passed to `setNaviMode`
        // below; any other stored value leaves both buttons in their layout defaults.
        if (sp.getInt("navi_view", 0) == 0) {
            buttonNorth.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonCarView.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonNorth.setTextColor(0xFF367CE3);
            buttonCarView.setTextColor(0xFFFFFFFF);
        } else if (sp.getInt("navi_view", 0) == 1) {
            buttonNorth.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonCarView.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonNorth.setTextColor(0xFFFFFFFF);
            buttonCarView.setTextColor(0xFF367CE3);
        }
        // The alarm and call button icons are switched along with the day/night highlight, so they
        // match the map theme set in `onCreate`.
        if (sp.getBoolean("navi_is_night", false)) {
            buttonDay.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonNight.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonDay.setTextColor(0xFF367CE3);
            buttonNight.setTextColor(0xFFFFFFFF);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi_black);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call_black);
        } else {
            buttonDay.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonNight.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonDay.setTextColor(0xFFFFFFFF);
            buttonNight.setTextColor(0xFF367CE3);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call);
        }
        buttonNorth.setOnClickListener(view -> {
            //正北朝上
            edit.putInt("navi_view", 1);
            edit.commit();
            mAMapNaviView.setNaviMode(1);
            buttonNorth.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonCarView.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonNorth.setTextColor(0xFFFFFFFF);
            buttonCarView.setTextColor(0xFF367CE3);
        });
        buttonCarView.setOnClickListener(view -> {
            //车头朝上
            edit.putInt("navi_view", 0);
            edit.commit();
            mAMapNaviView.setNaviMode(0);
            buttonNorth.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonCarView.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonNorth.setTextColor(0xFF367CE3);
            buttonCarView.setTextColor(0xFFFFFFFF);
        });
        buttonDay.setOnClickListener(view -> {
            //日间模式
            edit.putBoolean("navi_is_night", false);
            edit.commit();

            // The changed options object is handed to the view again so it takes the new day/night
            // setting.
            viewOptions.setNaviNight(false);
            mAMapNaviView.setViewOptions(viewOptions);

            buttonDay.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonNight.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonDay.setTextColor(0xFFFFFFFF);
            buttonNight.setTextColor(0xFF367CE3);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call);
        });
        buttonNight.setOnClickListener(view -> {
            //夜间模式
            edit.putBoolean("navi_is_night", true);
            edit.commit();

            viewOptions.setNaviNight(true);
            mAMapNaviView.setViewOptions(viewOptions);

            buttonDay.setBackgroundResource(R.drawable.btn_cj_index_select__normal_back);
            buttonNight.setBackgroundResource(R.drawable.btn_cj_index_doing_pick_back);
            buttonDay.setTextColor(0xFF367CE3);
            buttonNight.setTextColor(0xFFFFFFFF);
            buttonAlarm.setBackgroundResource(R.drawable.call_110_navi_black);
            buttonVirtual.setBackgroundResource(R.drawable.phone_call_black);
        });

        mSettingDialog.setContentView(navi_setting);

        // Places the dialog at the bottom of the screen, full screen width, with a height taken
        // from the layout's measured content.
        Window dialogWindow = mSettingDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = 0;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;

        // Both measure specs are 0, which is `UNSPECIFIED`, so the measured height is the layout's
        // natural content height.
        navi_setting.measure(0, 0);
        params.height = navi_setting.getMeasuredHeight();
        mSettingDialog.show();
    }

}
