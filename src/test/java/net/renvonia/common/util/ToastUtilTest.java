/*
 * Robolectric tests of ToastUtil that read each shown toast back through ShadowToast. They check
 * the text, the centred gravity and the long duration of the different forms. They also check that
 * the same text shown again is dropped until the main looper's clock has moved on far enough. The
 * NullTextToast shadow is registered for the whole class through @Config, so every Toast.makeText
 * call in these tests goes through it.
 */
package net.renvonia.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastUtilTest.NullTextToast.class)
public class ToastUtilTest {
    /** Android's Toast.makeText takes null text, as ToastUtil passes it; Robolectric's shadow does not. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text becomes "" before the parent shadow builds the toast, so
            // getTextOfLatestToast reads "" for it rather than failing.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * Robolectric resets ShadowToast's record between tests, so the counts in each test start from
     * zero.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void repeatIsSuppressedUntilTheDelayHasPassed() {
        ToastUtil.showToast(app, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The centred gravity comes from ToastUtil itself, since a plain Toast.makeText does not
        // set it.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        ToastUtil.showToast(app, "hello");
        // The second identical call comes at once and is dropped, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        // Moving the paused main looper's clock 1500 ms ahead is enough for the same text to be
        // shown again, raising the count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ToastUtil.showToast(app, "hello");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void eachFormShowsItsText() {
        ToastUtil.showToast(app, android.R.string.ok);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        ToastUtil.showToastEx(app, "ex");
        assertEquals("ex", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToastExLong(app, "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // At 999 ms the repeat of "long" is still inside the window. The three earlier calls had
        // different texts and each was shown, so the count stays at 3 rather than 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        ToastUtil.showToastExLong(app, "long");
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
