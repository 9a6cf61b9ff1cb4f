package com.daldato.wifimgr.model;

import com.activeandroid.Model;

import dxoptimizer.asz;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the wealth records sharing one date string.
 */
public class WealthDetailModel extends Model implements Serializable {

    @asz(a = "date")
    public String date;

    @asz(a = "records")
    public List<WealthDetailItemModel> records;
}
