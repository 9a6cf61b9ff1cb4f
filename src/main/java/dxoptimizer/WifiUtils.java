/*
 * Static helpers strip SSID quotes and map a scan capability string or a saved configuration to a
 * WifiItem.TYPE_* security level. The instance methods use the application's WifiManager and
 * ConnectivityManager to check the current connection and look up saved networks. Instances follow
 * the same one-per-application-context rule as WifiStateManager.
 */
package dxoptimizer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.daldato.wifimgr.model.WifiItem;

import java.util.List;

/**
 * Wi-Fi helpers: SSID text, security types, and the device's saved and connected networks.
 */
public class WifiUtils {
    private static WifiUtils instance;

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    private WifiUtils(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** One shared instance for the application. */
    public static synchronized WifiUtils getInstance(Context context) {
        // A different application context from the stored one replaces the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WifiUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** The SSID without its surrounding double quotes. */
    public static String removeQuotes(String ssid) {
        // Strips only a matching pair: "Home" in quotes becomes Home, while a single quote
        // character or a quote at one end only comes back unchanged. Null passes through.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** WifiItem.TYPE_* from a scan result's capabilities. */
    public static int getSafeLevel(String capabilities) {
        // Order matters: enterprise capability strings also contain WPA, so EAP is tested first.
        // [WPA2-EAP-CCMP] gives TYPE_EAP, [WPA2-PSK-CCMP] TYPE_WPA, [WEP] TYPE_WEP, and [ESS] or
        // null TYPE_NO_PASSWD.
        if (capabilities == null) {
            return WifiItem.TYPE_NO_PASSWD;
        } else if (capabilities.contains("EAP")) {
            return WifiItem.TYPE_EAP;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return WifiItem.TYPE_WPA;
        } else if (capabilities.contains("WEP")) {
            return WifiItem.TYPE_WEP;
        }
        return WifiItem.TYPE_NO_PASSWD;
    }

    /** WifiItem.TYPE_* from a saved network; TYPE_UNKNOWN for none. */
    @SuppressWarnings("deprecation")
    public static int getSafeLevel(WifiConfiguration configuration) {
        // Same precedence for saved networks: 802.1X key management, then PSK or SAE, then a WEP
        // key, else open. Unlike the string version, null gives TYPE_UNKNOWN here rather than
        // open.
        if (configuration == null) {
            return WifiItem.TYPE_UNKNOWN;
        } else if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return WifiItem.TYPE_EAP;
        } else if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
            return WifiItem.TYPE_WPA;
        } else if (configuration.wepKeys != null && configuration.wepKeys[0] != null) {
            return WifiItem.TYPE_WEP;
        }
        return WifiItem.TYPE_NO_PASSWD;
    }

    /** Whether Wi-Fi is connected to the network of that SSID. */
    @SuppressWarnings("deprecation")
    public boolean isConnectedTo(String ssid) {
        // Needs both a connected Wi-Fi NetworkInfo and a matching SSID. The connection's SSID is
        // compared without its quotes, so callers pass the bare name.
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = wifiManager.getConnectionInfo();
        return network != null && network.isConnected() && info != null && ssid != null
                && ssid.equals(removeQuotes(info.getSSID()));
    }

    /** The saved network with that id, or null. */
    @SuppressWarnings("deprecation")
    public WifiConfiguration getConfiguredNetwork(int networkId) {
        // A null saved-network list, or no network with that id, gives null.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.networkId == networkId) {
                    return configuration;
                }
            }
        }
        return null;
    }
}
