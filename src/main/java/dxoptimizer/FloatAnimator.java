package dxoptimizer;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * A float animation over android.animation's ValueAnimator; repeat count -1 and repeat mode 1
 * are its INFINITE and RESTART.
 */
public class FloatAnimator {
    private final ValueAnimator animator;

    private FloatAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static FloatAnimator ofFloat(float... values) {
        return new FloatAnimator(ValueAnimator.ofFloat(values));
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setEvaluator(FloatTypeEvaluator evaluator) {
        animator.setEvaluator(evaluator);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addUpdateListener(final OnAnimationUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(FloatAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }
}
