// Stand-in for MPAndroidChart 2.x (a chart renderer served only from a registry these machines
// can't reach): keeps what the app sets, draws nothing.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
