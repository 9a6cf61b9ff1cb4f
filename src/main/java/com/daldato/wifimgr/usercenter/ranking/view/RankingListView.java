/*
 * A ListView whose measured height is the summed height of all its rows rather than the space its
 * parent offers; each constructor only passes its arguments on to ListView.
 */
package com.daldato.wifimgr.usercenter.ranking.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RankingListView extends ListView {

    /**
     * ListView gains this four-argument constructor only at API level 21.
     */
    @TargetApi(21)
    public RankingListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RankingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RankingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListView(Context context) {
        super(context);
    }

    // Measure with an unbounded-like height so the list takes the full height of all its items.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size is shifted right by two
        // to fit the remaining bits; with AT_MOST, ListView sums its children's heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
