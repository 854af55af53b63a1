/*
 * Robolectric tests for WheelViewEx that drive the wheel through its public setters and through
 * synthetic touch gestures, then check both the items it settles on and the order of changing,
 * scrolling and clicking callbacks. Each test starts from the same five-item wheel showing three
 * rows, laid out in a real activity. The static drag helpers are shared with the dialog and
 * image-picker tests in other packages, so changing their geometry affects those tests too.
 */
package com.fenbetec.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenbetec.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewExTest {
    private WheelViewEx wheel;
    /**
     * Every listener appends to this one list, so the assertions check the order in which the
     * callbacks arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelViewEx(activity, null);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(activity, new String[]{"a", "b", "c", "d", "e"}));
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the wheel's height comes from
        // its own measuring of three visible rows.
        activity.setContentView(wheel, new android.view.ViewGroup.LayoutParams(-1, -2));
        // Runs the pending layout pass; without it getHeight() is 0 and every row height in the
        // tests would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        wheel.addChangingListener((w, oldValue, newValue) -> events.add("changed " + oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelViewEx w) { events.add("started"); }
            public void onScrollingFinished(WheelViewEx w) { events.add("finished"); }
        });
        wheel.addClickingListener((w, itemIndex) -> events.add("clicked " + itemIndex));
    }

    /** Presses at fromY, moves to toY in steps, and lifts the finger there. */
    public static void drag(android.view.View view, float fromY, float toY) {
        // Each event reuses t as its down time and gets a later event time, so the view sees one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i of 10 sits i tenths of the way from fromY to toY, so step 10 lands exactly on
            // toY before the finger is lifted.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, toY, 0));
        // Runs the queued settling scroll and any callbacks posted to the main looper, so callers
        // can assert right after drag returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a wheel of visibleItems rows up by one row, from the middle of its last row. */
    public static void dragOneRowUp(WheelViewEx wheel, int visibleItems) {
        // Integer division; with a height of 300 and 3 rows, row is 100.
        int row = wheel.getHeight() / visibleItems;
        // With 3 rows of 100 this drags from y 250 (middle of the bottom row) to y 150 (middle of
        // the centre row), which is exactly one row.
        drag(wheel, (visibleItems - 0.5f) * row, (visibleItems - 1.5f) * row);
    }

    private int rowHeight() {
        // Matches setVisibleItems(3) in setUp.
        return wheel.getHeight() / 3;
    }

    @Test
    public void setCurrentItemReportsOldAndNewAndCentresTheItem() {
        // The item changes at once, with no drag, so only a changing event is expected and no
        // scrolling events.
        wheel.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("changed 0>3"), events);
        // rows: one hidden above, the three visible, one hidden below
        assertEquals("d", ((TextView) wheel.getChildAt(2)).getText().toString());
        assertEquals(wheel.getHeight() / 3, wheel.getChildAt(2).getTop(), 2);
        // An index beyond the five items is expected to leave the current item unchanged.
        wheel.setCurrentItem(9);
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void releasedDragSettlesOnTheNearestItemBetweenScrollingEvents() {
        // A zero height would turn every drag below into a tap, so this guards the geometry.
        int h = rowHeight();
        assertTrue(h > 0);
        // up by 1.7 rows: the nearest item is two rows down
        drag(wheel, 2.5f * h, 0.8f * h);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("started", events.get(0));
        assertEquals("finished", events.get(events.size() - 1));
        // Passing through item 1 on the way to item 2 reports each step as its own change.
        assertTrue(events.containsAll(List.of("changed 0>1", "changed 1>2")));
        assertEquals(wheel.getHeight() / 3, wheel.getChildAt(2).getTop(), 2);
        // up by 0.45 rows only: back to the same item
        events.clear();
        // This drag moves less than half a row, so it snaps back with no changing event but still
        // reports start and finish.
        drag(wheel, 2.5f * h, 2.05f * h);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("started", "finished"), events);
        // a drag past the first item stops there
        drag(wheel, 0, 3f * h);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void tapReportsTheTappedItem() {
        wheel.setCurrentItem(2);
        events.clear();
        // A press and release at the same point is a tap. At 2.5 rows it hits the bottom visible
        // row, which holds item 3 while item 2 is centred.
        drag(wheel, 2.5f * rowHeight(), 2.5f * rowHeight());
        assertEquals(List.of("clicked 3"), events);
        assertEquals(2, wheel.getCurrentItem());
    }
}
