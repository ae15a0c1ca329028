/*
 * A button that, once start() is called, disables itself, shows the remaining seconds once per
 * second for 60 seconds, and then restores its original text and re-enables itself.
 */
package com.evvitec.driver.myview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

//获取验证码按钮：start() 后禁用并倒计时 60 秒
public class CountdownButton extends AppCompatButton {

    private static final long COUNT_DOWN_TIME = 60 * 1000;

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Captured before the countdown overwrites the label, so onFinish can restore it.
        CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(COUNT_DOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the seconds up. Example: 59400 ms left shows 60, and 1200 ms
                // left shows 2, so 0 never appears before onFinish.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
