// Stand-in for MPAndroidChart 2.x (a chart renderer served only from a registry these machines
// can't reach): keeps what the app sets, draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private boolean mEnabled = true;
    private float mAxisMinValue = Float.NaN;
    private float mAxisMaxValue = Float.NaN;
    private YAxisValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }

    public void setMinWidth(float minWidth) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setPosition(YAxisLabelPosition pos) {
    }

    public void setSpaceTop(float percent) {
    }
}
