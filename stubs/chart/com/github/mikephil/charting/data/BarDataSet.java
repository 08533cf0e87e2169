/* Stand-in for MPAndroidChart, which no registry here serves: only the members that StatActivity and
   XAxisValueFormatter call. The chart draws one plain bar per entry, labelled through the x axis's
   value formatter; the settings it does not need are kept and ignored. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> values;
    private int[] colors = {0xFF1565C0};

    public BarDataSet(List<BarEntry> values, String label) {
        // The label is dropped, while MPAndroidChart keeps it for the legend, which this stub
        // never draws.
        this.values = values;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    /**
     * The colours repeat when there are more entries than colours.
     */
    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
