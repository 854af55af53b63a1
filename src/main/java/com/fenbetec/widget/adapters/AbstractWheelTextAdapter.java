/*
 * Turns item indexes into views showing text: getItem reuses or creates a view, finds its text
 * view and fills it from the subclass's getItemText. Views are inflated from itemResourceId, or
 * made as centred single-line TextViews when that id is NO_RESOURCE. Observers are held in a
 * DataSetObservable so a wheel can react to data changes.
 */
package com.fenbetec.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text: the item layout is inflated (or a plain TextView is made
 * where it is NO_RESOURCE) and getItemText(index) is put into its text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** No resource constant. */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Size in sp for the plain TextView rows; it is read only when such a row is created, so a
     * change does not reach rows that already exist.
     */
    private int textSize = 24;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Text size, in sp, of the plain TextView items. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Returns the text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, and WheelViewEx then adds no row for it.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text is shown as an empty string so that a reused view loses its old text.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : getView(itemResourceId, parent);
    }

    private TextView getTextView(View view, int textResource) {
        // With no text id the row itself is used when it is a TextView; with an id the view is
        // looked up inside it; otherwise null is returned and no text is set.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        return textResource != NO_RESOURCE ? (TextView) view.findViewById(textResource) : null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource != NO_RESOURCE) {
            // parent supplies LayoutParams for the inflated root without attaching it, since the
            // wheel adds the view itself.
            return inflater.inflate(resource, parent, false);
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
