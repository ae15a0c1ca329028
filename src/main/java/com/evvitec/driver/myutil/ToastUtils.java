/*
 * Shows a short toast from any thread, posting it to the main looper when the caller is on another
 * thread.
 */
package com.evvitec.driver.myutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    //推送等后台线程也会调用，统一在主线程弹出
    public static void show(Context context, String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler is created on each off-thread call. The lambda holds the context and
            // message until the main thread runs it.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}
