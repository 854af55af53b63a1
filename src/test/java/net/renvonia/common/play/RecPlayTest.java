/*
 * Robolectric test that plays a generated recording file through RecPlay on a VideoView. Native
 * graphics mode lets frames be drawn into real bitmaps and read back. The file holds a header,
 * RGB565 frames and 16-bit sound, and its colours show which frame is on screen. The test seeks,
 * pauses, saves a PNG, plays to the end, taps and stops. After each step it checks the drawn
 * colour, the listener calls and the captured audio.
 */
package net.renvonia.common.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecPlayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> heard = new ArrayList<>();
    private VideoView view;

    @After
    public void tearDown() {
        // Clears the static audio data listener added during the test.
        ShadowAudioTrack.resetTest();
    }

    /** 25 frames of 8x6 at 10 a second: 1 s red, 1 s green, 0.5 s blue; then 2.5 s of sound. */
    private String writeRecording() throws Exception {
        File file = folder.newFile("rec.bin");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Header: width 8, height 6 and a frame count of 25, written big-endian by
            // DataOutputStream.
            out.writeInt(8);
            out.writeInt(6);
            out.writeInt(25);
            for (int frame = 0; frame < 25; frame++) {
                // 0xF800, 0x07E0 and 0x001F are full red, green and blue in RGB565. Frames 0–9 are
                // red, 10–19 green and 20–24 blue.
                int rgb565 = frame < 10 ? 0xF800 : frame < 20 ? 0x07E0 : 0x001F;
                for (int i = 0; i < 48; i++) {
                    // Low byte first; each frame is 8×6 = 48 pixels of 2 bytes.
                    out.write(rgb565 & 0xff);
                    out.write(rgb565 >> 8);
                }
            }
            for (int i = 0; i < 20000; i++) {
                // reverseBytes makes the big-endian writeShort store each sample low byte first.
                // 20000 samples alternate ±3000.
                out.writeShort(Short.reverseBytes((short) (i % 2 == 0 ? 3000 : -3000)));
            }
        }
        return file.getPath();
    }

    private int shownColor() {
        // Draws the 8×6 frame scaled into a 40×30 bitmap and samples its centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 40, 30);
        view.draw(new Canvas(bitmap));
        return rounded(bitmap.getPixel(20, 15));
    }

    private static int rounded(int pixel) {
        // Snaps each channel to 0 or 255 at 128, so scaling blur does not affect the comparison.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    private int waitForColor(int color) throws InterruptedException {
        // Retries for up to about 1 s and returns the last colour drawn, so a failed assertion
        // shows what was actually on screen.
        for (int i = 0; i < 50 && shownColor() != color; i++) Thread.sleep(20);
        return shownColor();
    }

    private void touch(int action, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
    }

    @Test
    public void playsTheFileOnTheVideoView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoView(activity);
        activity.setContentView(view);
        RecPlay missing = new RecPlay(activity, folder.getRoot() + "/none.bin");
        missing.setVideoView(view);
        // A file that does not exist is expected to make StartPlay return false.
        assertFalse(missing.StartPlay());

        RecPlay play = new RecPlay(activity, writeRecording());
        play.setVideoView(view);
        play.setPlayerListener(new RecPlay.RecPlayListener() {
            public void onUpdatePlay(long second) { heard.add("second " + second); }
            public void onEndPlay() { heard.add("end"); }
            public void onClick(VideoView v, int index) { heard.add("click " + index); }
            public void onDbClick(VideoView v, int index) { heard.add("double " + index); }
        });
        AtomicInteger sound = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sound.addAndGet(data.length));
        assertTrue(play.StartPlay());
        play.pause(true);
        assertEquals(Color.RED, waitForColor(Color.RED));
        // While paused, the frame is expected to stay red 300 ms later.
        Thread.sleep(300);
        assertEquals(Color.RED, shownColor());

        // At 10 frames a second, second 1 is frame 10, the first green frame.
        play.setPlayTime(1);
        assertEquals(Color.GREEN, waitForColor(Color.GREEN));
        File png = new File(folder.getRoot(), "shot.png");
        assertTrue(play.savePngFile(png.getPath()));
        byte[] saved = java.nio.file.Files.readAllBytes(png.toPath());
        // Pixel (4, 3) is the centre of the saved 8×6 frame.
        assertEquals(Color.GREEN, rounded(BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(4, 3)));

        // Second 2 is frame 20, the first blue frame.
        play.setPlayTime(2);
        assertEquals(Color.BLUE, waitForColor(Color.BLUE));
        play.pause(false);
        play.playSound();
        // Waits up to about 2 s for the end callback, drawing the view each round.
        for (int i = 0; i < 100 && !heard.contains("end"); i++) {
            Thread.sleep(20);
            shownColor();
        }
        assertTrue(heard.toString(), heard.contains("second 2") && heard.contains("end"));
        assertTrue(sound.get() > 0);

        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down);
        touch(MotionEvent.ACTION_UP, down);
        // The 500 ms wait lets the single tap be reported as a click before the next gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down);
        touch(MotionEvent.ACTION_UP, down);
        // A second tap 50 ms after the first is expected to be reported as a double click rather
        // than two clicks.
        touch(MotionEvent.ACTION_DOWN, down + 50);
        touch(MotionEvent.ACTION_UP, down + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("click 0", "double 0"), heard.subList(heard.size() - 2, heard.size()));

        assertTrue(play.StopPlay());
        assertFalse(play.isViewing());
        // After stopping, the view is expected to draw black.
        assertEquals(Color.BLACK, shownColor());
        List<String> stopped = new ArrayList<>(heard);
        // Waits 1 s to show that no progress or end callback arrives after StopPlay.
        Thread.sleep(1000);
        shownColor();
        assertEquals("no progress after stop", stopped, heard);
    }
}
