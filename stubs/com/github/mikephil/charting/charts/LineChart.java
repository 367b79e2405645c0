// Stand-in for the chart library's (MPAndroidChart) com.github.mikephil.charting.charts.LineChart:
// draws its data sets as lines (optionally filled below) inside the axes, with the axis labels,
// grid lines, description and legend as configured. Touch, drag, scale and highlight are settings
// only: this chart is display-only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws the data sets as a fixed picture: on each pass onDraw gets the x and y ranges from
 * range(), then draws the grid, axis labels, lines, fills, points, values, legend and description
 * in one go.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private LineData data;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * The drag, scale, touch and highlight flags are only stored and never read, whereas the
     * library's chart acts on drags, pinch-zoom and taps that highlight an entry.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    private float[] range(boolean xRange, AxisBase axis, YAxis yAxis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    float v = xRange ? e.getX() : e.getY();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        // With no data, or only empty sets, the range falls back to 0..1 and the axes still draw,
        // whereas the library's chart shows its no-data text when data is null.
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (yAxis != null) {
            float span = Math.max(1e-6f, max - min);
            min -= span * yAxis.getSpaceBottom() / 100f;
            max += span * yAxis.getSpaceTop() / 100f;
        }
        if (axis.getAxisMinimum() != null) {
            min = axis.getAxisMinimum();
        }
        if (axis.getAxisMaximum() != null) {
            max = axis.getAxisMaximum();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value)
                : String.valueOf(Math.round(value * 100) / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float textSize = 10 * d;
        paint.setTextSize(textSize);
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? 36 * d : 8 * d);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 36 * d : 8 * d);
        float top = getPaddingTop() + 8 * d;
        boolean legendOn = legend.isEnabled() && data != null;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? 16 * d : 4 * d) - (legendOn ? 16 * d : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        float[] xr = range(true, xAxis, null);
        // Only one y axis is used, the left one unless it is disabled; the library's chart draws
        // both enabled axes, each with its own range.
        YAxis yAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        float[] yr = range(false, yAxis, yAxis);

        // y labels and horizontal grid lines
        int yCount = yAxis.getLabelCount();
        // Labels are always labelCount values spaced evenly from min to max, ignoring the force
        // flag and granularity; the library picks rounded steps unless the count is forced.
        for (int i = 0; i < yCount; i++) {
            float v = yr[0] + (yr[1] - yr[0]) * i / (yCount - 1);
            float y = bottom - (bottom - top) * i / (yCount - 1);
            if (yAxis.isDrawGridLinesEnabled()) {
                gridPaint(yAxis, d);
                canvas.drawLine(left, y, right, y, paint);
                paint.setPathEffect(null);
            }
            if (yAxis.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                String s = label(yAxis, v);
                float x = yAxis == axisLeft ? left - paint.measureText(s) - 4 * d : right + 4 * d;
                canvas.drawText(s, x, y + textSize / 3, paint);
            }
        }
        // x labels and vertical grid lines
        if (xAxis.isEnabled()) {
            int xCount = xAxis.getLabelCount();
            for (int i = 0; i < xCount; i++) {
                float v = xr[0] + (xr[1] - xr[0]) * i / (xCount - 1);
                float x = left + (right - left) * i / (xCount - 1);
                if (xAxis.isDrawGridLinesEnabled()) {
                    gridPaint(xAxis, d);
                    canvas.drawLine(x, top, x, bottom, paint);
                    paint.setPathEffect(null);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                String s = label(xAxis, v);
                float w = paint.measureText(s);
                float tx = x - w / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    tx = Math.max(left, Math.min(right - w, tx));
                }
                // Only TOP puts the x labels above the chart; every other position, including the
                // inside and both-sided ones, is drawn below, unlike the library.
                float ty = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - 2 * d : bottom + textSize + 2 * d;
                canvas.drawText(s, tx, ty, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(d);
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(d);
            float x = yAxis == axisLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, paint);
        }

        // lines
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                List<Entry> entries = set.getEntries();
                if (entries.isEmpty()) {
                    continue;
                }
                Path line = new Path();
                for (int i = 0; i < entries.size(); i++) {
                    Entry e = entries.get(i);
                    float x = left + (right - left) * (e.getX() - xr[0]) / (xr[1] - xr[0]);
                    float y = bottom - (bottom - top) * (e.getY() - yr[0]) / (yr[1] - yr[0]);
                    if (i == 0) {
                        line.moveTo(x, y);
                    } else {
                        line.lineTo(x, y);
                    }
                }
                if (set.isDrawFilledEnabled()) {
                    Entry first = entries.get(0);
                    Entry last = entries.get(entries.size() - 1);
                    float x0 = left + (right - left) * (first.getX() - xr[0]) / (xr[1] - xr[0]);
                    float x1 = left + (right - left) * (last.getX() - xr[0]) / (xr[1] - xr[0]);
                    Path fill = new Path(line);
                    fill.lineTo(x1, bottom);
                    fill.lineTo(x0, bottom);
                    fill.close();
                    Drawable drawable = set.getFillDrawable();
                    if (drawable != null) {
                        canvas.save();
                        canvas.clipPath(fill);
                        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                        drawable.draw(canvas);
                        canvas.restore();
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(set.getFillColor());
                        paint.setAlpha(85);
                        canvas.drawPath(fill, paint);
                        paint.setAlpha(255);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * d);
                paint.setColor(set.getColor());
                canvas.drawPath(line, paint);
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    for (Entry e : entries) {
                        float x = left + (right - left) * (e.getX() - xr[0]) / (xr[1] - xr[0]);
                        float y = bottom - (bottom - top) * (e.getY() - yr[0]) / (yr[1] - yr[0]);
                        canvas.drawCircle(x, y, 2.5f * d, paint);
                    }
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.DKGRAY);
                    for (Entry e : entries) {
                        float x = left + (right - left) * (e.getX() - xr[0]) / (xr[1] - xr[0]);
                        float y = bottom - (bottom - top) * (e.getY() - yr[0]) / (yr[1] - yr[0]);
                        // Values are printed as raw floats, whereas the library formats them
                        // through a value formatter.
                        canvas.drawText(String.valueOf(e.getY()), x, y - 4 * d, paint);
                    }
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);

        // legend
        if (legendOn) {
            float x = left;
            float y = getHeight() - getPaddingBottom() - 4 * d;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - 8 * d, x + 8 * d, y, paint);
                paint.setColor(Color.DKGRAY);
                String s = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(s, x + 12 * d, y, paint);
                x += 24 * d + paint.measureText(s);
            }
        }
        // description
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(Color.GRAY);
            String s = description.getText();
            canvas.drawText(s, right - paint.measureText(s), bottom - 4 * d, paint);
        }
    }

    private void gridPaint(AxisBase axis, float d) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, d / 2));
        paint.setColor(Color.LTGRAY);
        float[] dash = axis.getGridDash();
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }
}
