/*
 * Labels the chart's x axis by mapping each bar position back to a name in the list.
 */
package cd.songolo.wetu.classes;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Names each bar from the given list: the bars stand 10 apart, so x = 10 * j is bar j.
 */
public class XAxisValueFormatter implements IAxisValueFormatter {

    private final List<String> noms;

    public XAxisValueFormatter(List<String> noms) {
        this.noms = noms;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounding absorbs float drift: x = 19.6 gives j = 2. A negative x, or one past the list,
        // yields an empty label.
        int j = Math.round(value / 10f);
        return j >= 0 && j < noms.size() ? noms.get(j) : "";
    }
}
