/*
 * Callbacks for a pair of ranking buttons, one for today and one for the month.
 */
package dxoptimizer;

public interface OnRankingMutexButtonClickListener {
    void onTodayClick();

    void onMonthClick();
}
