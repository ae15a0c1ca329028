/*
 * Ignores clicks that arrive within delay milliseconds of the last accepted click and passes every
 * other click on to singleClick.
 */
package com.evvitec.driver.myutil;

import android.os.SystemClock;
import android.view.View;

//防止重复点击：距上次点击超过 delay 毫秒才响应
public abstract class OnClickEvent implements View.OnClickListener {

    public static final long DELAY_TIME = 1000;
    private final long delay;
    private long lastClickTime;

    public OnClickEvent(long delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example with delay 1000: a click accepted at 5000, a click at 5800 is ignored (800 is
        // not greater than 1000), and a click at 6001 is accepted. Ignored clicks do not move
        // lastClickTime.
        if (lastClickTime == 0 || now - lastClickTime > delay) {
            lastClickTime = now;
            singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
