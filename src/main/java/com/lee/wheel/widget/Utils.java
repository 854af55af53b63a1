package com.lee.wheel.widget;

import android.content.Context;

public class Utils {
    /** dp into pixels with the display density, e.g. 50dp at density 2.0 is 100px. */
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
