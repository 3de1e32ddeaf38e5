// Stand-in for MPAndroidChart's Entry (no registry here serves MPAndroidChart): one point of a data set.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** Moved by BarData.groupBars to the bar's place inside its group. */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
