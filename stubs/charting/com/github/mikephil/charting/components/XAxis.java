// Stand-in for MPAndroidChart 2.x (a chart renderer served only from a registry these machines
// can't reach): keeps what the app sets, draws nothing.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM, BOTTOM_INSIDE }

    public void setPosition(XAxisPosition pos) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
    }
}
