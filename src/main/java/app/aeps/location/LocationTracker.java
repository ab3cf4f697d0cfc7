/*
 * Finds a last known location once, in the constructor. canGetLocation needs the fine location
 * permission and at least one enabled provider. Only then is GPS asked, with the network provider
 * as the fallback.
 */
package app.aeps.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, from GPS or else the network provider.
 */
public class LocationTracker {
    public boolean canGetLocation;
    public Location location;
    public double latitude;
    public double longitude;

    public LocationTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The permission is checked first, so with permission denied the providers are never
        // queried.
        canGetLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (canGetLocation) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // location stays null when neither provider has a cached fix, even though
            // canGetLocation is true, so callers must check it.
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }
}
