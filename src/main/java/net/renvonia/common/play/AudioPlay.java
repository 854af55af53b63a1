/*
 * Plays PCM audio pulled from an AudioReader into a streaming AudioTrack on a background thread.
 * setWavFormat sets the format for the next playSound, which creates and starts the track and the
 * thread only when none is running. The thread loops reading and writing until stopSound sets its
 * exit flag and interrupts it, and then it stops and releases the track itself. The synchronized
 * methods keep the format and the thread reference consistent between callers.
 */
package net.renvonia.common.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

//音频播放: 从AudioReader读取PCM数据，写入AudioTrack
public class AudioPlay {

	public interface AudioReader {
		//读取音频数据，返回读取的字节数，没有数据时返回0
		int onReadWavData(byte[] buf, int len);
	}

	//音频格式，顺序与NetClient.MTGetWavFormat相同: 声道数, 采样率, 采样位数, 每次读取的字节数
	private int mChannels = 1;
	private int mSamplesPerSec = 8000;
	private int mBitsPerSample = 16;
	private int mBytesPerRead = 320;

	private PlayThread mPlayThread = null;

	public synchronized void setWavFormat(int nChannels, int nSamplesPerSec, int nBitsPerSample, int nBytesPerRead) {
		mChannels = nChannels;
		mSamplesPerSec = nSamplesPerSec;
		mBitsPerSample = nBitsPerSample;
		mBytesPerRead = nBytesPerRead;
	}

	public synchronized void playSound(AudioReader reader) {
		if (mPlayThread == null) {
			int channel = mChannels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int encoding = mBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int size = AudioTrack.getMinBufferSize(mSamplesPerSec, channel, encoding);
			// The buffer holds at least four reads, e.g. 1280 bytes for 320-byte reads, and is
			// never smaller than the platform minimum.
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, mSamplesPerSec, channel, encoding,
					Math.max(size, mBytesPerRead * 4), AudioTrack.MODE_STREAM);
			track.play();
			mPlayThread = new PlayThread(reader, track, mBytesPerRead);
			mPlayThread.start();
		}
	}

	//停止播放: 不等待线程结束(读取方可能正持有调用者的锁)，线程退出时释放AudioTrack
	public synchronized void stopSound() {
		if (mPlayThread != null) {
			// The flag ends the loop after the current read, and interrupt cuts short a sleep.
			mPlayThread.isExit = true;
			mPlayThread.interrupt();
			mPlayThread = null;
		}
	}

	private static class PlayThread extends Thread {
		private volatile boolean isExit = false;
		private final AudioReader mReader;
		private final AudioTrack mTrack;
		private final byte[] mBuffer;

		PlayThread(AudioReader reader, AudioTrack track, int nBytesPerRead) {
			mReader = reader;
			mTrack = track;
			mBuffer = new byte[nBytesPerRead];
		}

		@Override
		public void run() {
			while (!isExit) {
				int nRead = mReader.onReadWavData(mBuffer, mBuffer.length);
				if (nRead > 0) {
					mTrack.write(mBuffer, 0, nRead);
				} else {
					// With no data, wait 10 ms before asking again; an interrupt during the wait
					// ends playback.
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			mTrack.stop();
			mTrack.release();
		}
	}
}
