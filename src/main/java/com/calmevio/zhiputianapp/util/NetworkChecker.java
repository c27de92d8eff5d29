/*
 * Reports whether the device has an active network that the system marks available, reaching the
 * service through the application context.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a missing service and no
        // active network both yield false.
        ConnectivityManager cm = (ConnectivityManager)this.context.getApplicationContext().getSystemService("connectivity");
        if(cm == null) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        }
    }
}
