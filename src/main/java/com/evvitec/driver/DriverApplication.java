/*
 * Runs once when the app process starts, before any activity. It first calls
 * ForegroundCallbacks.init with the application, then sets up three push SDKs: GeTui (its push
 * service, then its intent service), JPush and Tencent XG.
 */
package com.evvitec.driver;

import android.app.Application;

import com.evvitec.driver.myutil.ForegroundCallbacks;
import com.evvitec.driver.pushnotification.getui.MyGeTuiIntentService;
import com.evvitec.driver.pushnotification.getui.MyGeTuiPushService;
import com.igexin.sdk.PushManager;
import com.tencent.android.tpush.XGPushManager;

import cn.jpush.android.api.JPushInterface;

public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundCallbacks.init(this);
        PushManager.getInstance().initialize(this, MyGeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this, MyGeTuiIntentService.class);
        JPushInterface.init(this);
        XGPushManager.registerPush(this);
    }
}
