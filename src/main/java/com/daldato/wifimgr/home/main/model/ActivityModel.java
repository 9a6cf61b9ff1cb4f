package com.daldato.wifimgr.home.main.model;

import android.text.TextUtils;

public class ActivityModel {
    public String title;
    public String img;
    public String url;

    /**
     * True only when none of title, img or url is empty.
     */
    public boolean isVilidate() {
        return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(img) || TextUtils.isEmpty(url));
    }
}
