/*
 * Checks small custom views built directly on the application context. These are the today/month
 * ranking toggle, a ranking list that measures to its full content height, the three looks of the
 * sign-in day cell, and the rotating sign-success image. That image frees its bitmap when hidden
 * and stops rotating once detached.
 */
package com.daldato.wifimgr.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.wifimgr.usercenter.ranking.view.RankingListView;

import dxoptimizer.OnRankingMutexButtonClickListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Works only for views whose background is a ColorDrawable.
     */
    private int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void rankingToggleSwitchesBothWays() {
        final RankingMutexButton toggle = new RankingMutexButton(app, null);
        final List<String> told = new ArrayList<String>();
        // Each callback records the selection as seen inside it, so the log shows whether the
        // switch happens before the listener runs.
        toggle.setOnRankingMutexButtonClickListener(new OnRankingMutexButtonClickListener() {
            public void onTodayClick() {
                told.add("today " + toggle.isTodaySelected());
            }

            public void onMonthClick() {
                told.add("month " + toggle.isTodaySelected());
            }
        });
        View todayHint = toggle.findViewById(R.id.ranking_mutex_button_today_hint);
        View monthHint = toggle.findViewById(R.id.ranking_mutex_button_month_hint);
        int hint = app.getResources().getDimensionPixelSize(R.dimen.ranking_list_button_hint_size);
        int accent = app.getColor(R.color.common_wifi_bkg_color);
        int gray = app.getColor(R.color.gray_divider);
        assertTrue(toggle.isTodaySelected());
        assertEquals(hint, todayHint.getLayoutParams().height);

        toggle.findViewById(R.id.ranking_mutex_button_month).performClick();
        assertFalse(toggle.isTodaySelected());
        // The selected side's hint bar is as tall as the hint dimension and the other side's is 1
        // pixel, with the accent colour on the selected side and gray on the other.
        assertEquals(1, todayHint.getLayoutParams().height);
        assertEquals(hint, monthHint.getLayoutParams().height);
        assertEquals(gray, color(todayHint));
        assertEquals(accent, color(monthHint));

        toggle.findViewById(R.id.ranking_mutex_button_today).performClick();
        assertTrue(toggle.isTodaySelected());
        assertEquals(hint, todayHint.getLayoutParams().height);
        assertEquals(1, monthHint.getLayoutParams().height);
        assertEquals(accent, color(todayHint));
        assertEquals(gray, color(monthHint));
        // Both callbacks saw the new selection, so the state flips before the listener is told.
        assertEquals("[month false, today true]", told.toString());
    }

    @Test
    public void rankingListTakesFullHeight() {
        RankingListView list = new RankingListView(app);
        // With no divider, the expected height is exactly twelve 40-pixel rows.
        list.setDividerHeight(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return row;
            }
        });
        FrameLayout parent = new FrameLayout(app);
        parent.addView(list);
        // The parent offers at most 100 pixels, yet the list measures to 12 × 40 = 480 and takes
        // all of its rows instead of the limit.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(12 * 40, list.getMeasuredHeight());
    }

    @Test
    public void signDayCellStates() {
        SignAwardItemView cell = new SignAwardItemView(app);
        TextView time = cell.findViewById(R.id.sign_award_time);
        TextView day = cell.findViewById(R.id.sign_award_day);
        TextView unit = cell.findViewById(R.id.sign_award_time_unit);
        View signed = cell.findViewById(R.id.has_signed_award);
        View background = cell.findViewById(R.id.sign_award_bg);
        assertEquals(View.GONE, signed.getVisibility());
        // The day number is formatted into the label text.
        cell.setAwardDay(3);
        assertEquals("第3天", cell.getAwardDayText().toString());

        // Each row gives, for one state, the background drawable, the signed-mark visibility, and
        // then the colours of the time, day and unit text. States 1 and 2 differ only in the
        // signed mark.
        int[][] expected = {
                { R.drawable.sign_award_bg_normal, View.GONE, R.color.sign_award_time,
                        R.color.sign_card_content_border, R.color.sign_award_time_unit },
                { R.drawable.sign_award_bg_focus, View.GONE, R.color.sign_will_award_time,
                        R.color.sign_will_award_days, R.color.sign_will_award_time_unit },
                { R.drawable.sign_award_bg_focus, View.VISIBLE, R.color.sign_will_award_time,
                        R.color.sign_will_award_days, R.color.sign_will_award_time_unit } };
        // Going from 2 down to 0 checks that each state undoes the one before, such as hiding the
        // signed mark again and returning to the normal background.
        for (int state = 2; state >= 0; state--) {
            cell.setState(state);
            int[] look = expected[state];
            assertEquals(look[0], shadowOf(background.getBackground()).getCreatedFromResId());
            assertEquals(look[1], signed.getVisibility());
            assertEquals(app.getColor(look[2]), time.getCurrentTextColor());
            assertEquals(app.getColor(look[3]), day.getCurrentTextColor());
            assertEquals(app.getColor(look[4]), unit.getCurrentTextColor());
        }
    }

    @Test
    public void signShineSpinsAndFreesItsBitmap() {
        SignSuccessView shine = new SignSuccessView(app, null);
        // Gives the view a size before rotation starts.
        shine.layout(0, 0, 320, 100);
        shine.startRotation();
        float[] values = new float[9];
        double last = 0;
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shine.getImageMatrix().getValues(values);
            // atan2 of the skew-Y and scale-X matrix entries gives the rotation angle in degrees,
            // which must grow with every frame that runs.
            double angle = Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
            assertTrue(frame == 0 || angle > last);
            last = angle;
        }
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = ((BitmapDrawable) shine.getDrawable()).getBitmap();
        // Hiding the window recycles the shown bitmap and empties the drawable; showing it again
        // supplies a fresh bitmap.
        shine.dispatchWindowVisibilityChanged(View.GONE);
        assertNull(((BitmapDrawable) shine.getDrawable()).getBitmap());
        assertTrue(shown.isRecycled());
        shine.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertFalse(((BitmapDrawable) shine.getDrawable()).getBitmap().isRecycled());

        Activity screen = Robolectric.setupActivity(Activity.class);
        screen.setContentView(shine);
        // Starting twice and then detaching must still leave no rotation running, so the matrix
        // stays the same over five more tasks.
        shine.startRotation();
        shine.startRotation();
        ((ViewGroup) shine.getParent()).removeView(shine);
        shine.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        String stopped = shine.getImageMatrix().toShortString();
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(stopped, shine.getImageMatrix().toShortString());
    }
}
