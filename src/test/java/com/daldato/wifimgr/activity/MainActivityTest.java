/*
 * Drives the main screen under Robolectric. Each test first shapes the shared DeviceState (saved
 * networks, Wi-Fi state, connection checks) and the fake scan list. It then builds the activity
 * with start() and reads the header status, the network list, the title bar or the intent that was
 * started. Because start() builds a new activity each time, a test can change the device and call
 * it again to see the new state on screen.
 */
package com.daldato.wifimgr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.DeviceState;
import com.daldato.wifimgr.ad.HomeAdService;
import com.daldato.wifimgr.model.WifiItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh DeviceState for every test, since JUnit builds a new test instance for each method;
     * tests reach the Wi-Fi manager and saved networks through it.
     */
    private final DeviceState device = new DeviceState();
    private final List<ScanResult> scan = new ArrayList<ScanResult>();

    /**
     * Adds to the list instead of replacing it and hands the whole accumulated list to the shadow
     * each time, so three calls leave three networks visible. The BSSID is the SSID plus ":b".
     */
    private void visible(String ssid, String capabilities, int level) {
        scan.add(ShadowScanResult.newInstance(ssid, ssid + ":b", capabilities, level, 2412));
        shadowOf(device.wifiManager).setScanResults(scan);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.wifi_connected_status)).getText().toString();
    }

    /**
     * Returns the next activity the click started, or null if none; callers that only check side
     * effects ignore it.
     */
    private Intent clickBubble(MainActivity activity) {
        activity.findViewById(R.id.wifi_state_bubble_info).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithStatusAndSortedList() {
        int home = device.save("Home", false);
        device.wifi(DetailedState.DISCONNECTED, null, null, -1);
        visible("Locked", "[WPA2-PSK-CCMP]", -40);
        visible("Free", "[ESS]", -70);
        visible("Home", "[WPA2-PSK-CCMP]", -60);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.wifimgr_one_click), status(activity));
        ListView list = (ListView) activity.findViewById(R.id.wifi_list);
        // Checks start at position 1. Saved Home at -60 comes before open Free at -70, and Locked
        // sorts last even though its -40 is the strongest signal.
        assertEquals("Home", ((WifiItem) list.getItemAtPosition(1)).ssid);
        assertEquals("Free", ((WifiItem) list.getItemAtPosition(2)).ssid);
        assertEquals("Locked", ((WifiItem) list.getItemAtPosition(3)).ssid);

        clickBubble(activity);
        // With the one-click status, the bubble enables the network id that save() returned and
        // the status turns to connecting.
        assertEquals(home, (int) shadowOf(device.wifiManager).getLastEnabledNetwork().first);
        assertEquals(activity.getString(R.string.wifimgr_connecting), status(activity));
    }

    @Test
    public void bubbleRoutesWhereItsTextOffers() {
        device.wifi(DetailedState.DISCONNECTED, null, null, -1);
        visible("Locked", "[WPA2-PSK-CCMP]", -40);
        MainActivity activity = start();
        // No saved network is visible here, so the status offers the map and the click starts an
        // intent with a geo: URI.
        assertEquals(activity.getString(R.string.wifimgr_go_to_map), status(activity));
        assertEquals("geo", clickBubble(activity).getData().getScheme());

        device.wifiManager.setWifiEnabled(false);
        // Each device change below is followed by start(), so the new activity reads the changed
        // state.
        activity = start();
        assertEquals(activity.getString(R.string.wifimgr_switch_btn_open), status(activity));
        clickBubble(activity);
        assertTrue(device.wifiManager.isWifiEnabled());

        device.wifi(DetailedState.CONNECTED, "Cafe", "ca:fe", device.save("Cafe", false));
        // With these check results the status shows the redirect hint, and the click opens the web
        // page screen with the portal URL under extra.url.
        device.checks(false, true, "http://localhost/portal");
        activity = start();
        assertEquals(activity.getString(R.string.wifimgr_redirect_hint), status(activity));
        Intent login = clickBubble(activity);
        assertEquals(FragWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://localhost/portal", login.getStringExtra("extra.url"));

        // Once the checks report working internet, the bubble opens the system Wi-Fi settings
        // screen.
        device.checks(true, false, null);
        activity = start();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, clickBubble(activity).getAction());
    }

    @Test
    public void adClickOpensItsPage() {
        // The ad is registered for the BSSID that the test then connects to, so the header shows
        // it and its click opens the ad URL in the web page screen.
        HomeAdService.setHomeAd("sh:op", "http://localhost/ad");
        device.wifi(DetailedState.CONNECTED, "Shop", "sh:op", device.save("Shop", false));
        device.checks(true, false, null);
        MainActivity activity = start();
        activity.findViewById(R.id.main_layout_header_ad).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/ad", page.getStringExtra("extra.url"));
    }

    @Test
    public void titleFollowsScrollAndSpeedUpdatesEachSecond() {
        ShadowTrafficStats.setTotalRxBytes(1000);
        device.wifi(DetailedState.CONNECTED, "Home", "ho:me", device.save("Home", false));
        device.checks(true, false, null);
        // Thirty networks make the list long enough to scroll to position 10.
        for (int i = 0; i < 30; i++) {
            visible("Net" + i, "[WPA2-PSK-CCMP]", -50 - i);
        }
        MainActivity activity = start();
        TextView title = (TextView) activity.findViewById(R.id.title_bar);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.wifi_list);
        list.setSelection(10);
        // The title change is seen only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wifimgr_connected) + "Home", title.getText().toString());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());

        // 2048 more received bytes over the one second the looper is advanced give 2048 B/s, shown
        // as 2.0KB/s; sent bytes stay the same, so upload reads 0B/s.
        ShadowTrafficStats.setTotalRxBytes(1000 + 2048);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("↓2.0KB/s ↑0B/s", ((TextView) activity.findViewById(R.id.wifi_speed)).getText().toString());
    }
}
