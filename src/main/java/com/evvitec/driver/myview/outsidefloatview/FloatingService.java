/*
 * Keeps one 200-pixel round button floating over other apps. The button shows the driver's state,
 * read from the "UserData" preferences, and opens MainActivity when tapped. onCreate builds the
 * button hidden and sets its label, and each start request attaches it to the window manager once
 * overlay permission is granted. The button, window manager and preferences are static, so other
 * screens can call the static methods to show, hide, relabel or detach it. Each of these does
 * nothing while the button is null, which is the case until onCreate has run.
 */
package com.evvitec.driver.myview.outsidefloatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evvitec.driver.MainActivity;
import com.evvitec.driver.R;
import com.evvitec.driver.order.OrderStatus;

public class FloatingService extends Service {
    /**
     * Static so the static helpers below can reach it without a service instance; it is assigned
     * only in showFloatingWindow, when the button is first attached.
     */
    private static WindowManager windowManager;
    /**
     * Position and size of the floating window; the touch listener changes x and y in place and
     * pushes them back with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private static Button button;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor edit;

    public FloatingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化sp
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();

        //实例化Button
        button = new Button(getApplicationContext());
        //设置背景图
        button.setBackgroundResource(R.drawable.ic_baseline_lens_orange);
        //设置字体颜色
        button.setTextColor(Color.WHITE);
        //设置宽高
        button.setHeight(200);
        button.setWidth(200);
        //设置字体大小
        button.setTextSize(20);
        //设置其触摸事件
        button.setOnTouchListener(new FloatingOnTouchListener());
        //设置默认隐藏
        button.setVisibility(View.GONE);
        //设置点击事件->启动MainActivity界面
        button.setOnClickListener(v -> {
            Intent intent = new Intent(FloatingService.this, MainActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        });

        // Sets the first label straight away from the saved state, while the button is still
        // hidden.
        updateText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeOutsideFloatButton();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any attempt to bind to this service fails with this exception; only start requests are
        // handled.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, not only the first one; the button is added only
        // while it is not attached yet.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow() {
        // Without overlay permission nothing is added. The parent check stops a second addView of
        // the same view, which the window manager would reject with an exception.
        if (Settings.canDrawOverlays(getApplicationContext()) && button.getParent() == null) {
            //获取windowManager服务
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            /*
             * flags 属性:将悬浮窗口设置为非模态且不获取焦点，以便不影响其他组件的事件响应
             */
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // From Android O on, TYPE_APPLICATION_OVERLAY is the type for app overlay windows;
            // older versions use TYPE_PHONE.
            if  (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                layoutParams.type  = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else {
                layoutParams.type  = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format  = PixelFormat.RGBA_8888;
            layoutParams.width  = 200;
            layoutParams.height  = 200;

            Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
            // Offsets count from the top left. The start position is x equal to the full screen
            // width (the window is kept on screen) and y equal to 0, which puts the button at the
            // top right.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x =  display.getWidth();  //设置图层的位置到右边
            layoutParams.y  = 0;   //到顶部

            //添加View到窗体上
            windowManager.addView(button,  layoutParams);
        }
    }


    private class FloatingOnTouchListener implements  View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Tracks the finger in raw screen coordinates, and each move shifts the window by the
            // change since the previous event. For example, going from (300, 500) to (310, 495)
            // moves the window by +10 in x and -5 in y.
            switch  (event.getAction())  {
                case  MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case  MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int  movedX = nowX - x;
                    int movedY  = nowY - y;
                    x = nowX;
                    y  = nowY;
                    layoutParams.x =  layoutParams.x + movedX;
                    layoutParams.y =  layoutParams.y + movedY;
                    // 更新悬浮窗口位置
                    windowManager.updateViewLayout(view,  layoutParams);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs and a tap reaches the click listener.
            return false;
        }
    }

    /**
     * Only hides the button; it stays attached, so showOutsideFloatButton brings it back at the
     * same position.
     */
    public static void closeOutsideFloatButton() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    public static void removeOutsideFloatButton() {
        if (button != null && button.getParent() != null) {
            // Only a button that showFloatingWindow added (through windowManager) is removed.
            windowManager.removeView(button);
        }
    }

    public static void showOutsideFloatButton() {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label follows a precedence: a status in the processing set wins over the online flag. A
     * missing status reads as 0 and a missing flag as offline. sp is assigned in onCreate before
     * button, so it is non-null inside this check.
     */
    public static void updateText() {
        if (button != null) {
            int orderStatus = sp.getInt("order_status", 0);
            if (OrderStatus.getProcessingStatus().contains(orderStatus)) {
                button.setText("进行中");
            } else if (sp.getBoolean("is_online", false)) {
                button.setText("已上线");
            } else {
                button.setText("已下线");
            }
        }
    }
}
