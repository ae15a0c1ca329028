// Stand-in for the AMap map SDK: the map object behind AMapNaviView (no renderer here).
package com.amap.api.maps;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
