/*
 * Describes the current Wi-Fi connection as a WifiItem, including its captive-portal and internet
 * state, using WifiManager and ConnectivityManager. One instance is kept per application context
 * and rebuilt when a different one is passed. getCurrentWifi reads the connection info, finds the
 * Wi-Fi network among all networks and marks the item by that network's capabilities. getNetState
 * reports the legacy detailed state.
 */
package dxoptimizer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.daldato.wifimgr.model.WifiItem;

/**
 * The device's current Wi-Fi state.
 */
public class WifiStateManager {
    /**
     * The shared instance; getInstance is synchronized, so concurrent first calls build only one.
     */
    private static WifiStateManager instance;

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    private WifiStateManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** One shared instance for the application. */
    public static synchronized WifiStateManager getInstance(Context context) {
        // A different application context from the stored one replaces the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WifiStateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The connected network, or null. A captive portal gives redirectType 1 and the portal's
     * address; no validated internet gives redirectType -1 and speed 0.
     */
    @SuppressWarnings("deprecation")
    public WifiItem getCurrentWifi() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no configured network is current, so there is nothing to
        // describe.
        if (!wifiManager.isWifiEnabled() || info == null || info.getNetworkId() == -1) {
            return null;
        }
        WifiItem wifi = new WifiItem(info, context);
        NetworkCapabilities capabilities = null;
        LinkProperties linkProperties = null;
        // Keeps the last Wi-Fi transport network found, so with several Wi-Fi networks the last
        // one in getAllNetworks wins.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities candidate = connectivityManager.getNetworkCapabilities(network);
            if (candidate != null && candidate.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                capabilities = candidate;
                linkProperties = connectivityManager.getLinkProperties(network);
            }
        }
        // A captive portal takes priority over validation: a portal network gets redirectType 1
        // even if it is also validated, and its speed is left as WifiItem set it.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            wifi.redirectType = 1;
            if (linkProperties != null && linkProperties.getCaptivePortalApiUrl() != null) {
                wifi.redirectUrl = linkProperties.getCaptivePortalApiUrl().toString();
            }
        } else if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            wifi.redirectType = -1;
            wifi.speed = 0;
        }
        return wifi;
    }

    /** The Wi-Fi network's NetworkInfo.DetailedState ordinal. */
    @SuppressWarnings("deprecation")
    public int getNetState() {
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as DISCONNECTED, so callers always get an ordinal.
        return (network == null ? NetworkInfo.DetailedState.DISCONNECTED : network.getDetailedState()).ordinal();
    }
}
