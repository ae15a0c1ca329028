/*
 * A round orange label reading "安全" that adds itself once to the activity's content frame, centred
 * vertically at the end edge with a small margin.
 */
package com.evvitec.driver.myview.insidefloatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evvitec.driver.R;

//页面内悬浮按钮（安全中心入口），show() 后显示在 Activity 内容之上
public class ChatView extends AppCompatTextView {

    private final Activity activity;

    public ChatView(Activity activity) {
        super(activity);
        this.activity = activity;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(ContextCompat.getColor(activity, R.color.orange));
        setBackground(background);
        setText("安全");
        setTextColor(Color.WHITE);
        setTextSize(14);
        setGravity(Gravity.CENTER);
        // Being clickable lets the view take a click listener and consume taps instead of passing
        // them to the content underneath.
        setClickable(true);
    }

    public void show() {
        // The parent check makes repeated show() calls harmless. addView would throw
        // IllegalStateException for a view that already has a parent.
        if (getParent() == null) {
            // 56 dp converted to pixels. Example: density 2.0 gives 112 px for width and height
            // and a 28 px right margin.
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
            params.rightMargin = size / 4;
            // android.R.id.content is the activity's FrameLayout content container, which is why
            // the gravity in these FrameLayout params takes effect.
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(this, params);
        }
    }
}
