// Stand-in for the AMap location SDK: GPS fixes from the platform LocationManager, addresses from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener gpsListener = this::deliver;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        // Only the platform GPS provider is used and the option's mode is never read; in
        // high-accuracy mode the SDK also locates by network.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gpsListener, Looper.getMainLooper());
        if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) == null) {
            // A start is always answered: with no fix yet, by a failed location with no coordinates and no area code.
            AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
            failed.errorCode = 13;
            failed.errorInfo = "定位失败，GPS当前不可用";
            new Handler(Looper.getMainLooper()).post(() -> report(failed));
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        aMapLocation.errorInfo = "success";
        if (option.needAddress) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    aMapLocation.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    // The platform Address has no area code field; its postal code carries it.
                    aMapLocation.adCode = address.getPostalCode();
                }
            } catch (IOException e) {
                Log.w("AMapLocationClient", "geocoder failed", e);
            }
        }
        report(aMapLocation);
    }

    private void report(AMapLocation aMapLocation) {
        if (listener == null) return;
        try {
            listener.onLocationChanged(aMapLocation);
        } catch (Exception e) {
            Log.e("AMapLocationClient", "listener threw", e);
        }
    }
}
