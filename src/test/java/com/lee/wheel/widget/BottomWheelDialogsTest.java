/*
 * Robolectric tests for the bottom-sheet picker dialogs. Each dialog gets a list of named beans
 * with flag drawables and a target view. Each test shows a dialog, moves its wheel by index or by
 * a drag, and presses confirm or cancel by id. It then checks what was written into the target and
 * which listeners ran, in what order. show and press run the main looper after each step so that
 * layout and click handling finish before the assertions.
 */
package com.lee.wheel.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fenbetec.widget.WheelViewEx;
import com.fenbetec.widget.WheelViewExTest;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomWheelDialogsTest {
    private Activity activity;
    private TextView target;
    /**
     * Positions 0, 1 and 2 map to usa, canada and france; the assertions name the expected bean by
     * that order.
     */
    private final List<BaseDataBean> beans = List.of(new BaseDataBean("usa", R.drawable.usa),
            new BaseDataBean("canada", R.drawable.canada), new BaseDataBean("france", R.drawable.france));
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        target = new TextView(activity);
    }

    /**
     * The caller's variable type fixes T. Looking up the wheel only after show() and idle() means
     * its layout and height exist for drag helpers.
     */
    private <T extends WheelViewEx> T show(Dialog dialog, int wheelId) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(wheelId);
    }

    /**
     * Idling after the click lets the dialog finish writing the target and dismissing before the
     * checks.
     */
    private void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wheelDialogConfirmWritesTheNameAndCallsTheListeners() {
        BottomWheelDialog dialog = new BottomWheelDialog(activity, beans, target, true, "country");
        // Registered before show() while the other two listeners are set after it; the test
        // expects all three to fire.
        dialog.setOnItemSelectedListener((p, data, position) -> heard.add("selected " + data + " " + position));
        WheelPicker picker = show(dialog, R.id.wheelPicker);
        dialog.setRequestListener(value -> heard.add("request " + value));
        dialog.setCheckedListener(position -> heard.add("checked " + position));
        assertEquals("country", ((TextView) dialog.findViewById(R.id.tv_dbName)).getText().toString());
        // Three beans have no index 3, and the test expects the picker to stay at 0.
        dialog.setSelectedItem(3);
        assertEquals(0, picker.getCurrentItemPosition());
        // Drags the picker one of its three rows up, from usa at 0 to canada at 1.
        WheelViewExTest.dragOneRowUp(picker, 3);
        press(dialog, R.id.tv_dbConfirm);
        assertEquals("canada", target.getText().toString());
        // On confirm the selection callback comes first, then the request with the chosen name,
        // then the checked position.
        assertEquals(List.of("selected canada 1", "request canada", "checked 1"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelDialogRequestsOnlyWithNeedRequestAndCancelChangesNothing() {
        // This constructor starts at position 1 and has no request flag. The test expects the
        // request listener set on it never to run.
        BottomWheelDialog dialog = new BottomWheelDialog(activity, beans, 1, target);
        show(dialog, R.id.wheelPicker);
        dialog.setRequestListener(value -> heard.add("request " + value));
        dialog.setSelectedItem(2);
        press(dialog, R.id.tv_dbConfirm);
        assertEquals("france", target.getText().toString());
        assertTrue(heard.isEmpty());

        BottomWheelDialog cancelled = new BottomWheelDialog(activity, beans, target);
        show(cancelled, R.id.wheelPicker);
        press(cancelled, R.id.tv_dbCancel);
        assertFalse(cancelled.isShowing());
        assertEquals("france", target.getText().toString());

        // With no beans, confirm still closes the dialog and leaves the target's earlier text as
        // it was.
        BottomWheelDialog empty = new BottomWheelDialog(activity, new ArrayList<>(), target);
        show(empty, R.id.wheelPicker);
        press(empty, R.id.tv_dbConfirm);
        assertFalse(empty.isShowing());
        assertEquals("france", target.getText().toString());
    }

    @Test
    public void textDialogWritesTheChosenNameFromEachConstructor() {
        // The position argument is expected to preselect france at index 2 on the text wheel.
        BottomWheelTextDialog atPosition = new BottomWheelTextDialog(activity, beans, 2, target);
        WheelView wheel = show(atPosition, R.id.wheel_text);
        assertEquals(2, wheel.getSelectedItemPosition());
        press(atPosition, R.id.tv_dbConfirm);
        assertEquals("france", target.getText().toString());

        BottomWheelTextDialog plain = new BottomWheelTextDialog(activity, beans, target);
        // This text wheel is dragged as one showing five rows, so one row up moves from usa to
        // canada.
        WheelViewExTest.dragOneRowUp(show(plain, R.id.wheel_text), 5);
        press(plain, R.id.tv_dbConfirm);
        assertEquals("canada", target.getText().toString());

        BottomWheelTextDialog titled = new BottomWheelTextDialog(activity, beans, target, false, "name", activity);
        show(titled, R.id.wheel_text);
        press(titled, R.id.tv_dbCancel);
        assertFalse(titled.isShowing());
        assertEquals("canada", target.getText().toString());
    }

    @Test
    public void imageDialogSetsTheChosenImage() {
        ImageView image = new ImageView(activity);
        BottomWheelImageDialog dialog = new BottomWheelImageDialog(activity, beans, image, false, "flag", activity);
        dialog.setCheckedListener(position -> heard.add("checked " + position));
        WheelViewExTest.dragOneRowUp(show(dialog, R.id.wheel_text), 5);
        press(dialog, R.id.tv_dbConfirm);
        // The Robolectric shadow records which resource id the image's drawable was created from,
        // so this checks the canada flag.
        assertEquals(R.drawable.canada, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(List.of("checked 1"), heard);
    }
}
