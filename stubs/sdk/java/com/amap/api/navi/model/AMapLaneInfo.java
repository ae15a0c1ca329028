// Stand-in for the AMap navi SDK: a navigation model type (no fields are read).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
