/*
 * Robolectric test for the SelectWheelImage dialog. It shows the dialog and reads the centred row
 * of its country wheel, with name and flag. It then checks that the info button toasts the country
 * and its city, both at the opening position and after a one-row drag.
 */
package com.lee.wheel.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.widget.WheelViewEx;
import com.fenbetec.widget.WheelViewExTest;

import net.renvonia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectWheelImageTest {
    @Test
    public void buttonToastsTheCountryChosenOnTheWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectWheelImage dialog = new SelectWheelImage(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        WheelViewEx wheel = dialog.findViewById(R.id.country);
        // opens at 加拿大 with its flag, in the middle of three rows
        assertEquals(1, wheel.getCurrentItem());
        // Child 2 is the centred row of a three-row wheel, as in WheelViewExTest.
        assertEquals("加拿大", ((TextView) wheel.getChildAt(2).findViewById(R.id.country_name)).getText().toString());
        assertNotNull(((ImageView) wheel.getChildAt(2).findViewById(R.id.flag)).getBackground());
        dialog.findViewById(R.id.btnGetInfo).performClick();
        // The toast joins the centred country with a city shown for it, so the city follows the
        // wheel's choice.
        assertEquals("国家：加拿大城市:温哥华", ShadowToast.getTextOfLatestToast());
        // drag one row up: the next country
        WheelViewExTest.dragOneRowUp(wheel, 3);
        assertEquals(2, wheel.getCurrentItem());
        dialog.findViewById(R.id.btnGetInfo).performClick();
        assertEquals("国家：乌克兰城市:第聂伯河", ShadowToast.getTextOfLatestToast());
    }
}
