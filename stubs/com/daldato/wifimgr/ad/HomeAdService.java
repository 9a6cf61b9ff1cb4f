/*
 * Stand-in for the ad service, which is not rebuilt here: it answers no ad for a bssid unless a
 * test or the start's input has given one with setHomeAd. The picture is a plain placeholder.
 */
package com.daldato.wifimgr.ad;

import android.graphics.Bitmap;

import com.daldato.wifimgr.model.AdModel;

import java.util.HashMap;
import java.util.Map;

public class HomeAdService {
    private static final Map<String, AdModel> HOME_ADS = new HashMap<String, AdModel>();

    public static void setHomeAd(String bssid, String clickUrl) {
        AdModel ad = new AdModel();
        ad.clickUrl = clickUrl;
        ad.picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        ad.picture.eraseColor(0xFFFFC107);
        HOME_ADS.put(bssid, ad);
    }

    public static AdModel getHomeAd(String bssid) {
        return HOME_ADS.get(bssid);
    }
}
