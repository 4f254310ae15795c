// Stand-in for Play services' fused location provider: hands on to the platform LocationManager
// (GPS for high accuracy, else network); the newest known fix of the two is the last location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * No connected client is needed here, unlike the fused provider, which refuses calls on an
     * unconnected client.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = manager(client);
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Updates come until removeLocationUpdates; the last known fix, if any, is delivered first
     * (posted), as the fused provider answers with its current fix.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, platformListener);
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // fastestInterval is not passed on here, and any priority other than high accuracy falls
        // back to the network provider.
        manager(client).requestLocationUpdates(provider, request.interval, request.smallestDisplacement,
                platformListener, Looper.getMainLooper());
        final Location last = getLastLocation(client);
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.get(listener) == platformListener) {
                        listener.onLocationChanged(last);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            manager(client).removeUpdates(platformListener);
        }
    }
}
