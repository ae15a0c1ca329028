/*
 * Main screen for the driver's route-based ("ChengJi") mode. It shows the driver's online state,
 * earnings and order-pool count through IndexChengJiAdapter, and drives going online or offline
 * against the driver HTTP service. State lives in the "UserData" SharedPreferences ("is_online",
 * "line_id", "line_info", "driver_info"), which the network callbacks write and the adapters also
 * receive. checkIsOnline is the hub: it runs at start, on restart, every five minutes from a
 * background thread, and after online, offline or "take_order". Its reply feeds updateIndex, which
 * switches the buttons and fetches earnings, today's unfinished order and the order pool. Going
 * online runs button, then getRouteInfo, then the route dialog, then an AppLine posted on
 * EventBus, then online, then checkIsOnline.
 */
package com.evvitec.driver.cj.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.drivercenter.order.HistoryOrderCJActivity;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.driver.DriverBean;
import com.evvitec.driver.drivercenter.safecenter.SafeCenterActivity;
import com.evvitec.driver.drivercenter.servicecenter.ServiceCenterActivity;
import com.evvitec.driver.drivercenter.setting.DriverInfoActivity;
import com.evvitec.driver.drivercenter.setting.SettingActivity;
import com.evvitec.driver.drivercenter.wallet.WalletActivity;
import com.evvitec.driver.gaodemap.LocateUtils;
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
import com.evvitec.driver.pushnotification.BindingNotificationRequestBody;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.ArrayList;
import java.util.List;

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

public class MainChengJiActivity extends AppCompatActivity {

    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int PRIVATE_CODE = 1315;
    private RecyclerView indexRecyclerView;
    private Dialog mSelectDialog;
    /**
     * Editor for the "UserData" preferences. It is handed to both adapters, so this screen and its
     * list rows write through the same editor.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;
    private NavigationView navigationview;
    private DrawerLayout drawer;
    private ImageView imageViewMyInfo, imageViewMessage, imageViewUserPhoto;
    /**
     * Routes from the last getRouteInfo reply. It is replaced on every reply and handed to the
     * selection dialog.
     */
    private List<AppLine> listRoutes;
    private TextView driverName;
    private Button buttonOnline, buttonDoing;

    public static LocateUtils locateUtils;
    private LocationManager lm;
    private ChatView chatView;
    private IndexChengJiAdapter indexChengJiAdapter;
    /**
     * Static, so every instance of this activity shares it. It is seeded from the cached
     * "is_online" flag in onCreate and refreshed after each online-status reply.
     */
    private static boolean isOnline;
    private boolean isInOrder;
    /**
     * Route the driver is currently online on, parsed from the cached "line_info" JSON.
     * updateIndex and updateOrderPool set it, and it is passed to the adapter with each order
     * update.
     */
    private AppLine appLine;
    private AVLoadingIndicatorView loading;

