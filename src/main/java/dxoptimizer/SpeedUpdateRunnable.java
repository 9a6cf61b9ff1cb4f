/*
 * Holds one download and upload sample and, when run, writes them into the header's speed text as
 * arrows followed by SpeedUtils text. For example, 2048 and 500 give ↓2.0KB/s ↑500B/s.
 */
package dxoptimizer;

import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.widget.MainLayoutHeader;

/**
 * Shows the download and upload speed in the header.
 */
public class SpeedUpdateRunnable implements Runnable {
    private final MainLayoutHeader header;
    private final long downThroughput;
    private final long upThroughput;

    public SpeedUpdateRunnable(MainLayoutHeader header, long downThroughput, long upThroughput) {
        this.header = header;
        this.downThroughput = downThroughput;
        this.upThroughput = upThroughput;
    }

    @Override
    public void run() {
        ((TextView) header.findViewById(R.id.wifi_speed)).setText(
                "↓" + SpeedUtils.formatSpeed(downThroughput) + " ↑" + SpeedUtils.formatSpeed(upThroughput));
    }
}
