/*
 * Checks plain data models and what each does with missing or broken input: the validity of a
 * promo entry, gain and spend records parsed with Gson, and hotspot records parsed from a JSON
 * string.
 */
package com.daldato.wifimgr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldato.wifimgr.home.main.model.ActivityModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void promoEntryNeedsTitleImageAndUrl() {
        ActivityModel promo = new ActivityModel();
        promo.title = "签到";
        promo.img = "a.png";
        promo.url = "http://localhost/promo";
        assertTrue(promo.isVilidate());
        // An empty image string is enough to make the entry invalid.
        promo.img = "";
        assertFalse(promo.isVilidate());
    }

    @Test
    public void wealthRecordGainOrSpendAndLabel() {
        WealthDetailItemModel record = new Gson().fromJson("{\"date\":\"2026-12-01\",\"records\":"
                + "[{\"get_or_consume\":0,\"get_type\":107,\"consume_type\":2}]}", WealthDetailModel.class).records.get(0);
        // get_or_consume 0 marks a gain labelled by get_type, and 1 marks a spend labelled by
        // consume_type. An unmapped consume_type, or any other get_or_consume value, gives an
        // empty label, and such a record is not a gain.
        assertTrue(record.isGet());
        assertEquals("每日签到", record.getTypeString());
        record.getOrConsume = 1;
        assertFalse(record.isGet());
        assertEquals("兑换时长", record.getTypeString());
        record.consumeType = 9;
        assertEquals("", record.getTypeString());
        record.getOrConsume = 2;
        record.consumeType = 2;
        assertFalse(record.isGet());
        assertEquals("", record.getTypeString());
    }

    @Test
    public void quotaRecordGainOrSpend() {
        WlanDetailItemModel record = new WlanDetailItemModel();
        // A record built without JSON counts as a gain, and the JSON key "long" fills wlanLong.
        assertTrue(record.isGet());
        record = new Gson().fromJson("{\"records\":[{\"get_or_consume\":1,\"long\":60}]}", WlanDetailModel.class).records.get(0);
        assertFalse(record.isGet());
        assertEquals(60, record.wlanLong);
    }

    @Test
    public void hotspotLocationFromJson() {
        WifiLocationInfo info = new WifiLocationInfo("{\"ssid\":\"CMCC\",\"bssid\":\"00:11:22:33:44:55\","
                + "\"seller_name\":\"店\",\"lat\":39.9,\"lon\":116.4,\"address\":\"北京\",\"distance\":120,\"type\":1004}");
        assertEquals("CMCC", info.ssid);
        assertEquals("店", info.sellerName);
        assertEquals(120, info.distance);
        // speed is absent from the JSON and reads -1. The numeric type is looked up in the static
        // wifiTypeDesc map, which has no entry for 1.
        assertEquals(-1, info.speed);
        assertEquals("中国移动", WifiLocationInfo.wifiTypeDesc.get(info.wifiType));
        assertEquals(116.4, info.getPosition().longitude, 0);
        assertEquals(39.9, info.getPosition().latitude, 0);
        assertNull(WifiLocationInfo.wifiTypeDesc.get(1));

        // Missing keys give an empty address and NaN coordinates. Text that is not JSON is
        // accepted without an exception and leaves ssid null.
        WifiLocationInfo missing = new WifiLocationInfo("{\"ssid\":\"x\"}");
        assertEquals("", missing.address);
        assertTrue(Double.isNaN(missing.lat));
        WifiLocationInfo broken = new WifiLocationInfo("not json");
        assertNull(broken.ssid);
    }
}
