/* Stand-in for MPAndroidChart, which no registry here serves: only the members that StatActivity and
   XAxisValueFormatter call. The chart draws one plain bar per entry, labelled through the x axis's
   value formatter; the settings it does not need are kept and ignored. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Extends View, whereas MPAndroidChart's chart descends from ViewGroup through BarChart.
 */
public class HorizontalBarChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public Description getDescription() {
        return description;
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

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    /**
     * Does nothing here, so bars appear at full length at once, while MPAndroidChart animates them
     * growing over the given duration.
     */
    public void animateY(int durationMillis) {
    }

    /**
     * One row a bar, top to bottom: its label on the left, its length relative to the longest.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        int count = 0;
        float max = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getY());
                count++;
            }
        }
        if (count == 0) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
        float row = getHeight() / (float) count, left = getWidth() / 3f;
        int k = 0;
        // Bars go top to bottom in list order, whatever their x values, unlike MPAndroidChart,
        // which places each bar at its x.
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++, k++) {
                BarEntry entry = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                float length = max > 0 ? (getWidth() - left) * entry.getY() / max : 0;
                canvas.drawRect(left, k * row + row / 10, left + length, (k + 1) * row - row / 10, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis), 0, (k + 0.5f) * row, paint);
            }
        }
    }
}
