/*
 * Stand-in for the third-party wheel widget com.aigestudio.wheelpicker.WheelPicker, which no
 * registry serves here: a small working wheel on WheelViewEx with only the members that the
 * project calls. It draws flat (setCurved and setCyclic are taken and not drawn).
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.widget.OnWheelScrollListener;
import com.fenbetec.widget.WheelViewEx;
import com.fenbetec.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub builds on the ViewGroup-based WheelViewEx and lets its adapter supply TextView rows,
 * whereas the library's WheelPicker is a single View that draws its own item text.
 */
public class WheelPicker extends WheelViewEx {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private int itemTextSize = 24, itemSpace = 12, visibleItemCount = 5;
    private int itemTextColor = Color.GRAY, selectedItemTextColor = Color.BLACK;
    private boolean indicator;
    private final Paint indicatorPaint = new Paint();
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelViewEx wheel) {
            }

            public void onScrollingFinished(WheelViewEx wheel) {
                if (onItemSelectedListener != null && getCurrentItem() < data.size()) {
                    onItemSelectedListener.onItemSelected(WheelPicker.this, data.get(getCurrentItem()), getCurrentItem());
                }
            }
        });
        setViewAdapter(new PickerAdapter());
    }

    /** Rows: the data as text, in the item text size and colours, itemSpace apart. */
    private class PickerAdapter extends AbstractWheelTextAdapter {
        PickerAdapter() {
            super(WheelPicker.this.getContext());
        }

        public int getItemsCount() {
            return data.size();
        }

        protected CharSequence getItemText(int index) {
            return String.valueOf(data.get(index));
        }

        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView view = style(super.getItem(index, convertView, parent));
            view.setTextColor(index == getCurrentItem() ? selectedItemTextColor : itemTextColor);
            return view;
        }

        public View getEmptyItem(View convertView, ViewGroup parent) {
            return style(super.getEmptyItem(convertView, parent));
        }

        private TextView style(View view) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            text.setPadding(0, itemSpace / 2, 0, itemSpace / 2);
            return text;
        }
    }

    private void redraw() {
        setViewAdapter(getViewAdapter());
    }

    public void setData(List data) {
        this.data = data;
        redraw();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        redraw();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        redraw();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        redraw();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        redraw();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        setVisibleItems(count);
    }

    public void setSelectedItemPosition(int position) {
        setCurrentItem(position);
    }

    public int getCurrentItemPosition() {
        return getCurrentItem();
    }

    /** Taken and not used: the wheel stops at its first and last item. */
    public void setCyclic(boolean cyclic) {
    }

    /** Taken and not used: the wheel is drawn flat. */
    public void setCurved(boolean curved) {
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Here the indicator is only two 2-pixel lines around the middle row; with no curved
        // drawing, this stub's rows stay evenly spaced.
        if (indicator) {
            // lines above and below the middle row
            int row = getHeight() / visibleItemCount;
            int top = row * (visibleItemCount / 2);
            canvas.drawRect(0, top - 1, getWidth(), top + 1, indicatorPaint);
            canvas.drawRect(0, top + row - 1, getWidth(), top + row + 1, indicatorPaint);
        }
    }
}
