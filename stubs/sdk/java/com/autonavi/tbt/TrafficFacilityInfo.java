// Stand-in for the AMap navi SDK (tbt engine): a traffic facility model type (no fields are read).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
