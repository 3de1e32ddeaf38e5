// Stand-in for MPAndroidChart's Legend (no registry here serves MPAndroidChart): colour and label of each
// data set, drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
