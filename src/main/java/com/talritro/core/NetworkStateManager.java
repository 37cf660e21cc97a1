/*
 * One shared instance answers whether the device has an active, connected network. The answer is
 * read afresh on each call from the system connectivity service, through the app's context.
 */
package com.talritro.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talritro.App;

public class NetworkStateManager {
    private static final NetworkStateManager instance = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
