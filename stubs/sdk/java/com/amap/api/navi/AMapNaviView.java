// Stand-in for the AMap navi SDK: the navigation view; a plain day/night surface with the settings button (no map renderer).
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

/**
 * No map is drawn and the lifecycle methods do nothing; only onNaviSetting can reach the listener,
 * from the added button, and setNaviMode has no effect.
 */
public class AMapNaviView extends FrameLayout {
    private final AMap map = new AMap();
    private final Button settingButton;
    private AMapNaviViewListener listener;
    private int naviMode;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingButton = new Button(context);
        settingButton.setText("设置");
        settingButton.setVisibility(GONE);
        settingButton.setOnClickListener(v -> {
            if (listener != null) listener.onNaviSetting();
        });
        addView(settingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setViewOptions(new AMapNaviViewOptions());
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        setBackgroundColor(options.naviNight ? Color.rgb(0x26, 0x32, 0x38) : Color.rgb(0xE8, 0xEC, 0xE4));
        settingButton.setVisibility(options.settingMenuEnabled ? VISIBLE : GONE);
        setKeepScreenOn(options.screenAlwaysBright);
    }

    /** 0 car heading up, 1 north up. */
    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public AMap getMap() {
        return map;
    }
}
