/*
 * Captures 16-bit PCM from the microphone in the format set by setFormat and can measure each
 * read's peak sample. startRecord creates and starts an AudioRecord and releases it again on any
 * failure; readAudioData then pulls bytes from it until stopRecord releases it.
 */
package net.renvonia.common.play;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

//麦克风录音: 16位PCM
public class MyAudioRecord {

	private AudioRecord mAudioRecord = null;
	private int mChannels = 1;
	private int mSamplesPerSec = 8000;
	private boolean mCalAmplitude = false;
	private int mAmplitude = 0;

	public void setFormat(int nChannels, int nSamplesPerSec) {
		mChannels = nChannels;
		mSamplesPerSec = nSamplesPerSec;
	}

	//开始录音，成功返回true
	public boolean startRecord() {
		int config = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int size = AudioRecord.getMinBufferSize(mSamplesPerSec, config, AudioFormat.ENCODING_PCM_16BIT);
		try {
			// The buffer is at least 3200 bytes even where the platform minimum is smaller.
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSamplesPerSec, config,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200));
			if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.startRecording();
				if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		stopRecord();
		return false;
	}

	//读取录音数据，返回读取的字节数
	public int readAudioData(byte[] buffer, int len) {
		if (mAudioRecord == null) {
			return 0;
		}
		int nRead = mAudioRecord.read(buffer, 0, len);
		int amplitude = 0;
		if (mCalAmplitude) {
			// Samples are little-endian 16-bit pairs, e.g. bytes 0x10, 0xFF form -240 and count as
			// 240; a zero or negative nRead skips the loop and leaves 0.
			for (int i = 0; i + 1 < nRead; i += 2) {
				int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
				amplitude = Math.max(amplitude, Math.abs(sample));
			}
		}
		mAmplitude = amplitude;
		return nRead;
	}

	public void stopRecord() {
		if (mAudioRecord != null) {
			// stop is called only while recording, and release always follows.
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mAudioRecord.stop();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	//是否计算音量
	public void setCalAmplitude(boolean bCal) {
		mCalAmplitude = bCal;
		if (!bCal) {
			mAmplitude = 0;
		}
	}

	//最后一次读取的音量(采样绝对值的最大值)，不计算时为0
	public int GetAmplitude() {
		return mAmplitude;
	}
}
