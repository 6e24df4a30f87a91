/*
 * Two static entry points share one pending LocationListener. refresh saves the provider's cached
 * position and, when no request is pending, asks for a single update delivered on the main looper;
 * release withdraws that request. The listener field doubles as the "request pending" flag, so
 * repeated refreshes never stack requests. It is cleared when the fix arrives, on release, or
 * after a SecurityException.
 */
package app.news;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Keeps the reader's last position in NewsPreferences as "lat"/"lng" (sent with events and to
 * the web page). Without a location permission or provider nothing changes.
 */
public class LocationHelper {

    private static LocationListener listener;

    /**
     * Stores the coordinates as decimal strings. A null location, as when nothing is cached,
     * leaves the earlier values in place.
     */
    private static void save(Location location) {
        if (location != null) {
            NewsPreferences.putString("lat", String.valueOf(location.getLatitude()));
            NewsPreferences.putString("lng", String.valueOf(location.getLongitude()));
        }
    }

    /**
     * Either coarse or fine permission passes this check.
     */
    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the last known position at once, then asks for one fresh fix.
     */
    public static void refresh(Context context) {
        if (context == null || !hasPermission(context)) {
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider;
        // The network provider is preferred when both are on; with neither enabled, nothing is
        // saved and no update is requested.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        try {
            save(manager.getLastKnownLocation(provider));
            if (listener == null) {
                listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        save(location);
                        manager.removeUpdates(this);
                        // Clears the field only if it still points to this listener, so a newer
                        // listener created after a release is left alone.
                        if (listener == this) {
                            listener = null;
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException ignored) {
            listener = null;
        }
    }

    /**
     * Stops a pending fix request (on exit).
     */
    public static void release(Context context) {
        if (listener == null || context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }
}
