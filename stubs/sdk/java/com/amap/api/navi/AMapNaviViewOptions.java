// Stand-in for the AMap navi SDK: display options of AMapNaviView.
package com.amap.api.navi;

/**
 * AMapNaviView reads only naviNight, settingMenuEnabled and screenAlwaysBright; the other setters
 * store values that change nothing.
 */
public class AMapNaviViewOptions {
    int leaderLineColor;
    boolean settingMenuEnabled;
    boolean afterRouteAutoGray;
    boolean autoChangeZoom;
    boolean autoLockCar;
    boolean screenAlwaysBright;
    boolean cameraInfoUpdateEnabled;
    boolean cameraBubbleShow;
    boolean sensorEnable;
    int tilt;
    boolean naviNight;

    public void setLeaderLineEnabled(int color) {
        leaderLineColor = color;
    }

    public void setSettingMenuEnabled(boolean enabled) {
        settingMenuEnabled = enabled;
    }

    public void setAfterRouteAutoGray(boolean gray) {
        afterRouteAutoGray = gray;
    }

    public void setAutoChangeZoom(boolean change) {
        autoChangeZoom = change;
    }

    public void setAutoLockCar(boolean lock) {
        autoLockCar = lock;
    }

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        cameraInfoUpdateEnabled = enabled;
    }

    public void setCameraBubbleShow(boolean show) {
        cameraBubbleShow = show;
    }

    public void setSensorEnable(boolean enable) {
        sensorEnable = enable;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public void setNaviNight(boolean night) {
        naviNight = night;
    }
}
