/*
 * One Gson-decoded record with an expiry string, an amount taken from the key "long", and a flag
 * for which only 0 makes isGet true.
 */
package com.daldato.wifimgr.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WlanDetailItemModel extends Model implements Serializable {
    @SerializedName("expire")
    public String expire;

    @SerializedName("long")
    public long wlanLong;

    @SerializedName("get_or_consume")
    public int getOrConsume;

    public boolean isGet() {
        return getOrConsume == 0;
    }

}
