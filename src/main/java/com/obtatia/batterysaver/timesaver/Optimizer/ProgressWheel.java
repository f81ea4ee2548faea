package com.obtatia.batterysaver.timesaver.Optimizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The battery ring: an arc swept one degree per step from the top, drawn in its rim colour. */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Written by the thread calling incrementProgress and read by onDraw on the UI thread, hence
     * volatile.
     */
    private volatile int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        rimPaint.setColor(Color.GRAY);
    }

    /** Adds one degree to the sweep; safe to call from a background thread. */
    public void incrementProgress() {
        progress++;
        // postInvalidate rather than invalidate, because this may run off the UI thread.
        postInvalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the outer edge of the ring stays inside the view.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 starts the arc at twelve o'clock; a progress of 360 closes the ring.
        canvas.drawArc(bounds, -90, progress, false, rimPaint);
    }
}
