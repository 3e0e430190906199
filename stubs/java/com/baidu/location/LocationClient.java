// Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): only the members this app calls.
// Fixes come from Android's LocationManager (GPS and network providers); coordinates are passed on as the
// device reports them, without a datum shift. Listeners are called on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * With a scan span of 1000 ms or more, a fix is delivered at once when the device reports one and
 * again every scan span; below that, one fix is delivered per start() or requestLocation(). When no
 * position is known after the wait, a fix of type TypeCriteriaException is delivered.
 */
public class LocationClient {
    private static final int ONE_SHOT_WAIT = 3000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;
    private Location lastLocation;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            if (started && pending) {
                schedule(0);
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

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = toBDLocation(currentFix());
            if (period() > 0) {
                schedule(period());
            } else {
                pending = false;
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        pending = true;
        long minTime = Math.max(period(), 1000);
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, minTime, 0f, updateListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: this source gives nothing
            }
        }
        schedule(currentFix() != null ? 0 : waitMillis());
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(updateListener);
    }

    /** Asks for a fix now; it arrives through the registered listeners. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        pending = true;
        schedule(currentFix() != null ? 0 : waitMillis());
    }

    private int period() {
        return option.scanSpan >= 1000 ? option.scanSpan : 0;
    }

    private int waitMillis() {
        return period() > 0 ? period() : ONE_SHOT_WAIT;
    }

    private void schedule(long delay) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    /** The newest of the last update and the providers' last known locations. */
    private Location currentFix() {
        Location best = lastLocation;
        for (String provider : providers()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        return best;
    }

    private BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (fix == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            location.setTime(format.format(new Date()));
            return location;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Gives the Android provider name here, where the SDK gives "wf", "cl" or "ll".
        location.setNetworkLocationType(gps ? null : fix.getProvider());
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setTime(format.format(new Date(fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis())));
        location.setRadius(fix.getAccuracy());
        location.setSpeed(fix.getSpeed() * 3.6f);
        if (option.isNeedAddress) {
            location.setAddress(new Address(addressOf(fix.getLatitude(), fix.getLongitude())));
        }
        return location;
    }

    /** First result of the platform geocoder, or "lat,lng" when it has none. */
    private String addressOf(double latitude, double longitude) {
        try {
            if (Geocoder.isPresent()) {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address address = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (line.length() > 0) {
                            line.append(", ");
                        }
                        line.append(address.getAddressLine(i));
                    }
                    if (line.length() > 0) {
                        return line.toString();
                    }
                }
            }
        } catch (Exception e) {
            // geocoder unavailable: fall back to the coordinates
        }
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
