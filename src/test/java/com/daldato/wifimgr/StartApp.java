/*
 * Acts as an entry point: reads a line-based input file, sets the simulated device through
 * DeviceState, launches the app's launcher activity through the manifest lookup, and prints the
 * header fields and network list. Each line starts with a keyword. wifi takes on or off; network
 * takes ssid, bssid, capabilities and level; saved takes ssid and open or another word. connected
 * takes ssid, bssid, a check word and an optional portal address; ad takes two words passed to
 * HomeAdService.
 */
package com.daldato.wifimgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.ad.HomeAdService;
import com.daldato.wifimgr.model.WifiItem;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

/**
 * The start (README): plays the device's part from the input file named by -Dinput, starts the
 * manifest's launcher activity as Android does, and prints what its screen shows. Its name keeps
 * it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        DeviceState device = new DeviceState();
        // Starts disconnected, so a file without a connected line leaves the device with no
        // current network.
        device.wifi(DetailedState.DISCONNECTED, null, null, -1);
        List<ScanResult> scan = new ArrayList<ScanResult>();
        Map<String, Integer> saved = new HashMap<String, Integer>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
            // Split on runs of whitespace, so an SSID cannot contain spaces. An empty line matches
            // no keyword and is skipped, but a keyword line with too few words stops the run with
            // an index error.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("wifi")) {
                // Any word other than on turns Wi-Fi off.
                device.wifiManager.setWifiEnabled(words[1].equals("on"));
            } else if (words[0].equals("network")) {
                // Every network gets the same frequency; a level that is not an integer stops the
                // run.
                scan.add(ShadowScanResult.newInstance(words[1], words[2], words[3], Integer.parseInt(words[4]), 2412));
            } else if (words[0].equals("saved")) {
                // Any word other than open saves a WPA network. The id is remembered by SSID for a
                // later connected line, and a repeated SSID keeps the last id.
                saved.put(words[1], device.save(words[1], words[2].equals("open")));
            } else if (words[0].equals("connected")) {
                Integer id = saved.get(words[1]);
                // A connected SSID not yet saved is saved as open here, so the connection always
                // points at a saved network. A saved line must come before its connected line to
                // be reused.
                device.wifi(DetailedState.CONNECTED, words[1], words[2], id != null ? id : device.save(words[1], true));
                // internet sets validated and portal sets captive portal; any other word sets
                // neither, which WifiStateManager reports as redirectType -1.
                device.checks(words[3].equals("internet"), words[3].equals("portal"), words.length > 4 ? words[4] : null);
            } else if (words[0].equals("ad")) {
                HomeAdService.setHomeAd(words[1], words[2]);
            }
        }
        // Set after all lines are read, so network lines may appear anywhere in the file.
        shadowOf(device.wifiManager).setScanResults(scan);

        // Launches whichever activity the manifest declares as launcher, with the intent Android
        // itself would build.
        Intent launcher = device.context.getPackageManager().getLaunchIntentForPackage(device.context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs the tasks already posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView ssid = (TextView) screen.findViewById(R.id.wifimgr_main_layout_connected_ssid);
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.title_bar)).getText());
        // The SSID is printed only when its view is visible; otherwise (none).
        System.out.println("ssid: " + (ssid.getVisibility() == View.VISIBLE ? ssid.getText() : "(none)"));
        System.out.println("status: " + ((TextView) screen.findViewById(R.id.wifi_connected_status)).getText());
        System.out.println("connected mark: " + shown(screen, R.id.connected_icon));
        System.out.println("ad: " + shown(screen, R.id.main_layout_header_ad));
        System.out.println("networks:");
        ListView list = (ListView) screen.findViewById(R.id.wifi_list);
        // Starts after the header rows, so only networks are printed, in the adapter's sorted
        // order.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            System.out.println("  " + ((WifiItem) list.getItemAtPosition(i)).ssid);
        }
    }

    /**
     * VISIBLE reads as shown; INVISIBLE and GONE both read as hidden.
     */
    private static String shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
