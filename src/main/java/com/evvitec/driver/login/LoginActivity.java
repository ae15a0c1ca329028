/*
 * Signs a driver in with a phone number and an SMS code. One button asks the server to send a code
 * to a valid number. The login button checks that the agreement box is ticked, then posts the code
 * together with location and device details. On success the token, the login flag and the phone go
 * into the UserData preferences, and the push account is unbound and then bound to the phone. Next
 * come two nested requests, for the verification status and then the driver service type, each
 * sent from inside the previous success handler. The final step passes the shared sp and edit to
 * OtherUtils.loadingIndex and shuts the location client down.
 */
package com.evvitec.driver.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.evvitec.driver.R;
import com.evvitec.driver.drivercenter.setting.WebActivity;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.myutil.GsonUtils;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.SystemUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.myview.CountdownButton;
import com.evvitec.driver.myview.outsidefloatview.FloatingService;
import com.evvitec.driver.permission.PermissionHelper;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {

    private EditText editTextPhone;
    private EditText editTextCode;
    private Button buttonLogin;
    private CheckBox checkBox;
    private TextView textViewProtocol;
    /**
     * Package-private. start() is called only from the success handler of the code request, so
     * nothing is started when the request fails or is refused.
     */
    CountdownButton buttonGotCode;
    /**
     * Both sp and edit point at the private UserData file. The single editor is reused by every
     * success handler below, and each batch of puts ends in its own commit.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Set from the phone box whenever either button is pressed. The asynchronous login handlers
     * read this field when the reply arrives, not the text box.
     */
    private String userPhone;

    private boolean isPer = false;

    /**
     * Created in onCreate. Its cached location supplies the adCode and coordinates for the login
     * request, and its client is stopped and destroyed once the whole login chain succeeds.
     */
    private LocateUtils locateUtils;

    private PermissionHelper mPermissionHelper;

    /**
     * Only sets up views and click handlers; no request is sent until a button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //实例化定位工具类
        locateUtils = new LocateUtils(getApplicationContext());

        //停止外部悬浮按钮
        FloatingService.closeOutsideFloatButton();

        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        // The editor is taken once here and kept for the life of the activity; every later put
        // goes through it.
        edit = sp.edit();

        //初始化
        checkBox = findViewById(R.id.checkBox);
        editTextPhone = findViewById(R.id.editText_login_phone);
        editTextCode = findViewById(R.id.editText_auth_code);
        buttonGotCode = findViewById(R.id.button_got_code);
        buttonLogin = findViewById(R.id.button_login);
        textViewProtocol = findViewById(R.id.textView_protocol);
        sp = getSharedPreferences("UserData", MODE_PRIVATE);

        //获取验证码
        buttonGotCode.setOnClickListener(v -> {
            // Get-code handler. The number is checked locally first, so an invalid number only
            // produces a toast and never reaches the network.
            userPhone = editTextPhone.getText().toString();
            if (OtherUtils.isPhoneLegal(userPhone)) {
                // A new Retrofit client is built on each click, against the fixed service base URL
                // with Gson conversion. The same pattern is repeated for every request in this
                // file.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://service.fleetapp.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpRetorfitUtils retorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                // The call carries the headers from OtherUtils.httpHeaders plus the phone number.
                // Retrofit on Android delivers enqueue callbacks on the main thread, so the
                // handlers can touch views.
                Call<JsonObject> jsonObjectCall = retorfitUtils.getLoginCode(OtherUtils.httpHeaders(getApplicationContext()), userPhone);
                jsonObjectCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Success handling sits in the respoese200 override of an HttpResponse
                        // built from the reply; the instance itself is not kept.
                        HttpResponse httpResponse = new HttpResponse(response, getApplicationContext()) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                buttonGotCode.start();
                                // JsonElement.toString returns a JSON string with its quotes, so
                                // replace strips them: "sent" with quotes is logged as sent.
                                Log.d("testest", response.body().get("message").toString().replace("\"",""));
                                ToastUtils.show(getApplicationContext(), "验证码已发送！");
                            }
                        };

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Used when no reply arrived at all; such failures go to the shared
                        // OtherUtils.requestFailure handler.
                        OtherUtils.requestFailure(getApplicationContext(), t);
                    }
                });

            } else {
                ToastUtils.show(getApplicationContext(), "请输入正确的手机号码！");
            }
        });

        //查看协议
        textViewProtocol.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Opens the agreement page in WebActivity, passing the page address as the url
                // extra.
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", "https://console.fleetapp.example/provisionD");
                startActivity(intent);
            }
        });

        //登录
        buttonLogin.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // The checks run in order: agreement ticked, code not empty, phone valid. The
                // first one that fails shows its own toast and stops the login.
                if (checkBox.isChecked()) {
                    userPhone = editTextPhone.getText().toString();

                    String authCode = editTextCode.getText().toString();
                    if (TextUtils.isEmpty(authCode)) {
                        ToastUtils.show(getApplicationContext(), "验证码不能为空!");
                    } else {
                        if (OtherUtils.isPhoneLegal(userPhone)) {
                            // If the cached location has a non-empty adCode, the string is parsed
                            // to an Integer, so "123456" becomes 123456; otherwise the fixed
                            // fallback 340101 is sent. Longitude and latitude are null when no
                            // location is cached. identifying is "1" and port is 0 on every call.
                            VerificationRequestBean verificationRequestBean = new VerificationRequestBean(
                                    userPhone,
                                    authCode,
                                    locateUtils.getaMapLocation() != null && locateUtils.getaMapLocation().getAdCode() != null && !locateUtils.getaMapLocation().getAdCode().equals("")
                                            ? Integer.valueOf(locateUtils.getaMapLocation().getAdCode()) : Integer.valueOf("340101"),
                                    SystemUtils.getLocalIpAddress(),
                                    SystemUtils.getIMSI(getApplicationContext()),
                                    SystemUtils.getIMEI(getApplicationContext()),
                                    locateUtils.getaMapLocation() != null ? locateUtils.getaMapLocation().getLongitude() : null,
                                    locateUtils.getaMapLocation() != null ? locateUtils.getaMapLocation().getLatitude() : null,
                                    "1",
                                    SystemUtils.getMacAddress(getApplicationContext()),
                                    0
                            );

                            String json = GsonUtils.toJson(verificationRequestBean);
                            Log.d("testest", json);

                            //发送请求
                            RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl("https://service.fleetapp.example")
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            HttpRetorfitUtils retorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                            Call<JsonObject> objectCall = retorfitUtils.loginAuthorization(OtherUtils.httpHeaders(getApplicationContext()), requestBody);

                            objectCall.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                    // First success handler: every later step of the login runs
                                    // from inside here.
                                    HttpResponse httpResponse = new HttpResponse(response, getApplicationContext()) {
                                        @Override
                                        public void respoese200(Response<JsonObject> response, Context context) {

                                            //获取token
                                            JsonObject body = response.body();
                                            JsonObject data = body.getAsJsonObject("data");
                                            // The token is read from body.data.token, with its
                                            // quotes stripped as above.
                                            String token = data.get("token").toString().replace("\"", "");

                                            //将token和登录状态保存至sp文件中
                                            edit.putString("token", token);
                                            edit.putBoolean("isLogin", true);
                                            edit.putString("phone", userPhone);
                                            // commit writes synchronously and returns only when
                                            // done, so the token, flag and phone are stored before
                                            // the push and status requests below are sent.
                                            edit.commit();

                                            //解绑账户
                                            XGPushManager.delAccount(getApplicationContext(), userPhone, new XGIOperateCallback() {
                                                // The unbind and bind are issued back to back
                                                // without waiting for each other's callbacks. Their
                                                // results are only logged and never hold up the rest
                                                // of the login.
                                                @Override
                                                public void onSuccess(Object data, int flag) {
                                                    Log.d("testest", "账号解绑成功");
                                                }

                                                @Override
                                                public void onFail(Object data, int errCode, String msg) {
                                                    Log.d("testest", "绑定账号失败，错误码：" + errCode + ",错误信息：" + msg);
                                                }
                                            });

                                            //绑定账户
                                            XGPushManager.bindAccount(getApplicationContext(), userPhone, XGPushManager.AccountType.UNKNOWN.getValue(), new XGIOperateCallback() {
                                                // Binds the phone number as the account, with
                                                // AccountType.UNKNOWN, right after the unbind call.
                                                @Override
                                                public void onSuccess(Object data, int flag) {
                                                    Log.d("testest", "绑定账号成功");
                                                }

                                                @Override
                                                public void onFail(Object data, int errCode, String msg) {
                                                    Log.d("testest", "绑定账号失败，错误码：" + errCode + ",错误信息：" + msg);
                                                }
                                            });

                                            //获取认证状态
                                            HttpRetorfitUtils httpRetorfitUtils = new Retrofit.Builder()
                                                    .baseUrl("https://service.fleetapp.example")
                                                    .addConverterFactory(GsonConverterFactory.create())
                                                    .build().create(HttpRetorfitUtils.class);

                                            // Status request, sent only after the login success
                                            // handler has stored the token.
                                            Call<JsonObject> jsonObjectCall = httpRetorfitUtils.isSubmitAuthentication(OtherUtils.httpHeaders(getApplicationContext()));
                                            jsonObjectCall.enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    HttpResponse httpResponse = new HttpResponse(response, getApplicationContext()) {
                                                        @Override
                                                        public void respoese200(Response<JsonObject> response, Context context) {
                                                            //判断申请状态
                                                            JsonObject body = response.body();
                                                            JsonObject data = body.getAsJsonObject("data");
                                                            // status stays a plain string, with quotes stripped,
                                                            // and is handed unchanged to OtherUtils.loadingIndex
                                                            // at the end of the chain.
                                                            String status = data.get("status").toString().replace("\"", "");
                                                            Log.d("testest", "认证状态：" + status);

                                                            //获取司机服务类型
                                                            HttpRetorfitUtils httpRetorfitUtils = new Retrofit.Builder()
                                                                    .baseUrl("https://service.fleetapp.example")
                                                                    .addConverterFactory(GsonConverterFactory.create())
                                                                    .build().create(HttpRetorfitUtils.class);

                                                            // Service-type request, nested inside the status
                                                            // success handler, so it starts only after the
                                                            // status has been read.
                                                            Call<JsonObject> jsonObjectCall = httpRetorfitUtils.getDriverServiceType(OtherUtils.httpHeaders(context));
                                                            jsonObjectCall.enqueue(new Callback<JsonObject>() {
                                                                @Override
                                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                                    HttpResponse httpResponse = new HttpResponse(response, context) {
                                                                        @Override
                                                                        public void respoese200(Response<JsonObject> response, Context context) {
                                                                            // Defaults to 0, which is also the value stored when
                                                                            // the server sends serviceType as null.
                                                                            int driver_service_type = 0;
                                                                            JsonElement serviceType = response.body().getAsJsonObject("data").get("serviceType");
                                                                            // A JSON null element prints as "null" and cannot be
                                                                            // read with getAsInt, so it is checked first and
                                                                            // mapped to 0. A numeric value such as 2 is stored
                                                                            // as 2.
                                                                            if ("null".equals(serviceType.toString())) {
                                                                                driver_service_type = 0;
                                                                            } else {
                                                                                driver_service_type = serviceType.getAsInt();
                                                                            }
                                                                            edit.putInt("driver_service_type", driver_service_type);
                                                                            // Committed before loadingIndex runs, and
                                                                            // loadingIndex receives the same sp and edit.
                                                                            edit.commit();
                                                                            Log.d("testest", "司机服务类型获取成功！");

                                                                            //跳转页面
                                                                            OtherUtils.loadingIndex(LoginActivity.this, sp, edit, status);

                                                                            //停止定位
                                                                            locateUtils.getmLocationClient().stopLocation();
                                                                            // The location client is stopped and then destroyed
                                                                            // here, and only at the end of a fully successful
                                                                            // login.
                                                                            locateUtils.getmLocationClient().onDestroy();
                                                                        }
                                                                    };
                                                                }

                                                                @Override
                                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                                    OtherUtils.requestFailure(context, t);
                                                                }
                                                            });
                                                        }
                                                    };
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    OtherUtils.requestFailure(getApplicationContext(), t);
                                                }
                                            });

                                        }
                                    };
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    // A login request that gets no reply goes to the shared
                                    // failure handler. The user stays on this screen and can try
                                    // again.
                                    OtherUtils.requestFailure(getApplicationContext(), t);
                                }
                            });

                        } else {
                            ToastUtils.show(getApplicationContext(), "请输入正确的手机号码！");
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "请先阅读软件相关使用协议！");
                }
            }
        });
    }
}
