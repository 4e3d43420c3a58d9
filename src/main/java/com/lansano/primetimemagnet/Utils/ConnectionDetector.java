package com.lansano.primetimemagnet.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports online status by checking the mobile and Wi-Fi networks only.
 */
public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * Checks whether the mobile or the Wi-Fi network is connected
     * **/
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) _context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile or Wi-Fi radio return no info for that type
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only the CONNECTED state counts, so a network that is still connecting is treated as
        // offline.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);

    }

}
