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
    @SuppressLint("MissingPermission")
    public void getCurrentLocation(Activity activity) {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(activity, found -> { if (found != null) location = found; });
    }

    public Location getLocation() {
        return location;
    }
}
