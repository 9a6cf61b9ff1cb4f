package com.daldato.wifimgr.home.main.model;

import dxoptimizer.acq;

public class ActivityModel {
    public String title;
    public String img;
    public String url;

    /**
     * True only when acq.b flags none of title, img or url.
     */
    public boolean isVilidate() {
        return !(acq.b(title) || acq.b(img) || acq.b(url));
    }
}
