/*
 * Shows a one-line title on a TextView; both setters only forward to setText, one taking a literal
 * string and the other a string resource id.
 */
package com.daldato.optimizer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's title bar: one line of title text.
 */
public class DxTitleBar extends TextView {

    public DxTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String text) {
        setText(text);
    }

    public void setTitleText(int resId) {
        setText(resId);
    }
}
