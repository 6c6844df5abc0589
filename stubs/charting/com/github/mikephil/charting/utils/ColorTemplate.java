// Stand-in for MPAndroidChart 2.x (a chart renderer served only from a registry these machines
// can't reach): keeps what the app sets, draws nothing.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3};
}
