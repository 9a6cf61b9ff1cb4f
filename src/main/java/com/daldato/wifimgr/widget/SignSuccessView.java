/*
 * Shows a shine image that spins in place after startRotation, with each animation frame
 * rebuilding the image matrix from a fixed offset and a rotation about a fixed pivot. The bitmap
 * is freed when the window is hidden and decoded again when it becomes visible. The animation is
 * cancelled on detach.
 */
package com.daldato.wifimgr.widget;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.wifikey.R;

public class SignSuccessView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

    private final String logTag = "RotateImageView";
    private Context context;
    private int screenWidth;
    private Bitmap shineBitmap;
    private Matrix matrix = new Matrix();
    private float offsetX;
    private float offsetY;
    private float pivotX;
    private float pivotY;
    private ValueAnimator rotateAnimator;

    public SignSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenWidth = getScreenWidth(this.context);
        // MATRIX scale type is needed for the setImageMatrix calls in onAnimationUpdate to
        // position the image.
        setScaleType(ScaleType.MATRIX);
        shineBitmap = decodeShine(R.drawable.sign_success_shine);
        // Centres the bitmap horizontally and lifts it 50 px. A 1400 px square bitmap on a 1080 px
        // screen gives offsetX −160 and a pivot at (540, 650).
        offsetX = -(shineBitmap.getWidth() - screenWidth) / 2.0f;
        offsetY = -50;
        pivotX = screenWidth / 2.0f;
        pivotY = shineBitmap.getHeight() / 2.0f + offsetY;
        setImageBitmap(shineBitmap);
    }

    public SignSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cancelling any previous animator keeps a single animator updating the matrix. The value runs
     * linearly from 0 to 360 over 2500 ms and restarts forever, about 144 degrees per second.
     */
    public void startRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ValueAnimator.ofFloat(new float[] { 0f, 360f });
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(2500L);
        rotateAnimator.setEvaluator(new FloatEvaluator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(this);
        rotateAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator once the view leaves the window, so it no longer updates a
        // detached view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Clearing the drawable before recycling keeps the view from drawing a recycled bitmap. A
        // later VISIBLE decodes the same resource with the same options.
        if ((visibility == View.VISIBLE) && (shineBitmap == null)) {
            shineBitmap = decodeShine(R.drawable.sign_success_shine);
            setImageBitmap(shineBitmap);
        } else if ((View.GONE == visibility) || (View.INVISIBLE == visibility)) {
            if ((shineBitmap != null) && (!shineBitmap.isRecycled())){
                setImageBitmap(null);
                shineBitmap.recycle();
                shineBitmap = null;
            }
        }
    }

    /**
     * The bounds pass is followed by a full decode with inSampleSize 1, so the bitmap is loaded at
     * full resolution without downsampling.
     */
    private Bitmap decodeShine(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeResource(getResources(), resId, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }
    
    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float curRotation = (Float) animator.getAnimatedValue();

        // Resetting every frame stops rotations from piling up. Translating first means the pivot
        // is given in view coordinates.
        matrix.reset();
        matrix.postTranslate(offsetX, offsetY);
        matrix.postRotate(curRotation, pivotX, pivotY);
        setImageMatrix(matrix);
    }
}
