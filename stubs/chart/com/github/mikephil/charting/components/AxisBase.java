/* Stand-in for MPAndroidChart, which no registry here serves: only the members that StatActivity and
   XAxisValueFormatter call. The chart draws one plain bar per entry, labelled through the x axis's
   value formatter; the settings it does not need are kept and ignored. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    /**
     * The default gives String.valueOf, such as "3.0", where MPAndroidChart rounds to the axis's
     * decimals.
     */
    private IAxisValueFormatter valueFormatter = (value, axis) -> String.valueOf(value);

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setLabelCount(int count) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setAxisMinimum(float min) {
    }
}
