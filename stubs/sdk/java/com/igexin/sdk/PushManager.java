// Stand-in for the GeTui push SDK: registration; hands the generated client id to the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * The real SDK gets its client id from the push server; here it is a local random UUID, delivered
 * after both initialize and registerPushIntentService.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private volatile String clientId = "";
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> pushService) {
        if (clientId.isEmpty()) clientId = UUID.randomUUID().toString().replace("-", "");
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        deliverClientId(context);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    private void deliverClientId(Context context) {
        if (clientId.isEmpty() || serviceClass == null) return;
        Context app = context.getApplicationContext();
        Class<? extends GTIntentService> cls = serviceClass;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                cls.getDeclaredConstructor().newInstance().onReceiveClientId(app, clientId);
            } catch (ReflectiveOperationException e) {
                Log.e("PushManager", "cannot create " + cls, e);
            }
        });
    }
}
