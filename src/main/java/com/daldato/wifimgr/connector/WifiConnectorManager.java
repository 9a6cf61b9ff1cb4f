/*
 * Recognizes the four listed operator hotspot SSIDs, but only on open networks, so a secured
 * network with one of those names gives false.
 */
package com.daldato.wifimgr.connector;

import com.daldato.wifimgr.model.WifiItem;

public class WifiConnectorManager {

    /**
     * 运营商热点: the mobile operators' open public hotspots, which need the operator's own login.
     */
    public static boolean isOperatorWifi(String ssid, int safeLevel) {
        return safeLevel == WifiItem.TYPE_NO_PASSWD
                && ("ChinaNet".equals(ssid) || "CMCC".equals(ssid) || "CMCC-WEB".equals(ssid)
                        || "ChinaUnicom".equals(ssid));
    }
}
