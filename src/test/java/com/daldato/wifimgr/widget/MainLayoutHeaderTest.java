/*
 * Exercises MainLayoutHeader on a bare activity with a DxTitleBar attached. Each test sets device
 * state first and then calls setStatus, which picks the shown text, colours and sizes from that
 * state. Timed effects, such as hiding the connected mark or showing the speed, appear only after
 * the main looper is advanced. The last tests cover the wave drawn for bubble progress and the web
 * page screen that the header's links open.
 */
package com.daldato.wifimgr.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.optimizer.ui.DxTitleBar;
import com.daldato.wifimgr.DeviceState;
import com.daldato.wifimgr.activity.FragWebViewActivity;
import com.daldato.wifimgr.ad.HomeAdService;
import com.daldato.wifimgr.model.AdModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainLayoutHeaderTest {
    private final DeviceState device = new DeviceState();
    private Activity activity;
    private MainLayoutHeader header;
    private DxTitleBar titleBar;
    private TextView status;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        header = new MainLayoutHeader(activity, null);
        activity.setContentView(header);
        titleBar = new DxTitleBar(activity, null);
        // The header writes its title text into this bar in the onTitleStateChanged checks.
        header.setTitleBar(titleBar);
        status = (TextView) header.findViewById(R.id.wifi_connected_status);
    }

    private int visibility(int id) {
        return header.findViewById(id).getVisibility();
    }

    private String string(int resId) {
        return activity.getString(resId);
    }

    @Test
    public void newConnectionShowsMarkThenHidesIt() {
        device.wifi(DetailedState.CONNECTED, "Home", "11:22", 1);
        device.checks(true, false, null);
        header.setSSID("Home");
        // A connected status swaps the status text for the connected mark and the speed row.
        header.setStatus(R.string.wifimgr_connected);
        assertEquals(View.VISIBLE, visibility(R.id.connected_icon));
        assertEquals(View.GONE, visibility(R.id.wifi_connected_status));
        assertEquals(View.VISIBLE, visibility(R.id.wifi_speed_wrapper));
        // Two seconds later the mark is gone, and the SSID given earlier is kept as connectedSsid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, visibility(R.id.connected_icon));
        assertEquals("Home", header.connectedSsid);

        // State 0 puts the connected prefix and the SSID in the title; state 1 puts the app name.
        header.onTitleStateChanged(0);
        assertEquals(string(R.string.wifimgr_connected) + "Home", titleBar.getText().toString());
        header.onTitleStateChanged(1);
        assertEquals(string(R.string.app_name), titleBar.getText().toString());

        // The speed update is posted, so the looper is drained before the text is read, showing
        // 2048 as 2.0KB/s and 512 as 512B/s.
        header.onSpeedUpdate(true, 2048, 512);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("↓2.0KB/s ↑512B/s", ((TextView) header.findViewById(R.id.wifi_speed)).getText().toString());
    }

    @Test
    public void portalAndNoInternet() {
        device.wifi(DetailedState.CONNECTED, "Cafe", "11:23", 1);
        device.checks(false, true, "http://localhost/portal");
        // With these check results, a connected status becomes the redirect hint.
        header.setStatus(R.string.wifimgr_connected);
        assertEquals(string(R.string.wifimgr_redirect_hint), status.getText().toString());

        // For this saved open SSID, the operator prompt in the warning colour takes over, even
        // though the check results still point to the portal.
        device.wifi(DetailedState.CONNECTED, "CMCC", "11:24", device.save("CMCC", true));
        header.setStatus(R.string.wifimgr_connected);
        assertEquals(string(R.string.operator_click_to_connect), status.getText().toString());
        assertEquals(activity.getColor(R.color.connect_status_warn), status.getCurrentTextColor());

        // Checks with neither flag set show the no-internet text with its icon, also in the
        // warning colour.
        device.checks(false, false, null);
        header.setStatus(R.string.wifimgr_connected);
        assertEquals(string(R.string.internet_unavailable), status.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.wifi_connected_status_icon));
        assertEquals(activity.getColor(R.color.connect_status_warn), status.getCurrentTextColor());
    }

    @Test
    public void notConnectedStates() {
        float small = activity.getResources().getDimension(R.dimen.main_layout_header_status_text);
        float big = activity.getResources().getDimension(R.dimen.main_layout_header_status_text_big);
        header.setSSID("Old");
        header.setStatus(R.string.wifimgr_one_click);
        assertEquals(string(R.string.wifimgr_one_click), status.getText().toString());
        assertEquals(View.GONE, visibility(R.id.wifimgr_main_layout_connected_ssid));
        // One-click uses the big text size and hides the SSID line; connecting, below, switches to
        // the small size.
        assertEquals(big, status.getTextSize(), 0);

        header.setStatus(R.string.wifimgr_connecting);
        assertEquals(string(R.string.wifimgr_connecting), status.getText().toString());
        assertEquals(small, status.getTextSize(), 0);

        header.setStatus(R.string.wifimgr_go_to_map);
        // With the map status, title state 0 joins the not-connected text and the map hint with a
        // comma.
        header.onTitleStateChanged(0);
        assertEquals(string(R.string.not_connect) + "," + string(R.string.wifimgr_go_to_map), titleBar.getText().toString());
        // A one-click request after the map status leaves the map text in place.
        header.setStatus(R.string.wifimgr_one_click);
        assertEquals(string(R.string.wifimgr_go_to_map), status.getText().toString());

        header.setStatus(R.string.wifimgr_switch_btn_open);
        assertEquals(string(R.string.wifimgr_switch_btn_open), status.getText().toString());
        assertEquals(big, status.getTextSize(), 0);
    }

    @Test
    public void cornerAdForTheCurrentBssid() {
        // The ad shows only while the connection is up, Wi-Fi is enabled and the BSSID matches the
        // registered one; refreshHomeAd re-checks each of these.
        HomeAdService.setHomeAd("ad:01", "http://localhost/ad");
        device.wifi(DetailedState.CONNECTED, "Shop", "ad:01", 1);
        device.checks(true, false, null);
        header.setStatus(R.string.wifimgr_connected);
        View ad = header.findViewById(R.id.main_layout_header_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The view's tag carries the AdModel whose clickUrl a click would open.
        assertEquals("http://localhost/ad", ((AdModel) ad.getTag()).clickUrl);

        device.wifi(DetailedState.DISCONNECTING, "Shop", "ad:01", 1);
        header.refreshHomeAd();
        assertEquals(View.GONE, ad.getVisibility());
        device.wifi(DetailedState.CONNECTED, "Shop", "ad:01", 1);
        device.wifiManager.setWifiEnabled(false);
        header.refreshHomeAd();
        assertEquals(View.GONE, ad.getVisibility());
        device.wifiManager.setWifiEnabled(true);
        header.refreshHomeAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        device.wifi(DetailedState.CONNECTED, "Other", "ad:02", 1);
        header.refreshHomeAd();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleProgressDrawsWaveWithSnapshot() {
        header.setSSID("Home");
        header.setStatus(R.string.wifimgr_connecting);
        // Pending main-looper work runs before the wave view is looked up and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        WaveView wave = (WaveView) header.findViewById(R.id.main_layout_header_wave_view);
        header.setBubbleProgress(0.5f);
        assertTrue(wave.hasBubbleViewCache());
        Bitmap drawn = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(drawn));
        // At half progress the top-left pixel stays transparent and a pixel near the bottom is
        // painted, so the fill rises from the bottom.
        assertEquals(0, drawn.getPixel(1, 1));
        assertNotEquals(0, drawn.getPixel(1, wave.getHeight() - 2));
        // resetWave drops the cached bubble snapshot that setBubbleProgress created.
        header.resetWave();
        assertTrue(!wave.hasBubbleViewCache());
    }

    @Test
    public void webPageScreenLoadsUrlAndShowsTitle() {
        Intent intent = new Intent(activity, FragWebViewActivity.class)
                .putExtra("extra.url", "http://localhost/page").putExtra("extra.webtitle", true);
        Activity page = Robolectric.buildActivity(FragWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面");
        assertEquals("页面", ((TextView) page.findViewById(R.id.title_bar)).getText().toString());
    }
}
