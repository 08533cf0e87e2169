/* Stand-in for MPAndroidChart, which no registry here serves: only the members that StatActivity and
   XAxisValueFormatter call. The chart draws one plain bar per entry, labelled through the x axis's
   value formatter; the settings it does not need are kept and ignored. */
package com.github.mikephil.charting.components;

public class Description {

    /**
     * Ignored, as no description is ever drawn.
     */
    public void setEnabled(boolean enabled) {
    }
}
