/*
 * Builds the main screen from scan results and the connection state, and turns the header bubble's
 * clicks into Wi-Fi actions. onResume registers a receiver for Wi-Fi state, network state and scan
 * broadcasts that calls refresh, which rebuilds the sorted network list and picks one header
 * status. onResume also starts a once-a-second task that feeds traffic deltas to the header.
 * onPause undoes both, so the receiver and the task run only while the screen is resumed. The
 * header is the list's first row and the target for scroll, speed and status updates, and this
 * activity is its bubble click listener.
 */
package com.daldato.wifimgr.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.model.WifiItem;
import com.daldato.wifimgr.widget.MainLayoutHeader;

import dxoptimizer.IntentLauncher;
import dxoptimizer.OnWifiStateBubbleClickListener;
import dxoptimizer.WifiStateManager;
import dxoptimizer.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: the title bar, and the nearby networks in a list whose header shows the
 * current Wi-Fi state.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnWifiStateBubbleClickListener, IntentLauncher {
    /**
     * Sampling period of speedTask; the byte differences it reports read as bytes per second only
     * while this stays 1000.
     */
    private static final long SPEED_INTERVAL_MS = 1000;

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private MainLayoutHeader header;
    private ArrayAdapter<WifiItem> adapter;
    /**
     * The adapter's backing list; refresh clears and refills this same instance, so the adapter
     * always sees the current items.
     */
    private final List<WifiItem> wifiItems = new ArrayList<WifiItem>();
    /**
     * Cumulative traffic totals at the previous sample, which speedTask subtracts from the current
     * totals.
     */
    private long lastRxBytes;
    private long lastTxBytes;

    /**
     * Any of the three actions registered in onResume leads to a full refresh.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Reposts itself through the header until onPause removes it. Example: totals of 5,000,000 and
     * then 5,204,800 one second later give 204,800 bytes, shown as 200.0KB/s. The baseline moves
     * on even while Wi-Fi is down, so a reconnection does not report the whole gap as one sample.
     */
    private final Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            long rxBytes = TrafficStats.getTotalRxBytes();
            long txBytes = TrafficStats.getTotalTxBytes();
            if (isWifiConnected()) {
                header.onSpeedUpdate(true, rxBytes - lastRxBytes, txBytes - lastTxBytes);
            }
            lastRxBytes = rxBytes;
            lastTxBytes = txBytes;
            header.postDelayed(this, SPEED_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Wi-Fi service is taken from the application context rather than from this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Created in code and added as the list's header row, so it scrolls away with the
        // networks.
        header = new MainLayoutHeader(this, null);
        header.setTitleBar(findViewById(R.id.title_bar));
        header.setOnWifiStateBubbleClickListener(this);
        ListView list = findViewById(R.id.wifi_list);
        list.addHeaderView(header);
        // Rows use the platform's one-line layout; getView replaces the default toString text with
        // the SSID.
        adapter = new ArrayAdapter<WifiItem>(this, android.R.layout.simple_list_item_1, wifiItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).ssid);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header is item 0: title state 0 once it has scrolled out of view, 1 in view.
                int state = firstVisibleItem > 0 ? 0 : 1;
                // Scroll callbacks come often, so the header is told only when the state actually
                // changes.
                if (state != header.getTitleState()) {
                    header.onTitleStateChanged(state);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wi-Fi on or off, connection changes and new scan results all change what refresh shows.
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, filter);
        // Runs once right away so the screen is current without waiting for a broadcast.
        refresh();
        // Resetting the baseline here makes the first sample after resuming cover one interval,
        // not the whole pause.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        header.postDelayed(speedTask, SPEED_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
        // Removing the callback ends the self-posting loop while the screen is not resumed.
        header.removeCallbacks(speedTask);
    }

    private boolean isWifiConnected() {
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return network != null && network.isConnected();
    }

    /**
     * Linear search for the saved network that WifiItem.equalsWifiConfiguration matches; a null
     * list or no match gives null.
     */
    private static WifiConfiguration savedConfiguration(WifiItem item, List<WifiConfiguration> configurations) {
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (item.equalsWifiConfiguration(configuration)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * The first item in sorted order that canConnect, so the list's order decides which network
     * one-click connect picks; null when none can.
     */
    private WifiItem firstConnectable() {
        for (WifiItem item : wifiItems) {
            if (item.canConnect()) {
                return item;
            }
        }
        return null;
    }

    /** Lists the scan results in order and shows the Wi-Fi state in the header. */
    private void refresh() {
        // Rebuilt from scratch each time, so networks missing from the latest scan disappear.
        wifiItems.clear();
        List<ScanResult> results = wifiManager.getScanResults();
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // A null scan list is treated as empty and leaves the list blank.
        for (ScanResult result : results != null ? results : new ArrayList<ScanResult>()) {
            WifiItem item = new WifiItem(result);
            // Only whether a saved match exists is kept; onOneClickConnect looks the configuration
            // up again.
            item.setIsSaved(savedConfiguration(item, configurations) != null);
            wifiItems.add(item);
        }
        Collections.sort(wifiItems);
        // Notified after sorting, because the adapter shares the wifiItems list.
        adapter.notifyDataSetChanged();

        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checked in priority order: turning on, off, connected, connecting, then idle. ENABLING
        // comes before isWifiEnabled, which is still false while enabling, so the status reads
        // opening rather than offering the open button.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            header.setStatus(R.string.wifimgr_switch_opening);
        } else if (!wifiManager.isWifiEnabled()) {
            header.setStatus(R.string.wifimgr_switch_btn_open);
        } else if (network != null && network.isConnected()) {
            // Only this branch sets the SSID; the other branches leave the header's SSID as it
            // was.
            header.setSSID(WifiUtils.removeQuotes(wifiManager.getConnectionInfo().getSSID()));
            header.setStatus(R.string.wifimgr_connected);
        } else if (network != null && network.isConnectedOrConnecting()) {
            header.setStatus(R.string.wifimgr_connecting);
        } else {
            // Wi-Fi is on but idle: offer one-click connect when some listed network can connect,
            // otherwise the map search.
            header.setStatus(firstConnectable() != null ? R.string.wifimgr_one_click : R.string.wifimgr_go_to_map);
        }
    }

    @Override
    public void launch(Intent intent) {
        startActivity(intent);
    }

    /**
     * Connects to the first connectable network: a saved one by its existing id, otherwise a newly
     * added open configuration. The SSID is wrapped in double quotes, the form WifiConfiguration
     * uses for text SSIDs. Passing true to enableNetwork disables the other networks so the device
     * moves to this one. The connecting status shows at once, and the next broadcast's refresh
     * replaces it.
     */
    @Override
    public void onOneClickConnect() {
        WifiItem item = firstConnectable();
        if (item == null) {
            return;
        }
        WifiConfiguration configuration = savedConfiguration(item, wifiManager.getConfiguredNetworks());
        int networkId;
        if (configuration != null) {
            networkId = configuration.networkId;
        } else {
            configuration = new WifiConfiguration();
            configuration.SSID = "\"" + item.ssid + "\"";
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            networkId = wifiManager.addNetwork(configuration);
        }
        wifiManager.enableNetwork(networkId, true);
        header.setStatus(R.string.wifimgr_connecting);
    }

    @Override
    public void onGoToMapClick() {
        // A geo URI at 0,0 with a query asks a map app to search for WiFi around the current
        // position.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=WiFi")));
    }

    @Override
    public void onOpenWifiClick() {
        wifiManager.setWifiEnabled(true);
        // Set before the Wi-Fi state broadcast arrives; the refresh it triggers sets the status
        // again.
        header.setStatus(R.string.wifimgr_switch_opening);
    }

    @Override
    public void onLoginClick() {
        WifiItem wifi = WifiStateManager.getInstance(this).getCurrentWifi();
        // WifiStateManager fills redirectUrl only for a captive portal with a known API address,
        // so without one nothing opens.
        if (wifi != null && wifi.redirectUrl != null) {
            launch(new Intent(this, FragWebViewActivity.class).putExtra("extra.url", wifi.redirectUrl)
                    .putExtra("extra.webtitle", true));
        }
    }

    @Override
    public void onConnectedClick() {
        launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
