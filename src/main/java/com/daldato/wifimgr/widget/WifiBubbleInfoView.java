/*
 * Renders this LinearLayout into a bitmap, the snapshot WaveView draws inside its wave.
 */
package com.daldato.wifimgr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header bubble's info group: SSID line, status row and speed.
 */
public class WifiBubbleInfoView extends LinearLayout {

    public WifiBubbleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A bitmap of the view as drawn now, or null while it has no size. */
    public Bitmap getViewCache() {
        // Before layout the size is 0, and createBitmap rejects a zero size, so null is returned
        // instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // A new ARGB bitmap on each call, holding the children as they are drawn at that moment.
        Bitmap cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(cache));
        return cache;
    }
}
