package com.lansano.primetimemagnet.LocationUtil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * The last known location through Play Services' fused location. The context passed in is
 * the activity, which takes the GoogleApiClient's connection callbacks.
 */
public class LocationHelper {

    private final Context context;
    private GoogleApiClient mGoogleApiClient;
    private boolean isPermissionGranted;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /** Notes whether a location permission is held; getLocation reads nothing without one. */
    public void checkpermission() {
        isPermissionGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** Builds the client once and connects it; onConnected then reads the location. */
    public void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) context)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) context)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    public Location getLocation() {
        checkpermission();
        if (!isPermissionGranted || mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    public void connectApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
}
