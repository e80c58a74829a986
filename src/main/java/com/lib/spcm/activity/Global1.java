package com.lib.spcm.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class Global1 {
    // Ads are shown only while a network connection is active.
    static boolean canShowAds(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
