/*
 * Adds nothing to WheelViewEx but its constructor and a LayoutParams type named after this class.
 */
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fenbetec.widget.WheelViewEx;

/**
 * The wheel that WheelView builds on; its rows take TosGallery.LayoutParams.
 */
public class TosGallery extends WheelViewEx {
    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds only width and height, as ViewGroup.LayoutParams does.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