    /**
     * Background poller that refreshes the online state every five minutes for as long as this
     * activity lives. checkIsOnline only enqueues a request, so the loop never waits on the
     * network.
     */
    private Thread startLocate = new Thread(() -> {
        while (true) {
            checkIsOnline(getApplicationContext());
            try {
                // 1000 * 60 * 5 = 300000 ms, which is five minutes between status checks.
                Thread.sleep(1000 * 60 * 5);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // onDestroy interrupts this thread. Leaving the loop here is how it ends. An
                // interrupt that lands during checkIsOnline leaves the flag set, so the next sleep
                // throws at once and the loop still exits.
                break;
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cheng_ji);

        //全局异常捕获
        CrashHandler.getInstance().init(getApplicationContext(), this);

        Log.d("testestt-", "onCreate");
        // Registration is needed for the @Subscribe handlers below to receive AppLine and String
        // events. onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();

        // Cached values from the last run give a first state before the server confirms it through
        // checkIsOnline.
        isOnline = sp.getBoolean("is_online", false);
        isInOrder = sp.getBoolean("is_in_order", false);

        indexRecyclerView = findViewById(R.id.index_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        indexRecyclerView.setLayoutManager(layoutManager);
        navigationview = findViewById(R.id.navigation_view);
        drawer = findViewById(R.id.drawer_layout);
        imageViewMyInfo = findViewById(R.id.imageView_myinfo);
        imageViewMessage = findViewById(R.id.imageView_message);
        buttonOnline = findViewById(R.id.button_online);
        buttonDoing = findViewById(R.id.button_doing);
        loading = findViewById(R.id.loading);
        loading.setIndicator("LineScaleIndicator");
        loading.setIndicatorColor(Color.WHITE);

        // The adapter gets the same preferences and editor, so values it stores are seen by this
        // activity's reads of sp.
        indexChengJiAdapter = new IndexChengJiAdapter(this, sp, edit);
        indexRecyclerView.setAdapter(indexChengJiAdapter);

        // The driver name and photo sit in the drawer header, not in the activity layout, so they
        // must be looked up through the header view.
        View headerView = navigationview.getHeaderView(0); // 0-index header
        driverName = headerView.findViewById(R.id.textView_driver_name);
        imageViewUserPhoto = headerView.findViewById(R.id.imageView_driver_photo);
        imageViewUserPhoto.setOnClickListener(v -> {
            startActivity(new Intent(MainChengJiActivity.this, DriverInfoActivity.class));
        });

        // One bottom dialog is built here and reused. setDialog only swaps its content view on
        // each route request.
        mSelectDialog = new Dialog(this, R.style.BottomDialog);

        // 设置侧边栏文字颜色
        ColorStateList csl = getResources().getColorStateList(R.color.nav_menu_text_color);
        navigationview.setItemTextColor(csl);
        // A null tint list keeps each menu icon in its own drawable colors instead of tinting it
        // with the text color.
        navigationview.setItemIconTintList(null);

        // Each of these calls only enqueues an asynchronous request. Their replies can arrive in
        // any order, and each one updates its own part of the screen or preferences.
        checkIsOnline(getApplicationContext());
        getDriverInfo(getApplicationContext());
        // This sends whatever "client_id" and "register_id" are already cached. On a first run
        // before initJiGuangAndGetui has stored them, empty strings are sent.
        bindingNotification(getApplicationContext());
        bindingLocationDevice(getApplicationContext());
        bindFloatSevice();

        // A Thread can only be started once. The check keeps start() from being called on a thread
        // that is already running.
        if (!startLocate.isAlive()) {
            startLocate.start();
        }

        // In-app floating view. Tapping it opens the safety center.
        chatView = new ChatView(this);
        chatView.show();
        chatView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent i = new Intent(MainChengJiActivity.this, SafeCenterActivity.class);
                startActivity(i);
            }
        });

        // Drawer menu routing. Items with no matching case do nothing.
        navigationview.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.single_1:
                    startActivity(new Intent(MainChengJiActivity.this, HistoryOrderCJActivity.class));
                    break;
                case R.id.single_2:
                    startActivity(new Intent(MainChengJiActivity.this, WalletActivity.class));
                    break;
                case R.id.single_4:
                    startActivity(new Intent(MainChengJiActivity.this, ServiceCenterActivity.class));
                    break;
                case R.id.single_5:
                    startActivity(new Intent(MainChengJiActivity.this, SettingActivity.class));
                    break;
                case R.id.single_6:
                    // Logging out needs confirmation. The positive button sends the logout
                    // request, and preferences are cleared only after the server replies with
                    // success.
                    new AlertDialog.Builder(MainChengJiActivity.this)
                            .setTitle("提示")
                            .setMessage("确定退出当前账号？")
                            .setIcon(R.drawable.ic_baseline_error_outline_24)
                            .setPositiveButton("确定", (dialog, which) -> {
                                logout(getApplicationContext());
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                    break;
            }
            // Returning false means the tapped menu item is not shown as selected.
            return false;
        });
        imageViewMyInfo.setOnClickListener(v -> {
            drawer.openDrawer(navigationview);
        });
        imageViewMessage.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // "uniquely_id" is cleared to an empty string before the message list opens.
                edit.putString("uniquely_id", "");
                edit.commit();
                Intent i = new Intent(MainChengJiActivity.this, MessageActivity.class);
                startActivity(i);
            }
        });
        // Going online starts by fetching the route list. The actual online request waits until a
        // route is chosen in the dialog and arrives as an AppLine event.
        buttonOnline.setOnClickListener(view -> getRouteInfo(getApplicationContext()));
        // The in-order button takes the driver offline from the route stored in "line_id".
        buttonDoing.setOnClickListener(view -> offline(getApplicationContext()));
    }

    /**
     * 绑定悬浮窗服务
     */
    private void bindFloatSevice() {
        Context context = getApplicationContext();
        // Starts FloatingService if it is not already running, so the outside float button can be
        // shown or hidden by the callbacks below.
        isFloatServiceRunning(context, FloatingService.class.getName());

        ForegroundCallbacks.init(getApplication());
        // Switches floating buttons by app visibility. Coming to the foreground hides the outside
        // button. Going to the background shows it unless the "is_float_off" preference is true.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            //所有页面切换到前台时被调用
            @Override
            public void onBecameForeground() {
                //应用切换到前台
                FloatingService.closeOutsideFloatButton();
                Log.d("lifeeeee", "当前程序切换到前台");
            }

            //所有页面切换到后台时被调用
            @Override
            public void onBecameBackground() {
                //应用切换到后台
                if (!sp.getBoolean("is_float_off", false)) {
                    Log.d("lifeeeee", "is_float_offis_float_off");
                    FloatingService.showOutsideFloatButton();
                }
                Log.d("lifeeeee", "当前程序切换到后台");
            }
        });
    }

    @Override
    protected void onRestart() {
        // On returning to this screen, the driver name and online state are fetched again, since
        // another screen may have changed them.
        super.onRestart();
        Log.d("testestt-", "onRestart");
        getDriverInfo(getApplicationContext());
        checkIsOnline(getApplicationContext());
    }

    /**
     * 极光推送和个推初始化
     */
    public void initJiGuangAndGetui(Context context) {
        //极光推送
        String RegistrationID = JPushInterface.getRegistrationID(context);
        // Blocks the calling thread, retrying once per second until JPush returns a non-empty
        // registration ID. A null result is not equal to "", so it also ends the loop.
        while ("".equals(RegistrationID)) {
            RegistrationID = JPushInterface.getRegistrationID(context);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        //个推
        String clientid = PushManager.getInstance().getClientid(context);
        // Same once-per-second polling for the Getui client ID. Both IDs must be ready before
        // either is stored.
        while ("".equals(clientid)) {
            clientid = PushManager.getInstance().getClientid(context);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Both IDs are committed together. bindingNotification later reads them back to register
        // this device with the server.
        edit.putString("register_id", RegistrationID);
        edit.putString("client_id", clientid);
        edit.commit();
    }

    public void bindingNotification(Context context) {
        // Each request method builds its own Retrofit client for the same base URL with a Gson
        // converter. No client is shared between calls.
        HttpRetorfitUtils httpRetorfitUtils =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpRetorfitUtils.class);
        BindingNotificationRequestBody bindingNotificationRequestBody =
                new BindingNotificationRequestBody(sp.getString("client_id", ""), sp.getString("register_id", ""));
        String json = GsonUtils.toJson(bindingNotificationRequestBody);

        Log.d("testest", json);
        RequestBody requestbody =
                RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        httpRetorfitUtils.
                bindingNotification(
                        OtherUtils.httpHeaders(context), requestbody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Handling for a successful reply lives in the respoese200 override of an
                        // HttpResponse built from the reply. The object itself is not kept.
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                Log.d("testest", "第三方通知绑定成功!");
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    public void bindingLocationDevice(Context context) {
        HttpRetorfitUtils httpRetorfitUtils =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpRetorfitUtils.class);
        httpRetorfitUtils
                .bindingLocationDevice(OtherUtils.httpHeaders(context), SystemUtils.getIMEI(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                Log.d("testest", "位置设备绑定成功!");
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    private void logout(Context context) {
        HttpRetorfitUtils httpRetorfitUtils =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpRetorfitUtils.class);
        httpRetorfitUtils
                .logout(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // Login state is reset only after the server confirms. "token"
                                // keeps just the "Bearer " prefix with no credential after it.
                                edit.putBoolean("isLogin", false);
                                edit.putString("token", "Bearer ");
                                edit.commit();
                                Intent intent = new Intent(MainChengJiActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this activity and the
                                // rest of the back stack, so Back cannot return to the logged-in
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                ToastUtils.show(context, "当前账号已退出！");
                            }

                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    private void getDriverInfo(Context context) {
        HttpRetorfitUtils httpRetorfitUtils =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpRetorfitUtils.class);
        httpRetorfitUtils.getDriverInfo(OtherUtils.httpHeaders(context))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // The "data" member is serialized back to a JSON string so
                                // fastjson can map it to DriverBean.
                                String dataJson = response.body().get("data").toString();

                                DriverBean driverBean = JSON.parseObject(dataJson, DriverBean.class);
                                driverName.setText(driverBean.getNickName());
                                // The raw driver JSON is cached for other screens to read.
                                edit.putString("driver_info", dataJson);
                                edit.commit();
                                Log.d("testest", "司机信息获取成功！");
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
     * 检查Service是否启动，未启动则启动
     *
     * @param mContext
     * @param className
     */
    private void isFloatServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        // Only starts the service when OtherUtils reports no running service with this class name,
        // so repeated calls do not start it twice.
        isRunning = OtherUtils.isServiceRunning(mContext, className);

        if (!isRunning) {
            Intent intent = new Intent(this, FloatingService.class);
            startService(intent);
            Log.d("lifeeeee", "FloatingService is ruunning!");
        }
    }

    /**
     * 查询当前是否在线
     *
     * @param context
     */
    private void checkIsOnline(Context context) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.
                isOnline(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                boolean status;
                                // A JSON null in "data" serializes to the text "null". That means
                                // no active route, so the driver is treated as offline and the
                                // cached route is left untouched.
                                if (response.body().get("data").toString().equals("null")) {
                                    status = false;
                                } else {
                                    String dataJson = response.body().get("data").toString();
                                    status = true;
                                    // A non-null "data" is the active route. Its id and full JSON
                                    // are cached for offline and updateIndex to use.
                                    AppLine appLine = JSON.parseObject(dataJson, AppLine.class);
                                    edit.putLong("line_id", appLine.getId());
                                    edit.putString("line_info", dataJson);

                                }
                                edit.putBoolean("is_online", status);
                                edit.commit();
                                // The static flag is reloaded from preferences right after the
                                // commit, so it matches the stored value.
                                isOnline = sp.getBoolean("is_online", false);
                                // The screen is redrawn from this reply's status. For example,
                                // status true leads to the route text plus the order and earnings
                                // fetches.
                                updateIndex(status);
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    private void setDialog(Activity mContext, List<AppLine> routeList) {
        // The dialog layout is inflated with no parent, then handed to the dialog as its content
        // below.
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.index_select_dialog, null);
        RecyclerView mRecycleView = root.findViewById(R.id.select_recyclerview);
        // The selection adapter gets this activity plus the shared preferences and editor. Picking
        // a route is expected to come back here as an AppLine EventBus event.
        MySelectRecyclerViewAdapter mySelectRecyclerViewAdapter = new MySelectRecyclerViewAdapter(mContext, routeList, sp, edit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mySelectRecyclerViewAdapter);

        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The dialog spans the full screen width and sits at the bottom edge with zero offsets.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes an unspecified measure spec in both directions, so the height is
        // the layout's natural height for its current content.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        mSelectDialog.show();
    }

    private void getRouteInfo(Context context) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.
                getRouteInfo(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                String dataJson = response.body().get("data").toString();

                                // "data" is parsed as a JSON array of routes. The dialog opens
                                // once they arrive.
                                listRoutes = JSONObject.parseArray(dataJson, AppLine.class);
                                setDialog(MainChengJiActivity.this, listRoutes);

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
     * 根据是否在线界面对应显示
     */
    private void updateIndex(Boolean status) {
        // The status is written again, even though checkIsOnline has already committed the same
        // value.
        edit.putBoolean("is_online", status);
        edit.commit();
        // Earnings are refreshed whether or not the driver is online.
        updateIndexEarn(getApplicationContext());
        if (status) {
            // This relies on checkIsOnline having stored "line_info" before calling this method
            // with true.
            String line_info = sp.getString("line_info", null);
            appLine = JSONObject.
                    parseObject(line_info, AppLine.class);
            // The in-order button shows the route as start city, a run of spaces, then end city.
            buttonDoing.setText(appLine.getStartCityName() + "                  " + appLine.getEndCityName());
            buttonOnline.setVisibility(View.GONE);
            buttonDoing.setVisibility(View.VISIBLE);
            // The loading indicator shows only while online. It is hidden again in the offline
            // branch.
            loading.setVisibility(View.VISIBLE);
            //获取今日未完成订单
            getTodayUndoneList(getApplicationContext());
            //更新订单池
            updateOrderPool(getApplicationContext());
        } else {
            buttonOnline.setVisibility(View.VISIBLE);
            buttonDoing.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the route chosen in the selection dialog on the main thread and sends the online
     * request for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppLine appLine) {
        online(getApplicationContext(), appLine);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventString(String msg) {
        // Every String posted on EventBus arrives here. Only these three values have an effect,
        // and any other string is ignored.
        if ("take_order".equals(msg)) {
            //接单完成事件,更新当前首页状态
            checkIsOnline(getApplicationContext());
        } else if ("order_done".equals(msg)) {
            //更新首页订单状态
            indexChengJiAdapter.setData(null, appLine);
        } else if ("select_route".equals(msg)) {
            //选择路线
            getRouteInfo(getApplicationContext());
        }

    }


    /**
     * 设置上线
     *
     * @param context
     */
    private void online(Context context, AppLine appLine) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.
                onlineCJ(OtherUtils.httpHeaders(getApplicationContext()), appLine.getId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // The server is asked again rather than assuming success, so the
                                // screen reflects the confirmed state. The route dialog is closed
                                // once the driver is online.
                                checkIsOnline(context);
                                mSelectDialog.cancel();
                                Log.d("testest", "司机已上线！");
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
     * 设置下线
     *
     * @param context
     */
    private void offline(Context context) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.
                offline(OtherUtils.httpHeaders(getApplicationContext()), sp.getLong("line_id", 0))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                checkIsOnline(context);

                                // Zeroing the pool count at once clears the stale number, while
                                // checkIsOnline rebuilds the rest of the screen.
                                indexChengJiAdapter.setOrderPoolCount(0);
                                Log.d("testest", "司机已下线！");
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    private void getTodayUndoneList(Context context) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.
                getTodayUndoneList(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                String dataJson = response.body().get("data").toString();
                                // "data" here is a single order object. It is wrapped in a
                                // one-element list because the adapter takes a list.
                                OrderPoolListResponse o = JSON.parseObject(dataJson, OrderPoolListResponse.class);

                                List<OrderPoolListResponse> dataList = new ArrayList<>();
                                dataList.add(o);
                                // The route is passed with the order so the adapter can show both.
                                // An "order_done" event later clears the order by passing null
                                // with the same route.
                                indexChengJiAdapter.setData(dataList, appLine);
                            }

                            //错误信息不做提示
                            @Override
                            public void respoeseErroerMessage(Response<JsonObject> response, Context context, String message) {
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
     * 更新订单池信息显示
     */
    private void updateOrderPool(Context context) {
        String line_info = sp.getString("line_info", null);
        // Without a cached route there is no id to query, so a toast is shown and no request is
        // sent.
        if (line_info != null) {
            appLine = JSONObject.
                    parseObject(line_info, AppLine.class);
            HttpClientCJ httpClientCJ =
                    new Retrofit.Builder()
                            .baseUrl("https://driver.transit.example")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build().create(HttpClientCJ.class);
            httpClientCJ.
                    getOrderPoolInfo(
                            OtherUtils.httpHeaders(getApplicationContext()),
                            appLine.getId())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            HttpResponse httpResponse = new HttpResponse(response, context) {
                                @Override
                                public void respoese200(Response<JsonObject> response, Context context) {
                                    String dataJson = response.body().get("data").toString();
                                    List<OrderPoolListResponse> o = JSONObject.parseArray(dataJson, OrderPoolListResponse.class);
                                    // Only the number of orders in the pool is shown. For example,
                                    // a reply array of 3 orders shows 3, and an empty array shows
                                    // 0.
                                    indexChengJiAdapter.setOrderPoolCount(o.size());
                                    Log.d("testest", "订单池更新成功！");
                                }
                            };
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            OtherUtils.requestFailure(context, t);
                        }
                    });
        } else {
            ToastUtils.show(context, "选择线路信息返回错误！");
        }
    }

    /**
     * 首页财务信息更新
     *
     * @param context
     */
    private void updateIndexEarn(Context context) {
        HttpClientCJ httpClientCJ =
                new Retrofit.Builder()
                        .baseUrl("https://driver.transit.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(HttpClientCJ.class);
        httpClientCJ.getIndexInfoCJ(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HttpResponse httpResponse = new HttpResponse(response, context) {
                            /**
                             * 200返回值处理
                             * @param response
                             * @param context
                             */
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // "income" and "totalIncome" are read as strings from the "data"
                                // object and passed to the adapter unchanged.
                                String income = response.body().getAsJsonObject("data").get("income").getAsString();
                                String totalIncome = response.body().getAsJsonObject("data").get("totalIncome").getAsString();
                                indexChengJiAdapter.setIndexEarn(income, totalIncome);
                                Log.d("testest", "首页收入信息更新成功！");
                            }
                        };
                    }

                    /**
                     * 网络错误返回
                     *
                     * @param call
                     * @param t
                     */
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Interrupting the poller ends its loop, so no further status checks are enqueued after
        // this activity is destroyed.
        startLocate.interrupt();
    }
}
