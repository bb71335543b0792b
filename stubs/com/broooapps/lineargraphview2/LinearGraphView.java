package com.broooapps.lineargraphview2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.broooapps:lineargraphview2's LinearGraphView (no registry serves it): one
 * horizontal bar, each DataModel drawn left to right as a segment of width value/rangeEnd in its
 * colour; the rest stays light grey.
 */
public class LinearGraphView extends View {

    private final List<DataModel> data = new ArrayList<>();
    private float rangeEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearGraphView(Context context) {
        this(context, null);
    }

    public LinearGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<DataModel> dataModels, float rangeEnd) {
        data.clear();
        data.addAll(dataModels);
        this.rangeEnd = rangeEnd;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (rangeEnd <= 0) {
            return;
        }
        float left = 0;
        for (DataModel model : data) {
            float width = getWidth() * Math.max(0, model.value) / rangeEnd;
            paint.setColor(Color.parseColor(model.color));
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}
