/*
 * Sets the Wi-Fi and connectivity state the app reads, through Robolectric shadows of the
 * application's WifiManager and ConnectivityManager. save adds saved networks, wifi sets the Wi-Fi
 * NetworkInfo and connection info, and checks registers a Wi-Fi Network with its capabilities and
 * link properties. checks reads the NetworkInfo that wifi set, so wifi must be called first.
 */
package com.daldato.wifimgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Plays the device's Wi-Fi part through Robolectric's shadows, for the tests and the start.
 */
@SuppressWarnings("deprecation")
public class DeviceState {
    /**
     * All three fields come from the same Robolectric application, so the shadows changed here are
     * the ones the app reaches through getApplicationContext.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    public final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    public final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Saves a network, open or with a WPA password; returns its network id. */
    public int save(String ssid, boolean open) {
        WifiConfiguration configuration = new WifiConfiguration();
        // Quoted the way MainActivity's one-click configuration stores SSIDs.
        configuration.SSID = "\"" + ssid + "\"";
        configuration.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
        // Returns the id the shadow WifiManager assigns; StartApp keeps it to connect by name.
        return wifiManager.addNetwork(configuration);
    }

    /** Wi-Fi's network in that state, with its connection info while it is not disconnected. */
    public void wifi(NetworkInfo.DetailedState state, String ssid, String bssid, int networkId) {
        // Only CONNECTED marks the NetworkInfo as connected. Other states such as CONNECTING are
        // available but not connected, which is the case MainActivity's connecting branch reads.
        NetworkInfo network = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A disconnected state leaves the new WifiInfo without an SSID, BSSID or network id.
        if (state != NetworkInfo.DetailedState.DISCONNECTED) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setNetworkId(networkId);
        }
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** The connected Wi-Fi network's checks: internet validated or not, a captive portal or not. */
    public void checks(boolean internet, boolean portal, String portalUrl) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // WifiStateManager picks its network by this Wi-Fi transport.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        if (portal) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        // Every call adds another network with id 100; WifiStateManager keeps the last Wi-Fi one
        // it finds.
        Network network = ShadowNetwork.newInstance(100);
        // Registered with the current Wi-Fi NetworkInfo, which is why wifi must run before checks.
        shadowOf(connectivityManager).addNetwork(network,
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities);
        // Link properties are always set, so without a portal address getCaptivePortalApiUrl
        // returns null and the whole object is never missing.
        LinkProperties link = new LinkProperties();
        if (portalUrl != null) {
            link.setCaptivePortalApiUrl(Uri.parse(portalUrl));
        }
        shadowOf(connectivityManager).setLinkProperties(network, link);
    }
}
