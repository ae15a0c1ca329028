/*
 * Runs the driver's home screen. It loads the driver profile, the dashboard list and any
 * unfinished order from the backend, shows either an online/offline toggle or an in-progress
 * button, and opens the drawer menu's screens. Every backend call builds a Retrofit client with a
 * Gson converter and sends the headers from OtherUtils.httpHeaders. Each call does its success
 * work in an anonymous HttpResponse subclass's respoese200, mostly writing results into the
 * UserData preferences through one shared editor. Status work runs as a chain: checkIsOnline, then
 * saveUnDoneOrderStatus, then setOnlineBtn, which reads back what the earlier steps committed. A
 * background thread reads the static isOnline flag and locateUtils to upload the driver's position
 * on a timer, and EventBus strings trigger refreshes.
 */
package com.evvitec.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.model.NaviLatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.evvitec.driver.amapnavi.NaviActivity;
import com.evvitec.driver.driver.DriverBean;
import com.evvitec.driver.drivercenter.order.HistoryOrderActivity;
import com.evvitec.driver.drivercenter.safecenter.SafeCenterActivity;
import com.evvitec.driver.drivercenter.servicecenter.ServiceCenterActivity;
import com.evvitec.driver.drivercenter.setting.DriverInfoActivity;
import com.evvitec.driver.drivercenter.setting.SettingActivity;
import com.evvitec.driver.drivercenter.wallet.WalletActivity;
import com.evvitec.driver.gaodemap.GaoDePoint;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.index.IndexDataResponse;
import com.evvitec.driver.index.MyIndexAdapter;
import com.evvitec.driver.index.message.MessageActivity;
import com.evvitec.driver.login.LoginActivity;
import com.evvitec.driver.myutil.CrashHandler;
import com.evvitec.driver.myutil.ForegroundCallbacks;
import com.evvitec.driver.myutil.GsonUtils;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.SystemUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.myview.insidefloatview.ChatView;
import com.evvitec.driver.myview.outsidefloatview.FloatingService;
import com.evvitec.driver.order.OrderBean;
import com.evvitec.driver.order.OrderConfirmActivity;
import com.evvitec.driver.order.OrderStatus;
import com.evvitec.driver.pushnotification.BindingNotificationRequestBody;
import com.evvitec.driver.pushnotification.MyPushTitle;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;
import com.evvitec.driver.uploadlocation.UploadLocatonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps view references, the preferences editor and the last fetched order as instance state that
 * the Retrofit callbacks below change; on Android those callbacks arrive on the main thread.
 */
public class MainActivity extends AppCompatActivity{

