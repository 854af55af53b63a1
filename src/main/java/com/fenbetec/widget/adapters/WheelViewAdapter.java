package com.fenbetec.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies the wheel's items as views.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * convertView is an earlier view passed in for reuse; parent is the wheel's view group.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Supplies the view used for an empty slot, with the same reuse rule as getItem.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer taht is called when chagnes happen to the data used by the adapter.
     * @param observer the object that gets notiifications.
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * Stops notifying an observer that was added through registerDataSetObserver.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
