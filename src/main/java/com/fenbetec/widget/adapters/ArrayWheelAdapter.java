/*
 * Shows each array element as its own text when it is a CharSequence and as toString() otherwise,
 * with the array length as the count.
 */
package com.fenbetec.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array of items, shown as text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
