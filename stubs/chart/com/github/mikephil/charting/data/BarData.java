/* Stand-in for MPAndroidChart, which no registry here serves: only the members that StatActivity and
   XAxisValueFormatter call. The chart draws one plain bar per entry, labelled through the x axis's
   value formatter; the settings it does not need are kept and ignored. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float valueTextSize = 10f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
    }

    /**
     * Ignored, as each bar fills four fifths of its row, where MPAndroidChart uses this width.
     */
    public void setBarWidth(float width) {
    }
}
