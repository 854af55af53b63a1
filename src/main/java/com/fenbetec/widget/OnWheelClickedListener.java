/*
 * Callback reporting which item index of a WheelViewEx was clicked.
 */
package com.fenbetec.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelViewEx wheel, int itemIndex);
}