    /**
     * Mirrors the is_online preference and is set only by checkIsOnline. It is volatile because
     * the locator thread reads it while the main thread writes it. It starts false, so nothing is
     * uploaded until the first status response arrives.
     */
    private static volatile boolean isOnline;
    /**
     * Static, so other classes can reach the current location client. It stays null until
     * checkIsOnline sees an online status, and it is rebuilt, with the old client destroyed first,
     * on every such response.
     */
    public static LocateUtils locateUtils;
    private Button buttonOnline,buttonDoing;
    private ImageView imageViewMyInfo;
    private ImageView imageViewMessage;
    private ImageView imageViewUserPhoto;
    private NavigationView navigationview;
    private DrawerLayout drawer;
    private RecyclerView indexRecyclerView;
    private MyIndexAdapter myIndexAdapter;
    private IndexDataResponse indexInfoBean;
    private TextView driverName;
    /**
     * Both sp and edit point at the private UserData file. The single editor is reused by every
     * callback, and each batch of puts ends in commit, which writes synchronously before the next
     * read of sp.
     */
    private SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * The last unfinished order parsed from the server, written both by the in-progress button
     * callback and by saveUnDoneOrderStatus; it is null when the server returns no order.
     */
    OrderBean orderBean;
    /**
     * Status of orderBean, or 0 when there is none, as computed in the in-progress button handler.
     */
    int currentStatus;
    /**
     * Read once from is_in_order in onCreate and not re-read anywhere in this class; the locator
     * thread uses this value to choose its upload interval.
     */
    private boolean isInOrder;
    private ChatView chatView;
    /**
     * Location upload loop, started in onCreate and ended by interrupt in onDestroy. When online
     * with a usable point during an order, it uploads one fix every 8 seconds. Otherwise it
     * uploads one fix, waits 20 seconds, then uploads the track, so one cycle takes about 20
     * seconds plus request time. An unusable point is logged and retried after 5 seconds.
     */
    private Thread startLocate = new Thread(() -> {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // While offline the body is skipped, and the flag is read again on each pass.
                if (isOnline){
                    //从高德地图获取地址
                    GaoDePoint gaoDePoint = new GaoDePoint(OtherUtils.doubleKeepSix(locateUtils.getaMapLocation().getLatitude()), OtherUtils.doubleKeepSix(locateUtils.getaMapLocation().getLongitude()), locateUtils.getaMapLocation().getAddress());
                    // The point is built from the latest AMap fix, with latitude and longitude
                    // rounded by OtherUtils.doubleKeepSix; GaoDePoint.check decides whether it is
                    // usable before anything is sent.
                    if (GaoDePoint.check(gaoDePoint)){
                        if (isInOrder){
                            UploadLocatonUtils.uploadLocationForOnce(getApplicationContext(),sp,locateUtils);
                            Thread.sleep(8000);
                            // continue skips both the track upload and the 20-second wait, so
                            // during an order only single fixes go out, one per 8 seconds.
                            continue;
                        }
                        UploadLocatonUtils.uploadLocationForOnce(getApplicationContext(),sp,locateUtils);
                        Thread.sleep(20000);
                        // Runs once per non-order cycle, after the 20-second pause that follows
                        // the single-fix upload.
                        UploadLocatonUtils.uploadLocationTrack(getApplicationContext(),sp,locateUtils);
                    }else{
                        Log.d("testest",gaoDePoint.toStr());
                        Log.d("testest","当前经纬度异常！");
                        Thread.sleep(5000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt during any of the sleeps ends the loop; onDestroy stops the thread
                // this way.
                break;
            } catch (NullPointerException e){
                // A NullPointerException, for example while locateUtils is still null before
                // checkIsOnline has created it, is swallowed, and the loop tries again after 2
                // seconds.
                e.printStackTrace();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // An interrupt during that 2-second back-off also ends the loop.
                    break;
                }
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(this.getApplicationContext(),this);

        Log.d("testestt-","onCreate");

        // Paired with unregister in onDestroy; while registered, onEvent receives the refresh
        // strings posted on the default bus.
        EventBus.getDefault().register(this);
        //获取本地缓存，判断是否登陆，填充页面数据
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // sp and edit must exist before the locator thread starts and before any callback below
        // runs, because all of them read or write through these two fields.
        edit = sp.edit();
        // Starts the status chain that sets isOnline, creates the location client and decides
        // which bottom button is visible.
        checkIsOnline(getApplicationContext());

        isInOrder = sp.getBoolean("is_in_order",false);

        indexRecyclerView = findViewById(R.id.index_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        //设置线性布局管理器为垂直方向
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        indexRecyclerView.setLayoutManager(layoutManager);

        navigationview = findViewById(R.id.navigation_view);

        drawer = findViewById(R.id.drawer_layout);
        imageViewMyInfo = findViewById(R.id.imageView_myinfo);
        imageViewMessage = findViewById(R.id.imageView_message);
        buttonOnline = findViewById(R.id.button_online);
        buttonDoing = findViewById(R.id.button_doing);

        // The adapter starts without data; getIndexInfo fills it when its response arrives.
        myIndexAdapter = new MyIndexAdapter(this);
        indexRecyclerView.setAdapter(myIndexAdapter);

        // The drawer's first header view holds the name field that getDriverInfo fills and the
        // photo that opens DriverInfoActivity.
        View headerView = navigationview.getHeaderView(0);
        driverName = headerView.findViewById(R.id.textView_driver_name);
        imageViewUserPhoto = headerView.findViewById(R.id.imageView_driver_photo);

        imageViewUserPhoto.setOnClickListener((v)->{
            startActivity(new Intent(MainActivity.this,DriverInfoActivity.class));
        });

        ColorStateList colorStateList = getResources().getColorStateList(R.color.nav_menu_text_color);
        navigationview.setItemTextColor(colorStateList);
        // Passing null turns off icon tinting, so the menu icons keep their own colours while the
        // item text follows the colour state list.
        navigationview.setItemIconTintList(null);

        // The thread is a field of this instance, and this check guards against a second start
        // call on it, which would throw IllegalThreadStateException.
        if (!startLocate.isAlive()){
            startLocate.start();
        }

        // These four requests run at the same time as checkIsOnline, and none of them waits for
        // another's result.
        getDriverInfo(getApplicationContext());
        getIndexInfo(getApplicationContext());
        bindingNotification(getApplicationContext());
        bindingLocationDevice(getApplicationContext());

        // Starts FloatingService if needed and ties its outside button to the app moving between
        // foreground and background.
        bindFloatSevice();

        // Floating view shown inside this screen; tapping it opens SafeCenterActivity.
        chatView = new ChatView(this);
        chatView.show();
        chatView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(MainActivity.this,SafeCenterActivity.class);
                startActivity(intent);
            }
        });

        navigationview.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()){
                case R.id.single_1:
                    startActivity(new Intent(MainActivity.this,HistoryOrderActivity.class));
                    break;
                case R.id.single_2:
                    startActivity(new Intent(MainActivity.this,WalletActivity.class));
                    break;
                case R.id.single_4:
                    startActivity(new Intent(MainActivity.this,ServiceCenterActivity.class));
                    break;
                case R.id.single_5:
                    startActivity(new Intent(MainActivity.this,SettingActivity.class));
                    break;
                case R.id.single_6:
                    /**对话框
                     * 确定退出当前账号？
                     * 是，否
                     */
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("确定退出当前账号？")
                            .setIcon(R.drawable.ic_baseline_error_outline_24)
                            .setPositiveButton("确定", (dialog, which) -> {
                                // Logout runs only from the positive button. The negative button
                                // has no listener and just closes the dialog.
                                logout(getApplicationContext());
                            })
                            .setNegativeButton("取消",null)
                            .create().show();
                    break;
                default:
                    break;
            }
            // Returning false leaves the tapped item unselected in the drawer, since each item
            // only opens another screen or a dialog.
            return false;
        });

        imageViewMyInfo.setOnClickListener((v)->{
            // The avatar icon in the top bar is the only control here that opens the drawer.
            drawer.openDrawer(navigationview);
        });

        imageViewMessage.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(MainActivity.this,MessageActivity.class);
                startActivity(intent);
            }
        });

        // Chooses the request from the current flag: driverOnline when offline, driverOffline when
        // online. The flag itself changes only when checkIsOnline later reads the server's answer.
        buttonOnline.setOnClickListener(v -> {
            if (!isOnline){
                driverOnline(getApplicationContext());
            }else{
                driverOffline(getApplicationContext());
            }
        });

        // Fetches the unfinished order again at tap time instead of using the cached order_status,
        // stores its status, and then opens the screen that matches that status.
        buttonDoing.setOnClickListener(v -> {

            /**
             * 查询未完成订单，根据订单状态跳转：
             * 2、3、4：去接乘客导航；5：去送达目的地导航；6：订单确认页面
             */

            new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                    //转化器
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(HttpRetorfitUtils.class)
                    .getUnDoneOrder(OtherUtils.httpHeaders(getApplicationContext()))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response,getApplicationContext()){
                                @Override
                                public void respoese200(Response<JsonObject> response, Context c) {
                                    Log.d("testestt",response.body().get("data").toString());
                                    // The data element is serialized back to text and mapped onto
                                    // OrderBean by fastjson; the null check on the next line
                                    // covers the case where the server has no order.
                                    orderBean = JSON.parseObject(response.body().get("data").toString(),OrderBean.class);
                                    currentStatus = orderBean == null ? 0 : orderBean.getStatus();
                                    // With no order, 0 is committed here, so order_status is
                                    // cleared as well.
                                    edit.putInt("order_status",currentStatus);
                                    edit.commit();

                                    // The three pre-pickup statuses open NaviActivity with mode 1,
                                    // START_TRIP opens it with mode 2, and ARRIVAL_DESTINATION
                                    // opens OrderConfirmActivity. Any other status is stored, and
                                    // nothing is opened. Each NaviActivity start passes the
                                    // current fix as the first point, then the order's pickup
                                    // (eUp) and drop-off (eDown) coordinates.
                                    if (currentStatus == OrderStatus.DRIVER_ACCEPT.getStatus() || currentStatus == OrderStatus.GO_ORIGIN.getStatus() || currentStatus == OrderStatus.WAIT.getStatus()){
                                        /**
                                         * 跳转去接乘客页面
                                         */
                                        NaviActivity.start(MainActivity.this,
                                                new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()),
                                                new NaviLatLng(orderBean.geteUpLat(),orderBean.geteUpLon()),
                                                new NaviLatLng(orderBean.geteDownLat(),orderBean.geteDownLon()),
                                                1);

                                    }else if(currentStatus == OrderStatus.START_TRIP.getStatus()){
                                        // Same three points as the branch above; only the final
                                        // mode argument differs.
                                        NaviActivity.start(MainActivity.this,
                                                new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()),
                                                new NaviLatLng(orderBean.geteUpLat(),orderBean.geteUpLon()),
                                                new NaviLatLng(orderBean.geteDownLat(),orderBean.geteDownLon()),
                                                2);
                                    }else if (currentStatus == OrderStatus.ARRIVAL_DESTINATION.getStatus()){
                                        /**
                                         * 跳转订单完成操作页面
                                         */
                                        Intent intent = new Intent(MainActivity.this,OrderConfirmActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            };
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A failed request goes to OtherUtils.requestFailure, and no stored
                            // status or button changes.
                            OtherUtils.requestFailure(getApplicationContext(),t);
                        }
                    });

        });

        }

    /**
     * Makes sure FloatingService is running, then registers a ForegroundCallbacks listener. The
     * listener hides the outside floating button when the app comes to the front and shows it
     * again when the app goes to the background.
     */
    private void bindFloatSevice() {
        isFloatServiceRunning(getApplicationContext(), FloatingService.class.getName());

        // init receives the Application, and the listener added next is registered on the instance
        // returned by get.
        ForegroundCallbacks.init(getApplication());
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                FloatingService.closeOutsideFloatButton();
                Log.d("lifeeeee","当前程序切换到前台");
            }
            @Override
            public void onBecameBackground() {
                // is_float_off defaults to false, so the outside button appears on backgrounding
                // unless that preference has been set to true.
                if (!sp.getBoolean("is_float_off",false)){
                    Log.d("lifeeeee","is_float_offis_float_off");
                    FloatingService.showOutsideFloatButton();
                }
                Log.d("lifeeeee","当前程序切换到后台");
            }
        });
    }

    @Override
    protected void onRestart() {
        // When returning from another screen, the order status, driver name and dashboard are
        // fetched again. The online status and the notification and device bindings are not
        // fetched again.
        super.onRestart();
        Log.d("testestt-","onRestart");
        saveUnDoneOrderStatus(getApplicationContext());
        getDriverInfo(getApplicationContext());
        getIndexInfo(getApplicationContext());
    }

    /**
     * Draws the bottom buttons from state that has already been stored. The online button's text
     * and background follow isOnline. Exactly one of the two buttons is visible, chosen by whether
     * the committed order_status, which reads as 0 when absent, is in
     * OrderStatus.getProcessingStatus(). FloatingService is then asked to refresh its text so the
     * floating button matches.
     */
    private void setOnlineBtn() {

        if (isOnline){
            buttonOnline.setText("已上线");
            buttonOnline.setBackgroundResource(R.drawable.btn_index_online_back);
        }else{
            buttonOnline.setText("已下线");
            buttonOnline.setBackgroundResource(R.drawable.btn_index_offline_back);
        }

        if (OrderStatus.getProcessingStatus().contains(sp.getInt("order_status",0)) ){
            buttonDoing.setVisibility(View.VISIBLE);
            buttonOnline.setVisibility(View.GONE);
        }else{
            buttonOnline.setVisibility(View.VISIBLE);
            buttonDoing.setVisibility(View.GONE);
        }
        FloatingService.updateText();
    }

    /**
     * Fetches the unfinished order, shows the in-progress or online button for it, stores its
     * status and order number, and then redraws both buttons through setOnlineBtn.
     */
    public void saveUnDoneOrderStatus(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getUnDoneOrder(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response,getApplicationContext()){
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                Log.d("testestt",response.body().get("data").toString());
                                orderBean = JSON.parseObject(response.body().get("data").toString(),OrderBean.class);

                                // A null order stores status 0 and leaves the earlier order_number
                                // in place.
                                if (orderBean != null){
                                    if (OrderStatus.getProcessingStatus().contains(orderBean.getStatus()) ){
                                        // Applies the same visibility rule that setOnlineBtn
                                        // applies again below from the stored value.
                                        buttonDoing.setVisibility(View.VISIBLE);
                                        buttonOnline.setVisibility(View.GONE);
                                    }else{
                                        buttonOnline.setVisibility(View.VISIBLE);
                                        buttonDoing.setVisibility(View.GONE);
                                    }
                                    edit.putInt("order_status",orderBean.getStatus());
                                    edit.putString("order_number",orderBean.getOrderNo());
                                    Log.d("testestt",orderBean.getStatus()+"++++++++");
                                }else{
                                    edit.putInt("order_status",0);
                                }
                                // commit has to come before setOnlineBtn, because that method
                                // reads order_status back from sp rather than from orderBean.
                                edit.commit();
                                setOnlineBtn();
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(getApplicationContext(),t);
                    }
                });
    }

    /**
     * Registers the push identifiers stored under client_id and register_id with the backend, sent
     * as a JSON body; a missing key is sent as an empty string. Success is only logged.
     */
    public void bindingNotification(Context context){
        HttpRetorfitUtils httpRetorfitUtils = new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class);

        String json = GsonUtils.toJson(new BindingNotificationRequestBody(sp.getString("client_id",""),sp.getString("register_id","")));
        Log.d("testest",json);
        // Inside this method, the local named JSON hides the fastjson JSON class; here it is the
        // OkHttp media type used for the request body.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(json, JSON);
        httpRetorfitUtils.bindingNotification(OtherUtils.httpHeaders(context),requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context c) {
                        Log.d("testest","第三方通知绑定成功!");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
            }
        });
    }
    /**
     * Sends the device identifier from SystemUtils.getIMEI to the backend's location-device
     * binding; success is only logged, and failure goes to OtherUtils.requestFailure.
     */
    public void bindingLocationDevice(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .bindingLocationDevice(OtherUtils.httpHeaders(context), SystemUtils.getIMEI(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response,context){
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                Log.d("testest","位置设备绑定成功!");
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * Asks the server whether the driver is online, reading data.status as a boolean, then stores
     * it, copies it into isOnline and continues the status chain.
     */
    private void checkIsOnline(Context context) {

        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .isOnline(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response,context){
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                boolean status = response.body().getAsJsonObject("data").get("status").getAsBoolean();
                                if (status){
                                    // The old client is destroyed before a new LocateUtils is
                                    // created, so only one client from this class stays active. An
                                    // offline status leaves the existing client as it is.
                                    if (locateUtils != null){
                                        locateUtils.getmLocationClient().onDestroy();
                                    }
                                    locateUtils = new LocateUtils(getApplicationContext());
                                }
                                edit.putBoolean("is_online",status);
                                edit.commit();
                                // isOnline is read back from the committed preference, so the
                                // static flag and the stored value agree; the locator thread picks
                                // up the change on its next pass.
                                isOnline = sp.getBoolean("is_online",false);
                                // Continues the chain to the order status fetch, which ends in
                                // setOnlineBtn, so the buttons reflect the new flag.
                                saveUnDoneOrderStatus(getApplicationContext());
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * Sends the go-online request with an empty second argument. On success the button is switched
     * at once, and checkIsOnline then confirms the status, sets isOnline and builds a fresh
     * location client.
     */
    public void driverOnline(Context context){

        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .driverOnline(OtherUtils.httpHeaders(context),"")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                // isOnline changes only when this check returns; until then the
                                // locator thread still sees the previous value.
                                checkIsOnline(getApplicationContext());
                                buttonOnline.setText("已上线");
                                buttonOnline.setBackgroundResource(R.drawable.btn_index_online_back);
                                FloatingService.updateText();
                                Log.d("testest","司机已上线！");
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }
    /**
     * Sends the go-offline request. On success it stops the location client, switches the button
     * and clears the cached dispatch, order and payment keys along with is_in_order.
     */
    public void driverOffline(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .driverOffline(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                // checkIsOnline is asynchronous. The lines below run before its
                                // response arrives, and it is that response that sets isOnline to
                                // false.
                                checkIsOnline(getApplicationContext());
                                // stopLocation followed by onDestroy ends the current client;
                                // checkIsOnline creates no new one while the server reports
                                // offline.
                                locateUtils.getmLocationClient().stopLocation();
                                locateUtils.getmLocationClient().onDestroy();
                                buttonOnline.setText("已下线");
                                buttonOnline.setBackgroundResource(R.drawable.btn_index_offline_back);
                                FloatingService.updateText();

                                //清除派单唯一ID、订单号、订单缓存、接单标记和支付信息
                                edit.putString("uniquely_id","");
                                edit.putString("order_number","");
                                edit.putString("order_bean_json","");
                                edit.putBoolean("is_in_order",false);
                                edit.putString("pay_info_json","");
                                edit.commit();

                                Log.d("testest","司机已下线！");
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * Ends the session on the server, then locally: it clears the login flag, cuts the token down
     * to the bare Bearer prefix, stops any location client and restarts at LoginActivity.
     */
    private void logout(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .logout(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                edit.putBoolean("isLogin",false);
                                // The stored token keeps only the scheme prefix, with no
                                // credential after it.
                                edit.putString("token", "Bearer ");
                                edit.commit();
                                // locateUtils stays null if no online status was seen in this
                                // process, so it is checked before use.
                                if (MainActivity.locateUtils != null){
                                    MainActivity.locateUtils.getmLocationClient().stopLocation();
                                    MainActivity.locateUtils.getmLocationClient().onDestroy();
                                }
                                Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                                /**
                                 * FLAG_ACTIVITY_CLEAR_TASK
                                 * If set, this flag will cause any existing task that would be associated with the activity to be cleared before the activity is started. That is, the activity becomes the new root of an otherwise empty task, and any old activities are finished. This can only be used in
                                 * conjunction with FLAG_ACTIVITY_NEW_TASK.
                                 */
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ToastUtils.show(c,"当前账号已退出！");
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * Loads the driver profile, shows its nickname in the drawer header and caches the raw data
     * JSON under driver_info.
     */
    private void getDriverInfo(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getDriverInfo(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                String json = response.body().get("data").toString();
                                // fastjson maps data onto DriverBean; the nickname goes into the
                                // header text view found in onCreate.
                                DriverBean driverInfo = JSON.parseObject(json, DriverBean.class);
                                driverName.setText(driverInfo.getNickName());
                                edit.putString("driver_info",json);
                                edit.commit();
                                Log.d("testest", "司机信息获取成功！");
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }
    /**
     * Loads the driver's service type and stores it as an int under driver_service_type.
     */
    private void getDriverServiceType(Context context){
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getDriverServiceType(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                // toString on a Gson element returns its JSON text, so
                                // data.serviceType has to be a plain JSON number: 2 becomes the
                                // text 2 and then the int 2, while a quoted string would keep its
                                // quotes and Integer.valueOf would throw NumberFormatException.
                                int serviceType = Integer.valueOf(response.body().getAsJsonObject("data").get("serviceType").toString());
                                edit.putInt("driver_service_type",serviceType);
                                edit.commit();
                                Log.d("testest", "司机服务类型获取成功！");
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * Checks by class name through OtherUtils.isServiceRunning whether FloatingService is running,
     * starts it when it is not, and returns nothing.
     */
    private void isFloatServiceRunning(Context context,String serviceName) {
        //如果service已启动,调用startService后，系统不会创建多个service，
        // 而是会回调onStart方法，此处退出程序后重新进入程序，如果FloatingService已启动，则不用重新启动
        boolean floatServiceRunning = OtherUtils.isServiceRunning(context,serviceName);
        if (!floatServiceRunning){
            startService(new Intent(MainActivity.this,FloatingService.class));
            Log.d("lifeeeee","FloatingService is ruunning!");
        }
    }

    /**
     * Loads the dashboard data, hands it to the adapter and redraws the list; indexInfoBean keeps
     * the last result.
     */
    private void getIndexInfo(Context context) {
        new Retrofit.Builder().baseUrl("https://api.ridehail.example")
                //转化器
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getIndexInfo(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context c) {
                                String json = response.body().get("data").toString();
                                indexInfoBean = JSON.parseObject(json, IndexDataResponse.class);
                                Log.d("testest", indexInfoBean.toString());
                                myIndexAdapter.setIndexDataResponse(indexInfoBean);
                                // A full notifyDataSetChanged is used because the adapter receives
                                // a whole new response object, not single changed rows.
                                myIndexAdapter.notifyDataSetChanged();
                            }
                        };
                    }
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context,t);
                    }
                });
    }

    /**
     * ThreadMode.MAIN delivers each String posted on the default bus on the main thread.
     * TAKE_ORDER fetches the unfinished order, and with it the buttons, again. RECEIVE_MONEY
     * fetches the dashboard again. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str){
        Log.d("testesttt","eventnnnnnn");
        /**
         * "1"：重新获取订单状态；"2"：重新获取首页数据
         */
        if (MyPushTitle.TAKE_ORDER.equals(str)){
            saveUnDoneOrderStatus(getApplicationContext());
        }else if (MyPushTitle.RECEIVE_MONEY.equals(str)){
            getIndexInfo(getApplicationContext());
        }
    }

    /**
     * Undoes the EventBus registration from onCreate and stops the locator loop; interrupt wakes a
     * sleeping thread, and the loop breaks on the resulting InterruptedException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        startLocate.interrupt();
    }
}
