/*
 * Builds the adapter's views as stacked rows around the current item, one extra row above and
 * below the visible ones, and shifts them by a pixel offset while the user drags. onMeasure takes
 * the tallest row as the row height, and onLayout places the rows from that height and
 * scrollingOffset. onTouchEvent feeds drag distances to scroll, which steps currentItem through
 * moveTo each time a whole row has passed. On release the offset is rounded to the nearest row and
 * zeroed through setCurrentItem, while a tap without a drag reports the row under the finger.
 * Adapter data changes rebuild the rows through the registered observer.
 */
package com.fenbetec.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenbetec.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the adapter's views in visibleItems rows, the current item in the
 * middle. A drag moves the rows; on release the wheel settles on the nearest item.
 */
public class WheelViewEx extends ViewGroup {
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /** index of the first row built (one row above the visible ones, for dragging) */
    private int firstIndex;
    /**
     * Tallest measured row, set in onMeasure; it is 0 until measured, and touch input is ignored
     * while it is 0 because offsets are divided by it.
     */
    private int itemHeight;
    /**
     * Pixels the rows sit below their resting place, positive after dragging down; scroll keeps it
     * under one row, and at either end it is capped at half a row outward.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private float lastY, downY;
    /**
     * Distance the finger must travel from downY before a drag starts, so small jitters still
     * count as taps.
     */
    private final int touchSlop;

    /**
     * Rows removed by buildRows are kept here for reuse, item rows and empty rows apart, so
     * getItem is handed views from item rows and getEmptyItem views from empty rows.
     */
    private final List<View> cachedItems = new ArrayList<>();
    private final List<View> cachedEmpty = new ArrayList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Both notifications rebuild the rows around the unchanged currentItem.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }

        @Override
        public void onInvalidated() {
            buildRows();
        }
    };

    public WheelViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The row range built and the measured height both depend on this count, so the rows are
     * rebuilt.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        buildRows();
    }

    /**
     * The old adapter is unregistered so its data changes no longer rebuild this wheel.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        cachedItems.clear();
        cachedEmpty.clear();
        buildRows();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * With no adapter the count is 0, so setCurrentItem rejects every index and touch is ignored.
     */
    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An out-of-range index is ignored. The offset is zeroed before moveTo so the item lands
     * exactly in the middle; this happens even when index is already current, which is how a drag
     * settles.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        moveTo(index);
        requestLayout();
    }

    /** Makes index the current item, telling the changed listeners; the offset stays. */
    private void moveTo(int index) {
        // Rows are rebuilt before the listeners run, so a listener already sees the new rows.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildRows();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /**
     * Keeps index in 0..count-1; with no items it returns 0.
     */
    private int clamp(int index) {
        return Math.max(0, Math.min(getItemsCount() - 1, index));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /** Rebuilds the rows around the current item, handing the old rows back to the adapter. */
    private void buildRows() {
        int count = getItemsCount();
        // Child i was built for item firstIndex + i, which decides whether it goes back to the
        // item cache or the empty cache.
        for (int i = 0; i < getChildCount(); i++) {
            int index = firstIndex + i;
            (index >= 0 && index < count ? cachedItems : cachedEmpty).add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (viewAdapter != null) {
            // For 5 visible items around item 10 this builds items 7..13: two on each side of the
            // middle plus one spare row at each end for dragging; indexes outside 0..count-1
            // become empty rows.
            firstIndex = currentItem - visibleItems / 2 - 1;
            for (int index = firstIndex; index <= currentItem + visibleItems / 2 + 1; index++) {
                View row;
                if (index >= 0 && index < count) {
                    row = viewAdapter.getItem(index, take(cachedItems), this);
                } else {
                    row = viewAdapter.getEmptyItem(take(cachedEmpty), this);
                }
                if (row != null) {
                    addViewInLayout(row, -1, row.getLayoutParams() != null ? row.getLayoutParams() : generateDefaultLayoutParams(), true);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Takes the last cached view, or null so the adapter makes a new one.
     */
    private static View take(List<View> cache) {
        return cache.isEmpty() ? null : cache.remove(cache.size() - 1);
    }

    /**
     * Rows added without LayoutParams fill the width and wrap their height.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The height is unspecified so each row reports its natural height.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, child.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        // The height asked for is visibleItems rows, e.g. 5 rows of 80px ask for 400px.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The visible block is centred and the first child sits one row above it; e.g. height 500,
        // rows 100, 5 visible: top = 0 - 100 + offset, so with offset 0 child 3 (the current item)
        // spans 200..300.
        int top = (b - t - itemHeight * visibleItems) / 2 - itemHeight + scrollingOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child shorter than itemHeight is centred in its slot.
            int rowTop = top + i * itemHeight + (itemHeight - child.getMeasuredHeight()) / 2;
            child.layout(0, rowTop, r - l, rowTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means no further events of this gesture arrive.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent loses the right to intercept only after the slop is passed, so before
                // that a tap or the parent's own scrolling still works.
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrollingPerformed = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrollingPerformed) {
                    // Only whole pixels are moved, and lastY advances by the same amount, so the
                    // leftover fraction is carried into the next move.
                    int delta = (int) (event.getY() - lastY);
                    lastY += delta;
                    scroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    // settle on the nearest item
                    int shift = Math.round((float) scrollingOffset / itemHeight);
                    // E.g. offset 60 with rows of 100 rounds to shift 1, so the item above becomes
                    // current; setCurrentItem then zeroes the offset.
                    setCurrentItem(clamp(currentItem - shift));
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The tap is mapped to a row of the visible block: with height 500, rows 100,
                    // 5 visible and current 10, y = 30 gives 10 - 2 + 0 = item 8, and y = 250
                    // gives item 10.
                    int top = (getHeight() - itemHeight * visibleItems) / 2;
                    int index = currentItem - visibleItems / 2 + (int) Math.floor((event.getY() - top) / itemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /** Moves the rows by delta pixels, stepping the current item past each whole row. */
    private void scroll(int delta) {
        // Truncating division steps one row per itemHeight of offset: with rows of 100, offset 30
        // plus delta 90 gives 120, target current-1 and offset 20. At an end clamp stops the step,
        // so the offset grows until the half-row cap below.
        scrollingOffset += delta;
        int shift = scrollingOffset / itemHeight;
        int target = clamp(currentItem - shift);
        scrollingOffset -= (currentItem - target) * itemHeight;
        // no dragging past the first and the last item by more than half a row
        int half = itemHeight / 2;
        if (target == 0) {
            scrollingOffset = Math.min(scrollingOffset, half);
        }
        if (target == getItemsCount() - 1) {
            scrollingOffset = Math.max(scrollingOffset, -half);
        }
        moveTo(target);
        requestLayout();
    }
}
