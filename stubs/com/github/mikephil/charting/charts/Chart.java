// Stand-in for MPAndroidChart's Chart (no registry here serves MPAndroidChart): a View that keeps the data
// it is given and draws it plainly: value grid and labels of the left and right axes, x-axis labels, the
// data (drawn by BarChart or LineChart) and the legend under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * The view has no touch handling, so there is no highlighting, dragging or pinch zoom, which the
 * library offers by default.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /**
     * The value axes always get five evenly spaced labels from minimum to maximum; the library
     * picks rounded intervals and shows six labels by default.
     */
    private static final int Y_STEPS = 4;

    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private float xMin, xMax, yMin, yMax;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is kept but never drawn here; the library draws its text at the chart's
     * lower right when enabled.
     */
    public Description getDescription() {
        return description;
    }

    /** Room left on each side of the entries' x range when the x axis sets no bounds. */
    protected abstract float xPadding(T data);

    /** Draws the entries; pixelX/pixelY place them, drawValue writes their values. */
    protected abstract void drawData(Canvas canvas, T data);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float pixelX(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    protected float pixelY(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    protected void drawValue(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setColor(data.getValueTextColor());
        canvas.drawText(numberFormat.format(y), pixelX(x), pixelY(y) - dp(3), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float padding = xPadding(data);
        xMin = xAxis.getAxisMinimum(data.getXMin() - padding);
        xMax = xAxis.getAxisMaximum(data.getXMax() + padding);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Both value axes use the left axis's bounds, so a minimum or maximum set on the right
        // axis is ignored, unlike the library, which scales each axis for its own data sets.
        yMin = axisLeft.getAxisMinimum(Math.min(0f, data.getYMin()));
        yMax = Math.max(0f, data.getYMax());
        yMax = axisLeft.getAxisMaximum(yMax + (yMax - yMin) * 0.1f);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float left = dp(8) + labelWidth(axisLeft);
        float right = getWidth() - dp(8) - labelWidth(axisRight);
        float legendHeight = legend(canvas, left, right, 0f, false);
        float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(6) : 0f;
        plot.set(left, dp(8) + dp(data.getValueTextSize()),
                right, getHeight() - dp(4) - legendHeight - xLabels);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        drawYAxes(canvas);
        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, plot.bottom);
        drawData(canvas, data);
        canvas.restore();
        // X labels always go under the plot here; the library's x axis defaults to the top.
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, plot.bottom + dp(xAxis.getTextSize()) + dp(3));
        }
        legend(canvas, left, right, plot.bottom + xLabels + dp(4), true);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        float min = axisLeft.getAxisMinimum(Math.min(0f, data.getYMin()));
        float max = Math.max(0f, data.getYMax());
        max = axisLeft.getAxisMaximum(max + (max - min) * 0.1f);
        for (int i = 0; i <= Y_STEPS; i++) {
            widest = Math.max(widest, paint.measureText(numberFormat.format(min + (max - min) * i / Y_STEPS)));
        }
        return widest + dp(4);
    }

    /**
     * Only horizontal grid lines are drawn here; the library also draws a vertical grid line at
     * each x label by default.
     */
    private void drawYAxes(Canvas canvas) {
        paint.setStrokeWidth(dp(1));
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_STEPS;
            float y = pixelY(value);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            String text = numberFormat.format(value);
            if (axisLeft.isEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                paint.setTextSize(dp(axisLeft.getTextSize()));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, plot.left - dp(4), y + paint.getTextSize() / 3f, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setColor(axisRight.getTextColor());
                paint.setTextSize(dp(axisRight.getTextSize()));
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, plot.right + dp(4), y + paint.getTextSize() / 3f, paint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, pixelY(Math.max(yMin, 0f)), plot.right, pixelY(Math.max(yMin, 0f)), paint);
    }

    /** One label per step from the axis minimum, skipping those that would overlap the previous one. */
    private void drawXLabels(Canvas canvas, float baseline) {
        float step = xAxis.getLabelStep();
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        IndexAxisValueFormatter formatter = xAxis.getValueFormatter();
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float lastRight = -Float.MAX_VALUE;
        float first = (float) Math.ceil((xMin - shift) / step) * step;
        for (int i = 0; i < 1000 && first + i * step + shift <= xMax; i++) {
            float value = first + i * step;
            String text = formatter != null ? formatter.getFormattedValue(value) : numberFormat.format(value);
            float width = paint.measureText(text);
            float x = pixelX(value + shift);
            if (text.isEmpty() || x - width / 2f < lastRight + dp(4)) {
                continue;
            }
            canvas.drawText(text, x, baseline, paint);
            lastRight = x + width / 2f;
        }
    }

    /** Lays out (and when draw is set, draws) a colour box and label per data set, in rows; returns the height. */
    private float legend(Canvas canvas, float left, float right, float top, boolean draw) {
        if (!legend.isEnabled() || data.getDataSetCount() == 0) {
            return 0f;
        }
        float size = dp(legend.getTextSize());
        float rowHeight = size + dp(4);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        float y = top;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(i);
            String label = set.getLabel() == null ? "" : set.getLabel();
            float width = size + dp(4) + paint.measureText(label);
            if (x > left && x + width > right) {
                x = left;
                y += rowHeight;
            }
            if (draw) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y + dp(2), x + size * 0.8f, y + dp(2) + size * 0.8f, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x + size + dp(2), y + size, paint);
            }
            x += width + dp(10);
        }
        return y - top + rowHeight;
    }
}
