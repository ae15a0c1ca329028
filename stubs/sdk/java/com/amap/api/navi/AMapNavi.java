// Stand-in for the AMap navi SDK: the shared navigator; plans straight routes and reports to its listeners on the main looper.
// GPS navigation follows the platform's GPS fixes and reports arrival once one comes within ARRIVED_METRES of the end point.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final int EMULATOR = 2;
    private static final long EMULATOR_RUN_MS = 3000;
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;
    private static final float ARRIVED_METRES = 50;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Runnable endEmulator = () -> {
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onEndEmulatorNavi();
    };
    private final LocationManager locationManager;
    private NaviLatLng end;
    private final LocationListener gps = fix -> {
        float[] metres = new float[1];
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), end.getLatitude(), end.getLongitude(), metres);
        // GPS navigation only checks the 50 m arrival distance; no onLocationChange or guidance
        // callbacks are sent, as the SDK sends them.
        if (metres[0] > ARRIVED_METRES) return;
        stopNavi();
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onArriveDestination();
    };
    private boolean useInnerVoice;
    private int emulatorSpeed = 60;
    private int lastRouteId;
    private int routeId;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setUseInnerVoice(boolean use) {
        useInnerVoice = use;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highway, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (cost ? 4 : 0) | (highway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** Plans from the current position. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return plan(null, to, wayPoints);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return plan(from, to, wayPoints);
    }

    /**
     * Both overloads ignore strategy and plan no path: success only takes the next route id and
     * keeps the last point of to as the end.
     */
    private boolean plan(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
        int error = from != null && !valid(from, true) ? ERROR_START_POINT
                : !valid(to, true) || !valid(wayPoints, false) ? ERROR_END_POINT : 0;
        routeId = error == 0 ? ++lastRouteId : 0;
        if (error == 0) end = to.get(to.size() - 1);
        int[] routeIds = {routeId};
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                if (error == 0) l.onCalculateRouteSuccess(routeIds);
                else l.onCalculateRouteFailure(error);
            }
        });
        return error == 0;
    }

    private static boolean valid(List<NaviLatLng> points, boolean required) {
        if (points == null || points.isEmpty()) return !required;
        for (NaviLatLng p : points) {
            if (p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) return false;
        }
        return true;
    }

    /** type 1 follows the GPS and ends with onArriveDestination, type 2 emulates the drive and ends with onEndEmulatorNavi. */
    public boolean startNavi(int type) {
        if (routeId == 0) return false;
        stopNavi();
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(type);
        });
        // Emulation ends after a fixed 3000 ms whatever the route, and the speed from
        // setEmulatorNaviSpeed is stored but never read.
        if (type == EMULATOR) handler.postDelayed(endEmulator, EMULATOR_RUN_MS);
        else locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(endEmulator);
        locationManager.removeUpdates(gps);
    }
}
