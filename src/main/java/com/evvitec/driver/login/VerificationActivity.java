/*
 * Second-step login screen. It takes the phone number from the phoneNumber extra of the launching
 * intent, reads an SMS code, and posts both with location and device details to the same login
 * endpoint as LoginActivity. Location starts in onCreate, so a fix may already be cached when the
 * button is pressed. The location client is released in onDestroy. On success the token and login
 * flag go into UserData, and MainActivity opens as a fresh task. Unlike LoginActivity, it stores
 * no phone, binds no push account and skips the status and service-type requests.
 */
package com.evvitec.driver.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.myutil.GsonUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.SystemUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VerificationActivity extends AppCompatActivity {

    private EditText editTextCode;
    private Button buttonLogin;
    private TextView textViewBack;
    private LocateUtils locateUtils;
    private SharedPreferences sp;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        locateUtils = new LocateUtils(getApplicationContext());
        // Location is started here. The adCode and coordinates read at click time come from
        // whatever fix has arrived by then, or the fallbacks if none has.
        locateUtils.getmLocationClient().startLocation();

        editTextCode = findViewById(R.id.editText_auth_code);
        buttonLogin = findViewById(R.id.button_login);
        textViewBack = findViewById(R.id.textView_verification_back);
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();

        // Back only finishes this activity.
        textViewBack.setOnClickListener(v -> finish());

        buttonLogin.setOnClickListener(v -> {
            String authCode = editTextCode.getText().toString();
            // Only the code is checked, and only for emptiness; the phone is taken from the intent
            // as it is.
            if (TextUtils.isEmpty(authCode)) {
                ToastUtils.show(getApplicationContext(), "输入内容不能为空!");
            } else {
                // Same fields as the LoginActivity request. TextUtils.isEmpty covers both a null
                // and an empty adCode, and either one falls back to 340101.
                VerificationRequestBean verificationRequestBean = new VerificationRequestBean(
                        getIntent().getStringExtra("phoneNumber"),
                        authCode,
                        locateUtils.getaMapLocation() != null && !TextUtils.isEmpty(locateUtils.getaMapLocation().getAdCode())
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

                //后台发送请求
                RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://service.fleetapp.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpRetorfitUtils retorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                Call<JsonObject> objectCall = retorfitUtils.loginAuthorization(OtherUtils.httpHeaders(getApplicationContext()), requestBody);
                objectCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The success handler keeps the token as a bare string, so a JSON value
                        // "abc" in quotes is stored as abc.
                        HttpResponse httpResponse = new HttpResponse(response, getApplicationContext()) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {

                                //获取token
                                JsonObject body = response.body();
                                JsonObject data = body.getAsJsonObject("data");
                                String token = data.get("token").toString().replace("\"", "");

                                //将token和登录状态保存至sp文件中
                                edit.putString("token", token);
                                edit.putBoolean("isLogin", true);
                                // commit finishes writing before MainActivity is started, so the
                                // next screen already sees isLogin set to true.
                                edit.commit();

                                //跳转页面
                                Intent intent = new Intent(VerificationActivity.this, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this activity and
                                // everything below it, so Back from MainActivity does not return
                                // to the login screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // When no reply arrives, the shared failure handler runs and this screen
                        // stays open.
                        OtherUtils.requestFailure(getApplicationContext(), t);
                    }
                });


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client started in onCreate, whether or not a login succeeded.
        // onDestroy is called without a separate stopLocation.
        locateUtils.getmLocationClient().onDestroy();
    }
}
