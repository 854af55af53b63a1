/*
 * Robolectric tests for the audio classes in this package. They check the capture loop against a
 * fake microphone and the monitor's playback format and stop callback. They also check the echo
 * canceller's handle lifecycle. Shadowed AudioRecord and AudioTrack feed or collect the sound, and
 * the shadows' static state is reset after every test. Threads started by the code under test are
 * awaited by polling with waitFor.
 */
package net.renvonia.common.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @After
    public void tearDown() {
        // The shadows' source and data listeners are static and would leak into the next test
        // without this reset.
        ShadowAudioTrack.resetTest();
        ShadowAudioRecord.clearSource();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 3 s (300 rounds of 10 ms) and then asserts, so a timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void audioCaptureHandsOnReadsAndCountsStarts() throws Exception {
        // the microphone: samples of +1000 and -1000
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit samples low byte first, alternating +1000 and -1000, so every full
                // read holds both signs at magnitude 1000.
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (i % 4 == 0 ? 1000 : -1000);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        AudioCapture capture = new AudioCapture(8000);
        List<Integer> reads = new ArrayList<>();
        // The capture thread calls this, so the list is locked on both sides.
        capture.SetCaptureListener((buffer, len) -> { synchronized (reads) { reads.add(len); } return 0; });
        assertTrue(capture.startCapture());
        // A second start also succeeds, and the test later needs two stops before reads end.
        assertTrue(capture.startCapture());
        capture.setCalAmplitude(true);
        // With alternating samples of ±1000, the expected amplitude is 1000.
        waitFor(() -> reads.size() > 3 && capture.GetAmplitude() == 1000);
        // 320 bytes is 160 16-bit samples, 20 ms at 8000 Hz; each handed-on read is expected to
        // fit within that.
        synchronized (reads) { for (int len : reads) assertTrue(len > 0 && len <= 320); }
        capture.stopCapture();
        int afterFirstStop = reads.size();
        // Reads keep coming after the first stop, because the capture was started twice.
        waitFor(() -> reads.size() > afterFirstStop);
        capture.stopCapture();
        assertEquals(0, capture.GetAmplitude());
        // Gives the loop time to end, then checks that no read arrives in the next 100 ms.
        Thread.sleep(50);
        int stopped = reads.size();
        Thread.sleep(100);
        assertEquals(stopped, reads.size());
    }

    /** A microphone that is busy at its first start and free after that. */
    @Implements(AudioRecord.class)
    public static class BusyOnceMicrophone {
        /**
         * Number of start calls still to fail; it is static because Robolectric creates the
         * shadow.
         */
        static int busy;

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Post-decrement: with busy 1 the first call sees 1 and fails (busy becomes 0), the
            // second sees 0 and succeeds (busy becomes -1).
            return busy-- > 0 ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }
    }

    @Test
    @Config(shadows = BusyOnceMicrophone.class)
    public void audioCaptureStartsAgainAfterAFailedStart() {
        BusyOnceMicrophone.busy = 1;
        AudioCapture capture = new AudioCapture(8000);
        assertFalse(capture.startCapture());
        assertTrue(capture.startCapture());
        // -1 proves native_start ran twice, so the failed first start did not stop the second from
        // asking again.
        assertEquals("the second start asked the microphone again", -1, BusyOnceMicrophone.busy);
        capture.stopRecord();
    }

    @Test
    public void monitorPlaysTheChannelAndReportsStop() throws Exception {
        List<AudioFormat> formats = new ArrayList<>();
        AtomicInteger loud = new AtomicInteger();
        // Records the format of each buffer the monitor plays and counts its non-zero bytes,
        // showing that real sound was written.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (formats) { formats.add(format); }
            for (byte b : data) if (b != 0) loud.incrementAndGet();
        });
        Monitor monitor = new Monitor();
        assertTrue(monitor.startMonitor("dev1", 1));
        assertTrue(monitor.isMonitor());
        waitFor(() -> loud.get() > 0);
        synchronized (formats) {
            assertEquals(8000, formats.get(0).getSampleRate());
            assertEquals(1, formats.get(0).getChannelCount());
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, formats.get(0).getEncoding());
        }
        assertTrue(monitor.stopMonitor());
        assertFalse(monitor.isMonitor());
        // An empty device id with channel 0 is expected to be refused.
        assertFalse(new Monitor().startMonitor("", 0));

        List<Thread> stops = new ArrayList<>();
        monitor.setMonitorListener(() -> stops.add(Thread.currentThread()));
        // Sent from another thread, the stop message still reaches the listener only once the main
        // looper runs, on the main thread.
        Thread other = new Thread(monitor::sendStopMonitorMsg);
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), stops);
    }

    @Test
    public void webRtcAecmGivesTheNearEndAndRenewsItsHandle() {
        WebRtcAecm aecm = new WebRtcAecm(8000);
        aecm.AecmInit();
        long first = aecm.GetAecmHandle();
        // A zero handle would mean initialisation failed.
        assertNotEquals(0, first);
        byte[] near = new byte[160];
        near[3] = 9;
        byte[] out = new byte[160];
        assertEquals(0, aecm.AecmFarentSet(new byte[160], 160));
        // The call returns the byte count, and the test expects the output to equal the near-end
        // input.
        assertEquals(160, aecm.AecmDoData(near, 160, out, 0));
        assertArrayEquals(near, out);
        assertEquals(0, aecm.AecmDestory());
        // Destroying an already destroyed instance is expected to return -1.
        assertEquals(-1, aecm.AecmDestory());
        aecm.AecmInit();
        assertNotEquals(0, aecm.GetAecmHandle());
        // Re-initialising after destroy is expected to create a fresh handle rather than reuse the
        // old one.
        assertNotEquals(first, aecm.GetAecmHandle());
    }
}
