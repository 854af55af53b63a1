/*
 * Lets a BaseAdapter drive the wheel by wrapping it in a WheelViewAdapter, and reports the current
 * item as the selected position.
 */
package com.lee.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenbetec.widget.adapters.WheelViewAdapter;

/**
 * A wheel over a BaseAdapter: its views are the rows, the selected item the one in the middle.
 */
public class WheelView extends TosGallery {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final BaseAdapter adapter) {
        // Each call installs a new wrapper; setViewAdapter unregisters the previous one, whose
        // calls reach the old BaseAdapter.
        setViewAdapter(new WheelViewAdapter() {
            public int getItemsCount() {
                return adapter.getCount();
            }

            public View getItem(int index, View convertView, ViewGroup parent) {
                return adapter.getView(index, convertView, parent);
            }

            public View getEmptyItem(View convertView, ViewGroup parent) {
                // Rows past either end are blank Views, reused when one comes back.
                return convertView != null ? convertView : new View(getContext());
            }

            public void registerDataSetObserver(DataSetObserver observer) {
                // Forwarded so that notifyDataSetChanged on the BaseAdapter rebuilds the wheel
                // rows.
                adapter.registerDataSetObserver(observer);
            }

            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    public int getSelectedItemPosition() {
        return getCurrentItem();
    }
}
