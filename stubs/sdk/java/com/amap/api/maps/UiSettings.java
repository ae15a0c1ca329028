// Stand-in for the AMap map SDK: map widget settings (logo margins, zoom controls).
package com.amap.api.maps;

public class UiSettings {
    private int logoLeftMargin;
    private int logoBottomMargin;
    private boolean zoomControlsEnabled = true;

    public void setLogoLeftMargin(int margin) {
        logoLeftMargin = margin;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
