/*
 * Connects AdModel.displayHomeAd to the header's WaveView: when the ad is hidden, it finds the
 * wave view by id and calls onAdHidden, which redraws it.
 */
package dxoptimizer;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.model.AdModel;
import com.daldato.wifimgr.widget.MainLayoutHeader;
import com.daldato.wifimgr.widget.WaveView;

/**
 * Tells the header's wave view when the home ad is not shown.
 */
public class HomeAdShowListener implements AdModel.AdShowListener {
    private final MainLayoutHeader header;

    public HomeAdShowListener(MainLayoutHeader header) {
        this.header = header;
    }

    @Override
    public void onAdShow(boolean shown) {
        // A shown ad needs nothing here.
        if (!shown) {
            ((WaveView) header.findViewById(R.id.main_layout_header_wave_view)).onAdHidden();
        }
    }
}
