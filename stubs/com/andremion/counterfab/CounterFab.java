/*
 * A floating action button that keeps a count clamped at 0 or more and draws it in a red badge at
 * the top right, showing "99+" above 99.
 */
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Stand-in for com.andremion:counterfab's CounterFab (no registry serves it): a material
 * FloatingActionButton that draws its count in a badge at the top right corner when above 0.
 */
public class CounterFab extends FloatingActionButton {

    private int count;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            float r = textPaint.getTextSize();
            float cx = getWidth() - r;
            canvas.drawCircle(cx, r, r, badgePaint);
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, r - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
