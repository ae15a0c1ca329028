// Stand-in for the Tencent XG push SDK: registration token and bound account kept in memory; callbacks on the main looper.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The real SDK gets its token from the push server; here it is a local random UUID and onFail is
 * never called.
 */
public class XGPushManager {
    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static String token;
    private static String account;
    private static int accountType;

    public static void registerPush(Context context) {
        register();
    }

    public static void bindAccount(Context context, String account, int accountType, XGIOperateCallback callback) {
        XGPushManager.account = account;
        XGPushManager.accountType = accountType;
        succeed(callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        if (account.equals(XGPushManager.account)) XGPushManager.account = null;
        succeed(callback);
    }

    private static void register() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
    }

    private static void succeed(XGIOperateCallback callback) {
        register();
        String data = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data, 0));
    }
}
