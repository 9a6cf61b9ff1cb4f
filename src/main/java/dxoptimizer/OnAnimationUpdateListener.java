package dxoptimizer;

public interface OnAnimationUpdateListener {
    void onAnimationUpdate(FloatAnimator animator);
}
