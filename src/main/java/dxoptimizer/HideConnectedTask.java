/*
 * Runs against the header: hides the connected icon and stores the SSID text then shown in
 * header.connectedSsid.
 */
package dxoptimizer;

import android.view.View;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.widget.MainLayoutHeader;

/**
 * Hides the header's connected mark and records its SSID, so the mark does not show again for
 * that network.
 */
public class HideConnectedTask implements Runnable {
    private final MainLayoutHeader header;

    public HideConnectedTask(MainLayoutHeader header) {
        this.header = header;
    }

    @Override
    public void run() {
        header.findViewById(R.id.connected_icon).setVisibility(View.GONE);
        TextView ssidView = header.findViewById(R.id.wifimgr_main_layout_connected_ssid);
        // Read from the view at run time rather than at construction, so it records whatever the
        // view shows then.
        header.connectedSsid = ssidView.getText().toString();
    }
}
