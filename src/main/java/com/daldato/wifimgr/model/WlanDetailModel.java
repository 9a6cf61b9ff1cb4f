/*
 * Groups the Gson-decoded WlanDetailItemModel entries from the records array under one date
 * string.
 */
package com.daldato.wifimgr.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WlanDetailModel extends Model implements Serializable {
    @SerializedName("date")
    public String date;

    @SerializedName("records")
    public List<WlanDetailItemModel> records;
}
