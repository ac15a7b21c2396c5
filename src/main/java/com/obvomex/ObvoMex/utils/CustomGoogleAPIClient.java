package com.obvomex.ObvoMex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

/**
 * The device's current location, fetched through Google Play services' fused provider.
 */
public class CustomGoogleAPIClient {

    private static CustomGoogleAPIClient instance;
    private Location location;

    public static synchronized CustomGoogleAPIClient getInstance() {
        if (instance == null) instance = new CustomGoogleAPIClient();
        return instance;
    }

    /** Called once both location permissions are granted. */
    public void getCurrentLocation(Activity activity) {
        getCurrentLocation(activity, null);
    }

    /** The same, then runs onDone (if any) once the fetch has ended, with a location or without. */
    @SuppressLint("MissingPermission")
    public void getCurrentLocation(Activity activity, Runnable onDone) {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(activity, found -> { if (found != null) location = found; })
                .addOnCompleteListener(activity, task -> { if (onDone != null) onDone.run(); });
    }

    public Location getLocation() {
        return location;
    }
}
