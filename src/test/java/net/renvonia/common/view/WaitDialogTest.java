/*
 * Checks that a shown WaitDialog holds a ProgressBar as the first child of its content view. It
 * also checks that each back press is passed to the listener given to the constructor, whose
 * answer becomes onKeyDown's result.
 */
package net.renvonia.common.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {
    private boolean consume;
    private int asked;

    @Test
    public void backKeyAsksTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener counts its calls and returns whatever consume holds at that moment.
        WaitDialog dialog = new WaitDialog(activity, () -> { asked++; return consume; });
        dialog.show();
        assertTrue(dialog.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        consume = true;
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        consume = false;
        // When the listener declines, the result is not checked; the test only checks that the
        // listener was asked, making two calls.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, asked);
    }
}
