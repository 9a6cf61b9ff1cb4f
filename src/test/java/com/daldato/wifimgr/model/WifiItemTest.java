/*
 * Pins down WifiItem, the list entry for one network. It covers how the entry is built from a scan
 * result, a saved configuration or the current connection, and how server, scan, password and
 * check results are merged into it. It also fixes the rules that decide whether and how the entry
 * can connect, its sort order, its Parcel round trip, its speed text and its safety class. The
 * item() helper makes bare entries whose BSSID is the SSID plus "-b", and each test sets only the
 * fields its rule reads.
 */
package com.daldato.wifimgr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Parcel;


import com.activeandroid.ActiveAndroid;
import com.daldato.wifimgr.DeviceState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiItemTest {

    static WifiItem item(String ssid, int safeLevel, int sigStrength) {
        WifiItem item = new WifiItem();
        item.ssid = ssid;
        item.bssid = ssid + "-b";
        item.safeLevel = safeLevel;
        item.sigStrength = sigStrength;
        return item;
    }

    @Test
    public void entriesFromScanSavedAndConnectionInfo() {
        DeviceState device = new DeviceState();
        // The capabilities string decides safeLevel: PSK gives TYPE_WPA, EAP gives TYPE_EAP, WEP
        // gives TYPE_WEP, and a string with none of these gives TYPE_NO_PASSWD.
        WifiItem scanned = new WifiItem(ShadowScanResult.newInstance("Cafe", "aa:bb", "[WPA2-PSK-CCMP][ESS]", -60, 2412));
        assertEquals("Cafe", scanned.ssid);
        assertEquals(WifiItem.TYPE_WPA, scanned.safeLevel);
        assertEquals(-60, scanned.sigStrength);
        assertEquals(2412, scanned.frequency);
        assertEquals(WifiItem.TYPE_EAP, new WifiItem(ShadowScanResult.newInstance("Corp", "b", "[WPA2-EAP-CCMP]", -60, 2412)).safeLevel);
        assertEquals(WifiItem.TYPE_WEP, new WifiItem(ShadowScanResult.newInstance("Old", "c", "[WEP]", -60, 2412)).safeLevel);
        assertEquals(WifiItem.TYPE_NO_PASSWD, new WifiItem(ShadowScanResult.newInstance("Free", "d", "[ESS]", -60, 2412)).safeLevel);

        int homeId = device.save("Home", false);
        device.save("Free", true);
        for (WifiConfiguration saved : device.wifiManager.getConfiguredNetworks()) {
            WifiItem item = new WifiItem(saved);
            // Read back from its configuration, Home is TYPE_WPA and saved, while the open Free
            // comes back as TYPE_NO_PASSWD and not saved.
            assertEquals(saved.networkId == homeId, item.isSaved());
            assertEquals(saved.networkId == homeId ? WifiItem.TYPE_WPA : WifiItem.TYPE_NO_PASSWD, item.safeLevel);
            assertTrue(item.equalsWifiConfiguration(saved));
            // A second item built from the same configuration is found in a set, so equals and
            // hashCode agree for configuration-built items. The scanned Cafe item matches neither
            // configuration.
            assertTrue(new HashSet<>(Arrays.asList(item)).contains(new WifiItem(saved)));
            assertFalse(scanned.equalsWifiConfiguration(saved));
        }

        device.wifi(NetworkInfo.DetailedState.CONNECTED, "Home", "11:22", homeId);
        WifiItem connected = new WifiItem(device.wifiManager.getConnectionInfo(), device.context);
        assertEquals("Home", connected.ssid);
        assertEquals("11:22", connected.bssid);
        assertTrue(connected.isConnected);
        assertTrue(connected.isSaved());
        assertEquals(WifiItem.TYPE_WPA, connected.safeLevel);

        // A network id that no saved configuration has leaves the connected item unsaved and
        // TYPE_UNKNOWN, because no configuration supplies its security.
        device.wifi(NetworkInfo.DetailedState.CONNECTED, "Home", "11:22", homeId + 10);
        WifiItem unsaved = new WifiItem(device.wifiManager.getConnectionInfo(), device.context);
        assertFalse(unsaved.isSaved());
        assertEquals(WifiItem.TYPE_UNKNOWN, unsaved.safeLevel);
    }

    @Test
    public void mergesServerScanPasswordAndCheckInfo() {
        WifiItem local = item("Cafe", WifiItem.TYPE_WPA, -70);
        local.password = "mine";
        local.passwordGetWay = 1;
        WifiItem server = item("Cafe", WifiItem.TYPE_WPA, -40);
        server.password = "theirs";
        server.passwordGetWay = 2;
        server.speed = 100;
        server.isSeller = true;
        // With a local passwordGetWay of 1, "mine" is kept over the server password, while speed
        // and isSeller are taken from the server.
        local.replaceServerInfo(server);
        assertEquals("mine", local.password);
        assertEquals(100, local.speed);
        assertTrue(local.isSeller);
        server.speed = 5;
        server.redirectType = 1;
        local.passwordGetWay = 2;
        // Once the local passwordGetWay is 2, the server password replaces the local one. A lower
        // server speed of 5 leaves 100 in place, and redirectType 1 is copied.
        local.replaceServerInfo(server);
        assertEquals("theirs", local.password);
        assertEquals(100, local.speed);
        assertEquals(1, local.redirectType);
        server.redirectType = 0;
        // A server redirectType of 0 does not clear the stored 1.
        local.replaceServerInfo(server);
        assertEquals(1, local.redirectType);

        local.replaceScanInfo(server);
        assertEquals(-40, local.sigStrength);
        assertEquals("Cafe-b", local.bssid);
        WifiItem pwd = item("Cafe", WifiItem.TYPE_WPA, -40);
        pwd.password = "located";
        pwd.passwordGetWay = 3;
        // passwordGetWay 3 is the value isUsingLocatingPwd reports as true.
        local.replacePasswordInfo(pwd);
        assertEquals("located", local.password);
        assertTrue(local.isUsingLocatingPwd());
        WifiItem check = item("Cafe", WifiItem.TYPE_WPA, -40);
        check.redirectUrl = "http://localhost/login";
        check.speed = 0;
        check.redirectType = -1;
        // speed 0 together with redirectType -1 is what marks the internet as unavailable.
        local.replaceCheckInfo(check);
        assertEquals("http://localhost/login", local.redirectUrl);
        assertTrue(local.isInternetUnavailable());
    }

    @Test
    public void connectabilityAndStateRules() {
        WifiItem open = item("Free", WifiItem.TYPE_NO_PASSWD, -50);
        assertTrue(open.isNeedNotPasswd());
        assertTrue(open.canConnect());
        assertTrue(open.canConnectExceptOperator());
        // Connection types as asserted in this test: 0 for saved, 1 for a password from the
        // server, 2 for open, and 3 for locked with nothing to use.
        assertEquals(2, open.getConnectionType());
        // Open networks ignore setIsSaved(true) and stay unsaved.
        open.setIsSaved(true);
        assertFalse(open.isSaved());

        // This open SSID is handled apart from other open ones: it is not treated as needing no
        // password and it fails canConnectExceptOperator, yet canConnect still holds.
        WifiItem operator = item("CMCC", WifiItem.TYPE_NO_PASSWD, -50);
        assertFalse(operator.isNeedNotPasswd());
        assertFalse(operator.canConnectExceptOperator());
        assertTrue(operator.canConnect());

        WifiItem locked = item("Lock", WifiItem.TYPE_WPA, -50);
        assertFalse(locked.canConnect());
        assertTrue(locked.needInputPassword());
        assertTrue(locked.canCrack());
        assertEquals(3, locked.getConnectionType());
        locked.password = "x";
        locked.passwordGetWay = 2;
        assertTrue(locked.isPwdFromServer());
        assertFalse(locked.isUsingLocatingPwd());
        // A server password (passwordGetWay 2) moves the item from type 3 to type 1, after which
        // it needs neither input nor cracking. Saving it then gives type 0.
        assertEquals(1, locked.getConnectionType());
        assertFalse(locked.canCrack());
        assertFalse(locked.needInputPassword());
        locked.setIsSaved(true);
        assertEquals(0, locked.getConnectionType());

        WifiItem eap = item("Corp", WifiItem.TYPE_EAP, -50);
        eap.password = "x";
        // EAP still needs input even with a password set, and it fails both
        // canConnectExceptOperator and canCrack.
        assertTrue(eap.needInputPassword());
        assertFalse(eap.canConnectExceptOperator());
        assertFalse(eap.canCrack());

        WifiItem weak = item("Far", WifiItem.TYPE_WPA, -67);
        // The strength cut falls between -67 and -66: -67 is not good and -66 is. A new item has
        // no signal strength at all.
        assertFalse(weak.hasGoodStrength());
        assertTrue(item("Near", WifiItem.TYPE_WPA, -66).hasGoodStrengthAndNetAvailable());
        assertFalse(new WifiItem().hasSigStrength());
        weak.redirectType = -1;
        // redirectType -1 alone does not make isInternetUnavailable true when speed was never set
        // to 0.
        assertFalse(weak.isInternetUnavailable());
        weak.redirectType = 1;
        assertTrue(weak.isRedirectNotlogin());
        // A redirect counts as not logged in only until isRedirectLogin is set.
        weak.isRedirectLogin = true;
        assertFalse(weak.isRedirectNotlogin());

        WifiItem sameNetwork = item("Far", WifiItem.TYPE_WPA, -30);
        sameNetwork.bssid = "other";
        // Equality uses SSID and safeLevel. A different BSSID and signal still compare equal, but
        // a different safeLevel does not.
        assertEquals(weak, sameNetwork);
        assertNotEquals(weak, item("Far", WifiItem.TYPE_WEP, -30));
        assertEquals(weak.hashCode(), sameNetwork.hashCode());

        // getPoiType returns 3 until poiType is set.
        assertEquals(3, weak.getPoiType());
        weak.poiType = 1;
        assertEquals(1, weak.getPoiType());
    }

    @Test
    public void wifiListOrder() {
        WifiItem connected = item("Connected", WifiItem.TYPE_WPA, -90);
        connected.isConnected = true;
        WifiItem lockedStrong = item("LockedStrong", WifiItem.TYPE_WPA, -40);
        WifiItem lockedWeak = item("LockedWeak", WifiItem.TYPE_WPA, -80);
        WifiItem weakOpen = item("WeakOpen", WifiItem.TYPE_NO_PASSWD, -80);
        WifiItem saved = item("Saved", WifiItem.TYPE_WPA, -60);
        saved.setIsSaved(true);
        WifiItem savedBetter = item("SavedBetter", WifiItem.TYPE_WPA, -65);
        savedBetter.setIsSaved(true);
        savedBetter.quality = 5;
        WifiItem withPassword = item("WithPassword", WifiItem.TYPE_WPA, -50);
        withPassword.password = "x";
        WifiItem open = item("Open", WifiItem.TYPE_NO_PASSWD, -40);
        WifiItem offline = item("Offline", WifiItem.TYPE_NO_PASSWD, -30);
        offline.redirectType = -1;
        offline.speed = 0;

        List<WifiItem> list = new ArrayList<WifiItem>(Arrays.asList(
                lockedWeak, open, weakOpen, offline, withPassword, saved, lockedStrong, savedBetter, connected));
        // The connected entry comes first even at -90. Next come the saved ones, with the
        // quality-5 entry ahead of the stronger one, then the entry with a password. Open entries
        // follow: the offline one sorts after Open despite its -30, and the weak -80 one comes
        // after both. Locked entries come last, ordered by strength.
        Collections.sort(list);
        assertEquals(Arrays.asList(connected, savedBetter, saved, withPassword, open, offline, weakOpen,
                lockedStrong, lockedWeak), list);
    }

    @Test
    public void travelsThroughParcel() {
        WifiItem item = item("Cafe", WifiItem.TYPE_WPA, -55);
        item.password = "pw";
        item.setIsSaved(true);
        item.speed = 2048;
        item.redirectType = 1;
        item.hasAd = true;
        item.quality = 7;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WifiItem copy = WifiItem.CREATOR.createFromParcel(parcel);
        // The copy equals the original and keeps the password, saved flag, speed, redirectType and
        // hasAd, but quality reads back as -1 instead of 7.
        assertEquals(item, copy);
        assertEquals("Cafe-b", copy.bssid);
        assertEquals("pw", copy.password);
        assertTrue(copy.isSaved());
        assertEquals(2048, copy.speed);
        assertEquals(1, copy.redirectType);
        assertTrue(copy.hasAd);
        assertEquals(-1, copy.quality);
    }

    @Test
    public void speedAsText() {
        WifiItem item = new WifiItem();
        item.speed = 512;
        // Below 1024 the count is shown as whole bytes. 2048 / 1024 = 2.0 gives KB/s and 3145728 /
        // 1048576 = 3.0 gives MB/s, each with one decimal.
        assertEquals("512B/s", item.getFormatSpeed());
        item.speed = 2048;
        assertEquals("2.0KB/s", item.getFormatSpeed());
        item.speed = 3 * 1024 * 1024;
        assertEquals("3.0MB/s", item.getFormatSpeed());
    }

    @Test
    public void safeClassFromRulesThenStoredResult() {
        WifiItem wep = item("Old", WifiItem.TYPE_WEP, -50);
        // With no stored results: WEP is middle, WPA is high, the special open SSID is high, and a
        // plain open network is low unless its redirectType is 1.
        assertEquals(WifiItem.SAFE_MIDDLE, wep.getSafeClass());
        assertEquals(WifiItem.SAFE_HIGH, item("Home", WifiItem.TYPE_WPA, -50).getSafeClass());
        assertEquals(WifiItem.SAFE_HIGH, item("CMCC", WifiItem.TYPE_NO_PASSWD, -50).getSafeClass());
        WifiItem open = item("Free", WifiItem.TYPE_NO_PASSWD, -50);
        assertEquals(WifiItem.SAFE_LOW, open.getSafeClass());
        open.redirectType = 1;
        assertEquals(WifiItem.SAFE_HIGH, open.getSafeClass());

        // Rows in the TestSafe table override the rules when ssid and safe_level both match:
        // test_safe_level 0 gives high, -1 gives middle and 5 gives low.
        ContentValues row = new ContentValues();
        row.put("ssid", "Old");
        row.put("safe_level", WifiItem.TYPE_WEP);
        row.put("test_safe_level", 0);
        ActiveAndroid.getDatabase().insert("TestSafe", null, row);
        row.put("ssid", "Home");
        row.put("safe_level", WifiItem.TYPE_WPA);
        row.put("test_safe_level", -1);
        ActiveAndroid.getDatabase().insert("TestSafe", null, row);
        row.put("ssid", "CMCC");
        row.put("safe_level", WifiItem.TYPE_NO_PASSWD);
        row.put("test_safe_level", 5);
        ActiveAndroid.getDatabase().insert("TestSafe", null, row);
        assertEquals(WifiItem.SAFE_HIGH, wep.getSafeClass());
        assertEquals(WifiItem.SAFE_MIDDLE, item("Home", WifiItem.TYPE_WPA, -50).getSafeClass());
        assertEquals(WifiItem.SAFE_LOW, item("CMCC", WifiItem.TYPE_NO_PASSWD, -50).getSafeClass());
        // Old with TYPE_NO_PASSWD matches no row, because the stored row is WEP, so the
        // open-network rule gives low.
        assertEquals(WifiItem.SAFE_LOW, item("Old", WifiItem.TYPE_NO_PASSWD, -50).getSafeClass());
    }
}
