// Stand-in for MPAndroidChart (not served): the chart view base; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Unlike MPAndroidChart, this has no AttributeSet constructors.
 */
public abstract class Chart<T> extends ViewGroup {
    public Chart(Context context) {
        super(context);
    }
}
