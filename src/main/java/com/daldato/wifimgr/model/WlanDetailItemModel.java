package com.daldato.wifimgr.model;

import com.activeandroid.Model;

import dxoptimizer.asz;

import java.io.Serializable;

public class WlanDetailItemModel extends Model implements Serializable {
    @asz(a = "expire")
    public String expire;

    @asz(a = "long")
    public long wlanLong;

    @asz(a = "get_or_consume")
    public int getOrConsume;

    /**
     * Only 0 counts as a gain; any other value reads as not gained.
     */
    public boolean isGet() {
        return getOrConsume == 0;
    }

}
