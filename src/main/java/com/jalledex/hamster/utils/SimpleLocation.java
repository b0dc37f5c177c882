package com.jalledex.hamster.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** The app's one location source: follows GPS updates and hands out the last known fix. */
public class SimpleLocation implements LocationListener {
    private static SimpleLocation instance;
    private final LocationManager locationManager;
    private Location mLocation;

    public interface Listener {
        void onLocation(Location location);
    }

    private SimpleLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    public static SimpleLocation getInstence(Context context) {
        return instance == null ? instance = new SimpleLocation(context.getApplicationContext()) : instance;
    }

    /** Gives the listener the last known GPS fix, null when there is none. */
    public void getLastUpdatedLocation(Listener listener) {
        listener.onLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    public Location getmLocation() {
        return mLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        Const.lat = location.getLatitude();
        Const.lon = location.getLongitude();
    }
}
