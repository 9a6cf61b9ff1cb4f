/*
 * One day's cell in a sign-in award row, showing an award amount, a day label and a signed marker
 * over a background. Every constructor inflates the same layout. setState switches the whole cell
 * between three visual presets, while the finer setters change single parts, which a later
 * setState can override.
 */
package com.daldato.wifimgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wifikey.R;

public class SignAwardItemView extends RelativeLayout {

    private TextView timeText;
    private TextView dayText;
    private View signedView;
    private View backgroundView;
    private TextView timeUnitText;

    // 0: normal, 1: focused and not yet received, 2: focused and received
    private int state;

    public SignAwardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SignAwardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignAwardItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflating with this as root attaches the layout, so the returned view is this cell and the
     * lookups search its new children.
     */
    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.sign_award_item, this);
        timeText = v.findViewById(R.id.sign_award_time);
        dayText = v.findViewById(R.id.sign_award_day);
        signedView = v.findViewById(R.id.has_signed_award);
        backgroundView = v.findViewById(R.id.sign_award_bg);
        timeUnitText = v.findViewById(R.id.sign_award_time_unit);
    }

    public void setAwardTime(int time) {
        timeText.setText(String.valueOf(time));
    }

    /**
     * The day number is filled into the wifimgr_sign_day format string, so that string needs a
     * placeholder that accepts an int.
     */
    public void setAwardDay(int dayNum) {
        dayText.setText(String.format(getContext().getString(
                R.string.wifimgr_sign_day), dayNum));
    }

    public CharSequence getAwardTimeText() {
        return timeText.getText();
    }

    public CharSequence getAwardDayText() {
        return dayText.getText();
    }

    public void setAwardTimeText(CharSequence text) {
        timeText.setText(text);
    }

    public void setAwardDayText(CharSequence text) {
        dayText.setText(text);
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden marker takes no space in the layout.
     */
    public void setSignedVisible(boolean signed) {
        if (signed) {
            signedView.setVisibility(View.VISIBLE);
        } else {
            signedView.setVisibility(View.GONE);
        }
    }

    public void setAwardBackground(int resId) {
        backgroundView.setBackgroundResource(resId);
    }

    /**
     * States 1 and 2 share the focus background and colours and differ only in the signed marker.
     * Any other value is stored but leaves the look unchanged. Colours are read from resources on
     * every call.
     */
    public void setState(int state) {
        this.state = state;

        switch (state) {
        case 0:
            setAwardBackground(R.drawable.sign_award_bg_normal);
            setSignedVisible(false);
            timeText.setTextColor(getContext().getResources().getColor(R.color.sign_award_time));
            dayText.setTextColor(getContext().getResources().getColor(R.color.sign_card_content_border));
            timeUnitText.setTextColor(getContext().getResources().getColor(R.color.sign_award_time_unit));
            break;
        case 1:
            setAwardBackground(R.drawable.sign_award_bg_focus);
            setSignedVisible(false);
            timeText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_time));
            dayText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_days));
            timeUnitText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_time_unit));
            break;
        case 2:
            setAwardBackground(R.drawable.sign_award_bg_focus);
            setSignedVisible(true);
            timeText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_time));
            dayText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_days));
            timeUnitText.setTextColor(getContext().getResources().getColor(R.color.sign_will_award_time_unit));
            break;
        }
    }

    public int getState() {
        return this.state;
    }

}
