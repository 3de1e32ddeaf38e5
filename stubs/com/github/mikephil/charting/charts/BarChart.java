// Stand-in for MPAndroidChart's BarChart (no registry here serves MPAndroidChart): a View drawing each data
// set's entries as bars, side by side per x once grouped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    /** With fitBars the x range ends at the outer bars' edges, else half a slot further. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    /** Places the i-th bar of every data set side by side in group i, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getBarData().groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xPadding(BarData data) {
        return fitBars ? data.getBarWidth() / 2f : 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(pixelX(e.getX() - half), pixelY(Math.max(e.getY(), 0f)),
                        pixelX(e.getX() + half), pixelY(Math.min(e.getY(), 0f)), paint);
                drawValue(canvas, e.getX(), e.getY());
            }
        }
    }
}
