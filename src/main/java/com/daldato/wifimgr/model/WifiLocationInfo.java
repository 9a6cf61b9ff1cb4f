/*
 * Carries one network's location record, filled from a JSON object or string through opt* lookups,
 * so absent keys fall back to defaults rather than throwing. wifiType holds a numeric code whose
 * labels sit in the static wifiTypeDesc table. lat and lng convert to and from the map SDK's
 * LatLng for placing the record on a map.
 */
package com.daldato.wifimgr.model;

import android.util.SparseArray;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiLocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ssid;
    public String bssid;
    public double lat;
    public double lng;
    public String address;
    public String sellerName;
    /**
     * Not read from JSON by initWithJson, so it stays -1 unless set directly.
     */
    public long speed = -1;
    public int distance;
    public int wifiType;

    /**
     * Codes for wifiType that key wifiTypeDesc. A code outside 1001 to 1005 finds no entry, and
     * SparseArray.get returns null for it.
     */
    static public final int WIFI_TYPE_HAVE_KEY = 1001;
    static public final int WIFI_TYPE_WITHOUT_PASSWORD = 1002;
    static public final int WIFI_TYPE_OPERATORS_CHINA_NET = 1003;
    static public final int WIFI_TYPE_OPERATORS_CHINA_MOBILE = 1004;
    static public final int WIFI_TYPE_OPERATORS_CHINA_UNICOM = 1005;

    static public final String WIFI_DESC_HAVE_KEY = "有钥匙";
    static public final String WIFI_DESC_WITHOUT_PASSWORD = "无密码";
    static public final String WIFI_DESC_OPERATORS_CHINA_NET = "中国电信";
    static public final String WIFI_DESC_OPERATORS_CHINA_MOBILE = "中国移动";
    static public final String WIFI_DESC_OPERATORS_CHINA_UNICOM = "中国联通";

    /**
     * Filled once by the static block below and shared by every instance.
     */
    static public final SparseArray<String> wifiTypeDesc = new SparseArray<String>();
    static {
        wifiTypeDesc.put(WIFI_TYPE_HAVE_KEY, WIFI_DESC_HAVE_KEY);
        wifiTypeDesc.put(WIFI_TYPE_WITHOUT_PASSWORD, WIFI_DESC_WITHOUT_PASSWORD);
        wifiTypeDesc.put(WIFI_TYPE_OPERATORS_CHINA_NET, WIFI_DESC_OPERATORS_CHINA_NET);
        wifiTypeDesc.put(WIFI_TYPE_OPERATORS_CHINA_MOBILE, WIFI_DESC_OPERATORS_CHINA_MOBILE);
        wifiTypeDesc.put(WIFI_TYPE_OPERATORS_CHINA_UNICOM, WIFI_DESC_OPERATORS_CHINA_UNICOM);
    }

    public WifiLocationInfo() {
    }

    /**
     * Malformed JSON is caught and ignored, leaving every field at its default: null strings, 0
     * numbers and speed -1.
     */
    public WifiLocationInfo(String json) {
        try {
            initWithJson(new JSONObject(json));
        } catch (JSONException e) {
        }
    }

    public WifiLocationInfo(JSONObject json) {
        initWithJson(json);
    }

    /**
     * A null object leaves all fields untouched. For a missing key, optString gives an empty
     * string, optInt gives 0 and optDouble gives NaN. Longitude is read from the key "lon", not
     * "lng".
     */
    private void initWithJson(JSONObject json) {
        if(json != null) {
            this.ssid = json.optString("ssid");
            this.bssid = json.optString("bssid");
            this.sellerName = json.optString("seller_name");
            this.lat = json.optDouble("lat");
            this.lng = json.optDouble("lon");
            this.address = json.optString("address");
            this.distance = json.optInt("distance");
            this.wifiType = json.optInt("type");
        }
    }

    /**
     * Builds a new LatLng from the stored coordinates on every call.
     */
    public LatLng getPosition() {
        return new LatLng(this.lat, this.lng);
    }

    /**
     * position must be non-null, since its fields are read directly.
     */
    public void setPosition(LatLng position) {
        this.lat = position.latitude;
        this.lng = position.longitude;
    }
}
