/*
 * Holds one ad's picture and click address, and fills the header's ad image from the ad
 * HomeAdService returns for a BSSID.
 */
package com.daldato.wifimgr.model;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.daldato.wifimgr.ad.HomeAdService;

/**
 * The home screen's corner ad: its picture and the page a click opens.
 */
public class AdModel {
    public String clickUrl;
    public Bitmap picture;

    public interface AdShowListener {
        void onAdShow(boolean shown);
    }

    /**
     * Shows the home ad of that bssid in adView, with the AdModel as its tag, or hides the view
     * when there is none; either way the listener is told.
     */
    public static void displayHomeAd(ImageView adView, String bssid, AdShowListener listener) {
        AdModel ad = HomeAdService.getHomeAd(bssid);
        if (ad != null) {
            adView.setImageBitmap(ad.picture);
            // The whole AdModel rides on the view's tag, so it can be read back from the view
            // later.
            adView.setTag(ad);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        // Called in both branches; HomeAdShowListener acts only on false.
        listener.onAdShow(ad != null);
    }
}
