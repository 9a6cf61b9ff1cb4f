/*
 * Two-button switch between a today view and a month view, each with a hint bar beneath it. A
 * click records the choice and restyles both hint bars, so the chosen one is thick and coloured
 * and the other is a 1 px grey line. It then notifies the listener, which must be set beforehand.
 * The constructor applies no style, so the starting look comes from the inflated layout while
 * todaySelected starts as true.
 */
package com.daldato.wifimgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.wifikey.R;

import dxoptimizer.OnRankingMutexButtonClickListener;

public class RankingMutexButton extends LinearLayout implements View.OnClickListener {

    private Button todayButton;
    private Button monthButton;
    private View todayHintView;
    private View monthHintView;
    private int hintHeight;
    private boolean todaySelected = true;
    private OnRankingMutexButtonClickListener onRankingMutexButtonClickListener;

    public RankingMutexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching and then added, so the findViewById calls below on this view
        // can reach the children.
        final View v = LayoutInflater.from(context).inflate(R.layout.ranking_mutex_button, this, false);
        addView(v);
        todayButton = findViewById(R.id.ranking_mutex_button_today);
        monthButton = findViewById(R.id.ranking_mutex_button_month);
        todayHintView = findViewById(R.id.ranking_mutex_button_today_hint);
        monthHintView = findViewById(R.id.ranking_mutex_button_month_hint);
        todayButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        hintHeight = getResources().getDimensionPixelSize(R.dimen.ranking_list_button_hint_size);
    }

    /**
     * The flag is updated before the listener runs, so isTodaySelected already reports the new
     * choice inside the callback. Clicking the already-selected button restyles and notifies
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ranking_mutex_button_today:
            todaySelected = true;
            applyTodayStyle();
            onRankingMutexButtonClickListener.onTodayClick();
            break;
        case R.id.ranking_mutex_button_month:
            todaySelected = false;
            applyMonthStyle();
            onRankingMutexButtonClickListener.onMonthClick();
            break;
        }

    }

    public boolean isTodaySelected() {
        return todaySelected;
    }

    /**
     * The hint layout params are cast to FrameLayout.LayoutParams, so each hint must sit inside a
     * FrameLayout in the layout. The chosen hint takes hintHeight and the other shrinks to 1 px.
     */
    private void applyTodayStyle() {
        todayHintView.setBackgroundResource(R.color.common_wifi_bkg_color);
        monthHintView.setBackgroundResource(R.color.gray_divider);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) todayHintView.getLayoutParams();
        params.height = hintHeight;
        todayHintView.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) monthHintView.getLayoutParams();
        params.height = 1;
        monthHintView.setLayoutParams(params);
    }

    /**
     * Same steps as applyTodayStyle with the two hints swapped.
     */
    private void applyMonthStyle() {
        todayHintView.setBackgroundResource(R.color.gray_divider);
        monthHintView.setBackgroundResource(R.color.common_wifi_bkg_color);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) todayHintView.getLayoutParams();
        params.height = 1;
        todayHintView.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) monthHintView.getLayoutParams();
        params.height = hintHeight;
        monthHintView.setLayoutParams(params);
    }

    public void setOnRankingMutexButtonClickListener(OnRankingMutexButtonClickListener listener) {
        onRankingMutexButtonClickListener = listener;
    }

}
