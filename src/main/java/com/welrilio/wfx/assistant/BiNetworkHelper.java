/*
 * Gathers network facts for BI reporting. reportNetwork pushes the current network type as a user
 * property. The other methods answer yes/no questions from the app's manifest meta-data, the JVM
 * proxy properties and the active network's capabilities, and none of them keeps state.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.bytedancebi.BiReporter;
import com.welrilio.wfx.core.util.NetworkUtil;

/** Network facts for BI: network type, offline build (meta-data {@code offline}), proxy and VPN. */
public class BiNetworkHelper {
    public static void reportNetwork(Context context) {
        BiReporter.setUserProperty("da_network_type", NetworkUtil.getNetworkType(context));
    }

    public static boolean isOffline(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block or a missing key reads as false.
            return meta != null && meta.getBoolean("offline");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An HTTP proxy is set; with alsoHttps, an HTTPS proxy counts too. */
    public static boolean hasProxy(Context context, boolean alsoHttps) {
        // Only the JVM proxy properties are read; the context is unused.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || (alsoHttps && !TextUtils.isEmpty(System.getProperty("https.proxyHost")));
    }

    public static boolean hasVpn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // No connectivity service, no active network or no capabilities all give false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
