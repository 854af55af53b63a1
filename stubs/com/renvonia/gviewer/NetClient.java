/*
 * Stand-in for the device SDK com.renvonia.gviewer.NetClient, a native library of the video
 * devices that can't be had here: plain Java with only the static members that the project calls,
 * working on data made here. Handles index a table; 0 means failure, as the callers expect.
 * - Monitor: a device id (not empty) and a channel (0 or more) give a stream of 8000 Hz mono
 *   16-bit PCM, a tone of 300 + 100 * channel Hz, handed out in real time from MTStartMonitor on.
 *   MTGetWavFormat fills {channels, samples per second, bits per sample, bytes per read}.
 * - AECM: no echo model; the output is the near-end audio.
 */
package com.renvonia.gviewer;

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
}
