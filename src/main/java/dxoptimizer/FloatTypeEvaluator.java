package dxoptimizer;

import android.animation.FloatEvaluator;

public class FloatTypeEvaluator extends FloatEvaluator {
}
