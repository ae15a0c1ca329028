/*
 * Wraps the AMap location client. The constructor sets it up for high-accuracy fixes every 5000 ms
 * with address lookup, then starts it. Each callback stores the latest fix and derives status from
 * the is_in_order flag in the UserData preferences. When no order is active, the fix succeeded and
 * driver_info is saved, it appends a track point to a static list. Every callback also writes the
 * adcode to the preferences, and getters expose the fix, the client, the status and the track.
 */
package com.evvitec.driver.gaodemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvitec.driver.driver.DriverBean;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.SystemUtils;
import com.evvitec.driver.uploadlocation.UploadLoacetionRequestBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocateUtils {
    private AMapLocationClient mLocationClient = null;
    public Context context;
    private AMapLocation aMapLocation;
    /**
     * Static, so every instance appends to the same list; getLocationTrack returns this list
     * itself, and nothing here ever empties it.
     */
    private static List<UploadLoacetionRequestBean> locationTrack = new ArrayList<>();
    private Button buttonSubmit;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * 1 when is_in_order is true, otherwise 0; recomputed on each callback.
     */
    private int status = 0;

    public LocateUtils(Context context) {
        this.context = context;
        // start() must run first because it creates the client and opens the preferences that the
        // listener reads.
        start();
        mLocationClient.startLocation();
    }

    private void start() {
        //初始化定位
        //设置定位回调监听
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setInterval(5000);//时间ms
        mLocationClient.setLocationOption(mLocationOption);
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    AMapLocationListener mLocationListener = aMapLocation -> {
        this.aMapLocation = aMapLocation;

        if (sp.getBoolean("is_in_order", false)) {
            status = 1;
        } else {
            status = 0;
        }

        // Points are recorded only when is_in_order is false, so the status stored in each point
        // is always 0. An error code of 0 is AMap's success code, and the check for an empty
        // driver_info keeps JSON.parseObject from running on a missing profile.
        if (!sp.getBoolean("is_in_order", false) && aMapLocation.getErrorCode() == 0 && !sp.getString("driver_info", "").isEmpty()) {
            DriverBean driverBean = JSON.parseObject(sp.getString("driver_info", ""), DriverBean.class);

            // Coordinates are trimmed with OtherUtils.doubleKeepSix. Speed, bearing and accuracy
            // are floats, converted through their String form so the doubles keep the printed
            // decimal value. currentTimeMillis is taken twice, once for each timestamp field.
            UploadLoacetionRequestBean locationTrackBean = new UploadLoacetionRequestBean(driverBean.getLoginId(), SystemUtils.getIMEI(context),
                    OtherUtils.doubleKeepSix(aMapLocation.getLongitude()), OtherUtils.doubleKeepSix(aMapLocation.getLatitude()), sp.getString("order_number", ""),
                    sp.getInt("order_status", 0), aMapLocation.getAddress(), System.currentTimeMillis(), new BigDecimal(String.valueOf(aMapLocation.getSpeed())).doubleValue()
                    , new BigDecimal(String.valueOf(aMapLocation.getBearing())).doubleValue(), 1, 1, status, new BigDecimal(String.valueOf(aMapLocation.getAccuracy())).doubleValue(), System.currentTimeMillis(), sp.getInt("driver_service_type", 0), sp.getString("phone", ""));
            locationTrack.add(locationTrackBean);

        }

        // Written on every callback, even for a failed fix; commit() writes synchronously on the
        // listener's thread.
        edit.putString("adcode", aMapLocation.getAdCode());
        edit.commit();

        Log.d("testest", "当前位置已更新！----------" + locationTrack.size() + "------" + aMapLocation.getLatitude() + "--" +
                aMapLocation.getLongitude() + "--" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());

    };

    public int getStatus() {
        return status;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public AMapLocationClient getmLocationClient() {
        return mLocationClient;
    }

    public List<UploadLoacetionRequestBean> getLocationTrack() {
        return locationTrack;
    }

    /**
     * A stateless conversion that copies latitude, longitude and address into a GaoDePoint.
     */
    public static GaoDePoint toGaoDePoint(AMapLocation aMapLocation) {
        double latitude = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();
        String address = aMapLocation.getAddress();
        return new GaoDePoint(latitude, longitude, address);
    }
}
