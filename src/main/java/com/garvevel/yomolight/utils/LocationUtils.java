/*
 * Returns the last location the system knows from GPS, from the network, or from the best enabled
 * provider. No new fix is requested. Every path goes through getLastKnown, which returns null
 * instead of throwing.
 */
package com.garvevel.yomolight.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location from the system, or null when there is none or the app may not read it.
 */
public class LocationUtils {

    public static Location getGPSLocation(Context context) {
        return getLastKnown(context, LocationManager.GPS_PROVIDER);
    }

    public static Location getNetWorkLocation(Context context) {
        return getLastKnown(context, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The last known location of the best enabled provider for the criteria.
     */
    public static Location getBestLocation(Context context, Criteria criteria) {
        LocationManager manager = getManager(context);
        if (manager == null) {
            return null;
        }
        if (criteria == null) {
            // A null criteria becomes an empty Criteria with no requirements.
            criteria = new Criteria();
        }
        // true limits the choice to enabled providers, and the result is null when none fits.
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return null;
        }
        return getLastKnown(context, provider);
    }

    private static LocationManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location getLastKnown(Context context, String provider) {
        LocationManager manager = getManager(context);
        if (manager == null) {
            return null;
        }
        try {
            if (!manager.isProviderEnabled(provider)) {
                return null;
            }
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
