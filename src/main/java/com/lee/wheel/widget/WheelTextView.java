package com.lee.wheel.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * The TextView of a WheelView row.
 */
public class WheelTextView extends TextView {
    public WheelTextView(Context context) {
        super(context);
    }
}
