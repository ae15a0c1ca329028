/*
 * Static helpers shared across the app. They build the authorization header from stored
 * preferences, report request failures, format small strings and numbers, and check permissions
 * and running services. They also provide two login-time steps: loadingIndex opens a screen chosen
 * by authentication status, and saveBrandJosn fetches the vehicle brand list asynchronously and
 * stores its JSON through the given editor.
 */
package com.evvitec.driver.myutil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evvitec.driver.MainActivity;
import com.evvitec.driver.authentication.AgainAuthenticationActivity;
import com.evvitec.driver.authentication.WaitingVerifyActivity;
import com.evvitec.driver.cj.index.MainChengJiActivity;
import com.evvitec.driver.permission.PermissionUtil;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtherUtils {

    //认证状态：0 审核中，1 审核通过，2 审核不通过，其他（null）未提交
    private static final String AUTH_PENDING = "0";
    private static final String AUTH_APPROVED = "1";

    //应用使用的运行时权限
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK where SUNDAY is 1, so subtracting 1 lines
     * the two up.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    //请求头，token 保存时已带 "Bearer " 前缀
    public static Map<String, String> httpHeaders(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        Map<String, String> headers = new HashMap<>();
        // When no token has been saved, the header is still added, with the getString default as
        // its value.
        headers.put("Authorization", sp.getString("token", ""));
        return headers;
    }

    public static void requestFailure(Context context, Throwable t) {
        Log.e("testest", "请求失败：" + t.getMessage(), t);
        // ToastUtils.show moves the toast onto the main thread itself, so this can be called from
        // any callback thread.
        ToastUtils.show(context, "请求失败，请检查网络！");
    }

    //当前前台的 Activity
    public static Activity getCurrentActivity() {
        // Throws NullPointerException if ForegroundCallbacks.init has not run yet, because get()
        // is null until then.
        return ForegroundCallbacks.get().getCurrentActivity();
    }

    // "HH:mm:ss" -> "HH:mm"
    public static String splitTime(String time) {
        String[] times = time.split(":");
        // Example: "08:30:00" becomes "08:30". Input without a colon throws
        // ArrayIndexOutOfBoundsException.
        return times[0] + ":" + times[1];
    }

    public static double doubleKeepSix(double d) {
        // Going through String.valueOf avoids the long binary expansion that the
        // BigDecimal(double) constructor would keep. Example: 116.3974285 rounds half-up to
        // 116.397429.
        return new BigDecimal(String.valueOf(d)).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    //大陆11位手机号
    public static boolean isPhoneLegal(String phone) {
        // Example: "13812345678" matches. "12812345678" fails on the second digit, and any length
        // other than 11 digits fails. null returns false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    // "yyyy-MM-dd" -> 星期几
    public static String dateToWeek(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // A date that cannot be parsed yields an empty string instead of a weekday.
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name, and Integer.MAX_VALUE requests an uncapped
        // list. On newer platform versions the list covers only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPermission(Context context) {
        // True only when getDeniedPermissions returns null for the five permissions listed above.
        return PermissionUtil.getDeniedPermissions(context, PERMISSIONS) == null;
    }

    //登录后根据认证状态跳转
    public static void loadingIndex(Activity activity, SharedPreferences sp, SharedPreferences.Editor edit, String status) {
        Intent intent;
        // Status "1" opens a main screen chosen by driver_service_type: 2 opens
        // MainChengJiActivity, and any other value, including the default 0, opens MainActivity.
        // "0" opens WaitingVerifyActivity. Anything else, including null, opens
        // AgainAuthenticationActivity. Calling equals on the constant keeps a null status from
        // throwing.
        if (AUTH_APPROVED.equals(status)) {
            intent = new Intent(activity, sp.getInt("driver_service_type", 0) == 2 ? MainChengJiActivity.class : MainActivity.class);
        } else if (AUTH_PENDING.equals(status)) {
            intent = new Intent(activity, WaitingVerifyActivity.class);
        } else {
            intent = new Intent(activity, AgainAuthenticationActivity.class);
        }
        activity.startActivity(intent);
        // Finishing the calling activity removes it from the back stack, so back does not return
        // to it.
        activity.finish();
    }

    //获取车辆品牌列表，保存至 UserData 的 brand_json
    public static void saveBrandJosn(Activity activity, SharedPreferences.Editor edit) {
        // The callbacks use the application context, which outlives the activity that started the
        // request.
        Context context = activity.getApplicationContext();
        Call<JsonObject> call = new Retrofit.Builder()
                .baseUrl("https://service.fleetapp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getBrandList(httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Stores the response's "data" element serialized back to JSON text.
                        // commit writes synchronously and returns only after the preferences are
                        // persisted.
                        edit.putString("brand_json", response.body().get("data").toString());
                        edit.commit();
                        Log.d("testest", "车辆品牌获取成功！");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                requestFailure(context, t);
            }
        });
    }
}
