// Stand-in for the JPush SDK: registration; the generated registration id reaches the app's JPushMessageReceiver by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static volatile String registrationId = "";

    public static void init(Context context) {
        // The id is 18 hex digits of a local random UUID; the SDK gets it from the JPush server.
        if (registrationId.isEmpty()) registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationId);
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
