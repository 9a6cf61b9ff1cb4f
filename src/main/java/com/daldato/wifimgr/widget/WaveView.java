/*
 * Draws a translucent white sine wave whose water line rises with progress, and clips the bubble
 * snapshot to the water. While waving, a self-posting loop advances the phase every frame.
 * startWave and stopWave control that loop; reset, setProgress and setBubbleViewCache only change
 * state and redraw.
 */
package com.daldato.wifimgr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wave behind the main screen's header. Its level is the bubble's fill progress (0 to 1); the
 * bubble info view's snapshot is drawn within the wave.
 */
public class WaveView extends View implements Runnable {
    /**
     * About 33 frames a second; each frame shifts the wave by PHASE_STEP radians.
     */
    private static final long FRAME_MS = 30;
    private static final float PHASE_STEP = 0.15f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private Bitmap bubbleViewCache;
    private float progress;
    private float phase;
    private boolean waving;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0x66FFFFFF);
    }

    public void startWave() {
        // The flag keeps a second loop from being posted when startWave is called twice.
        if (!waving) {
            waving = true;
            postDelayed(this, FRAME_MS);
        }
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(this);
    }

    /** Still, at level 0, without the bubble snapshot. */
    public void reset() {
        stopWave();
        progress = 0;
        phase = 0;
        bubbleViewCache = null;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped so the water line stays inside the view: 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setBubbleViewCache(Bitmap cache) {
        bubbleViewCache = cache;
        invalidate();
    }

    public boolean hasBubbleViewCache() {
        return bubbleViewCache != null;
    }

    /** The corner ad is gone: that corner is drawn again. */
    public void onAdHidden() {
        invalidate();
    }

    @Override
    public void run() {
        phase += PHASE_STEP;
        invalidate();
        // Checking the flag lets stopWave end the loop even after this frame has started.
        if (waving) {
            postDelayed(this, FRAME_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The water line's y coordinate: progress 0.25 on a 200 px tall view puts it at 150.
        float level = height * (1 - progress);
        // Empty or full draws a flat line; otherwise the amplitude is a twentieth of the height,
        // 10 px for 200 px.
        float amplitude = progress > 0 && progress < 1 ? height / 20f : 0;
        wavePath.reset();
        wavePath.moveTo(0, height);
        // One point every 4 px traces one full sine period across the width, shifted by phase.
        for (int x = 0; x <= width; x += 4) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(phase + 2 * Math.PI * x / width));
        }
        // Closing along the bottom edge turns the line into the filled water area.
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        if (bubbleViewCache != null) {
            canvas.save();
            // Clipping to the water area shows the centred snapshot only below the wave line.
            canvas.clipPath(wavePath);
            canvas.drawBitmap(bubbleViewCache, (width - bubbleViewCache.getWidth()) / 2f,
                    (height - bubbleViewCache.getHeight()) / 2f, null);
            canvas.restore();
        }
    }
}
