// Stand-in for MPAndroidChart's Description (no registry here serves MPAndroidChart): the chart's
// description, which the app only switches off; it has no text to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
