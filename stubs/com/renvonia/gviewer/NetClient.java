/*
 * Stand-in for the device SDK com.renvonia.gviewer.NetClient, a native library of the video
 * devices that can't be had here: plain Java with only the static members that the project calls,
 * working on data made here. Handles index a table; 0 means failure, as the callers expect.
 * - Monitor: a device id (not empty) and a channel (0 or more) give a stream of 8000 Hz mono
 *   16-bit PCM, a tone of 300 + 100 * channel Hz, handed out in real time from MTStartMonitor on.
 *   MTGetWavFormat fills {channels, samples per second, bits per sample, bytes per read}.
 * - AECM: no echo model; the output is the near-end audio.
 * - REC: a recorded file is, in this stand-in's own format: three big-endian ints (width, height,
 *   frame count); the frames, 10 a second, each width * height RGB565 pixels of two bytes, low
 *   byte first; then the sound to the end of the file, 8000 Hz mono 16-bit PCM, low byte first.
 *   Pictures are written in ImageFormat.RGB_565 (4) only. Times are in milliseconds.
 */
package com.renvonia.gviewer;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NetClient {
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private static long open(Object entry) {
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, entry);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, Class<T> type) {
        Object entry = handles.get(handle);
        return type.isInstance(entry) ? (T) entry : null;
    }

    private static class MonitorStream {
        final int[] format = {1, 8000, 16, 320};
        final double frequency;
        long startNanos = -1;
        long bytesGiven;

        MonitorStream(int channel) {
            frequency = 300 + 100 * channel;
        }
    }

    public static long MTOpenMonitor(String devIdno, int nChannel, int nStreamType) {
        if (devIdno == null || devIdno.isEmpty() || nChannel < 0) {
            return 0;
        }
        return open(new MonitorStream(nChannel));
    }

    public static int MTStartMonitor(long handle) {
        MonitorStream stream = get(handle, MonitorStream.class);
        if (stream == null) {
            return -1;
        }
        stream.startNanos = System.nanoTime();
        return 0;
    }

    public static int MTStopMonitor(long handle) {
        MonitorStream stream = get(handle, MonitorStream.class);
        if (stream == null) {
            return -1;
        }
        stream.startNanos = -1;
        return 0;
    }

    public static int MTCloseMonitor(long handle) {
        return handles.remove(handle) != null ? 0 : -1;
    }

    /** 0 with the format, once the monitor has started; -1 otherwise. */
    public static int MTGetWavFormat(long handle, int[] format) {
        MonitorStream stream = get(handle, MonitorStream.class);
        if (stream == null || stream.startNanos < 0) {
            return -1;
        }
        System.arraycopy(stream.format, 0, format, 0, 4);
        return 0;
    }

    /** The PCM bytes due since the start and not yet given, at most len; 0 when none is due. */
    public static synchronized int MTGetWavData(long handle, byte[] buf, int len) {
        MonitorStream stream = get(handle, MonitorStream.class);
        if (stream == null || stream.startNanos < 0) {
            return -1;
        }
        long due = (System.nanoTime() - stream.startNanos) * stream.format[1] / 1000000000L * 2 - stream.bytesGiven;
        int n = (int) Math.min(due, len) & ~1;
        for (int i = 0; i < n; i += 2) {
            long sample = (stream.bytesGiven + i) / 2;
            short value = (short) (8000 * Math.sin(2 * Math.PI * stream.frequency * sample / stream.format[1]));
            buf[i] = (byte) value;
            buf[i + 1] = (byte) (value >> 8);
        }
        stream.bytesGiven += n;
        return Math.max(n, 0);
    }

    private static class Aecm {
    }

    public static long AECMInstance() {
        return open(new Aecm());
    }

    public static int AECMFARENDSET(long handle, byte[] farend, int len) {
        return get(handle, Aecm.class) != null ? 0 : -1;
    }

    /** Copies the near-end audio to out; returns its length, or -1 for an unknown handle. */
    public static int AECMDO(long handle, byte[] nearend, int len, byte[] out, int delay) {
        if (get(handle, Aecm.class) == null) {
            return -1;
        }
        System.arraycopy(nearend, 0, out, 0, len);
        return len;
    }

    public static int AECMDESTORY(long handle) {
        return get(handle, Aecm.class) != null && handles.remove(handle) != null ? 0 : -1;
    }

    private static final int REC_FRAME_MS = 100, REC_BYTES_PER_MS = 16, RGB_565 = 4;

    private static class RecFile {
        int width, height, frames;
        byte[] pictures, sound;
        boolean playing, paused;
        long basePos, startMillis;
        int lastFrame = -1;
        long soundGiven;

        int frameBytes() {
            return width * height * 2;
        }

        /** The frame of the current time; the last one after the end. */
        int frame() {
            return (int) Math.min(position() / REC_FRAME_MS, frames - 1);
        }

        synchronized long position() {
            long pos = basePos + (playing && !paused ? System.currentTimeMillis() - startMillis : 0);
            return Math.min(pos, (long) frames * REC_FRAME_MS);
        }

        synchronized void seek(long pos) {
            basePos = Math.max(0, Math.min(pos, (long) frames * REC_FRAME_MS));
            startMillis = System.currentTimeMillis();
            soundGiven = basePos * REC_BYTES_PER_MS;
            lastFrame = -1;
        }
    }

    /** A handle of the file, or 0 when it can't be read or isn't in this stand-in's format. */
    public static long RECOpenFile(String fileName) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(fileName))) {
            RecFile rec = new RecFile();
            rec.width = in.readInt();
            rec.height = in.readInt();
            rec.frames = in.readInt();
            if (rec.width <= 0 || rec.height <= 0 || rec.frames <= 0) {
                return 0;
            }
            rec.pictures = new byte[rec.frameBytes() * rec.frames];
            in.readFully(rec.pictures);
            rec.sound = in.readAllBytes();
            return open(rec);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int RECPlay(long handle) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        rec.seek(rec.position());
        rec.playing = true;
        return 0;
    }

    public static int RECStop(long handle) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        rec.seek(rec.position());
        rec.playing = false;
        return 0;
    }

    public static int RECCloseFile(long handle) {
        return get(handle, RecFile.class) != null && handles.remove(handle) != null ? 0 : -1;
    }

    /**
     * 0 after writing a new frame into buf; 1 with the frame's size in size[] when buf is too
     * small or of another format; 1 without a size when no new frame is due; -1 for an unknown
     * handle.
     */
    public static int RECGetPlayImage(long handle, int len, byte[] buf, int[] size, int format) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        if (buf == null || len < rec.frameBytes() || format != RGB_565) {
            size[0] = rec.width;
            size[1] = rec.height;
            return 1;
        }
        int frame = rec.frame();
        if (frame == rec.lastFrame) {
            return 1;
        }
        System.arraycopy(rec.pictures, frame * rec.frameBytes(), buf, 0, rec.frameBytes());
        rec.lastFrame = frame;
        return 0;
    }

    public static int RECSetPlayTime(long handle, int time) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        rec.seek(time);
        return 0;
    }

    public static int RECPause(long handle, int pause) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        rec.seek(rec.position());
        rec.paused = pause != 0;
        return 0;
    }

    public static long RECGetPlayTime(long handle) {
        RecFile rec = get(handle, RecFile.class);
        return rec == null ? 0 : rec.position();
    }

    /** 0 once the end is reached, 1 before it, -1 for an unknown handle. */
    public static int RECIsPlayEnd(long handle) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        return rec.position() >= (long) rec.frames * REC_FRAME_MS ? 0 : 1;
    }

    /** Writes the frame of the current time as a PNG file; 0 on success. */
    public static int RECCaptureBMP(long handle, String fileName) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        int frame = rec.frame();
        Bitmap bitmap = Bitmap.createBitmap(rec.width, rec.height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rec.pictures, frame * rec.frameBytes(), rec.frameBytes()));
        try (OutputStream out = new FileOutputStream(new File(fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The sound due up to the current time and not yet given, at most len bytes; 0 when none. */
    public static int RECGetWavData(long handle, byte[] buf, int len) {
        RecFile rec = get(handle, RecFile.class);
        if (rec == null) {
            return -1;
        }
        synchronized (rec) {
            long due = Math.min(rec.position() * REC_BYTES_PER_MS, rec.sound.length) - rec.soundGiven;
            int n = (int) Math.max(0, Math.min(due, len)) & ~1;
            System.arraycopy(rec.sound, (int) rec.soundGiven, buf, 0, n);
            rec.soundGiven += n;
            return n;
        }
    }
}
