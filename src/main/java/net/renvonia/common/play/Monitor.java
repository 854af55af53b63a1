/*
 * Plays live audio from one device channel through a NetClient monitor handle. startMonitor opens
 * and starts the monitor, launches an AudioPlayThread and calls playSound. initSound reads the WAV
 * format from the handle and starts AudioPlay with this object as reader, so samples are pulled
 * through onReadWavData. If the format cannot be read yet, the watcher thread calls initSound
 * again once a second while audio is wanted but not yet playing. mLockAudioPlay serializes these
 * flag changes between the caller and the watcher.
 */
package net.renvonia.common.play;

import android.os.Handler;
import android.os.Message;

import com.renvonia.gviewer.NetClient;

public class Monitor implements AudioPlay.AudioReader {

	private MonitorListener mMonitorListener = null;
	
	/**
	 * A value of 0 means no monitor is open, and every start, stop and isMonitor check depends on
	 * it.
	 */
	private long mMonitorHandle = 0;
	
	private AudioPlayThread mPlayThread = null; //音频播放线程

	
	private Object mLockAudioPlay = new Object();
	private AudioPlay mAudioPlay = new AudioPlay(); // 音频对象
	
	/**
	 * mIsAudioSounding becomes true only once the format was read and AudioPlay started, and
	 * mIsAudioPlay marks audio as wanted; the watcher retries while the first is false and the
	 * second is true.
	 */
	private boolean mIsAudioSounding = false; // 是否正在播放语音
	public static final int MSG_Monitor_STOP = 1;
	private boolean mIsAudioPlay = false;
	
	public void setMonitorListener( MonitorListener monitorListener) {
		this.mMonitorListener = monitorListener;
	}
	/**
	 * onStop reaches the listener through mHandler, so it runs on the looper thread that created
	 * this Monitor rather than on the caller's thread.
	 */
	public void sendStopMonitorMsg() {
		Message message = Message.obtain();
		message.what = MSG_Monitor_STOP;
		mHandler.sendMessage(message);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_Monitor_STOP ) {
				
				if (mMonitorListener != null) {
					mMonitorListener.onStop();
				}
			}
		}
	};
	
	
	public boolean startMonitor(String devIdno, int nChannel) {
		boolean ret = false;
		if (mMonitorHandle == 0) {

			mMonitorHandle = NetClient.MTOpenMonitor(devIdno, nChannel, 0);
			
			NetClient.MTStartMonitor(mMonitorHandle); //启动接收协议线程
			
			if (mMonitorHandle != 0) {
				startAudioPlayThread();
				playSound();
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean stopMonitor() {
		boolean ret = false;
		if ( mMonitorHandle != 0 ) {
			// Sound and the watcher thread are stopped before the handle is closed, because
			// onReadWavData reads through that handle.
			stopSound();

			NetClient.MTStopMonitor(mMonitorHandle); //停止接收流媒体
			NetClient.MTCloseMonitor(mMonitorHandle);
			
			mMonitorHandle = 0;
			
			ret = true;
		}
		return ret;
	}
	
	protected boolean getWavFormat() {
		// MTGetWavFormat fills four ints, and a result of 0 counts as success; the values go to
		// setWavFormat in the same order.
		int nFormat[] = new int[4];
		if( 0 == NetClient.MTGetWavFormat(mMonitorHandle, nFormat) ){
			mAudioPlay.setWavFormat(nFormat[0],nFormat[1],nFormat[2],nFormat[3]);
			return true;
		}
		return false;
	}
	
	public void playSound() {
		
		if ( mMonitorHandle != 0 ) {
			synchronized (mLockAudioPlay) {
				//正在播放视频时再初始化音频
				mIsAudioPlay = true;
				mIsAudioSounding = false;
				initSound();
			}			
		}

	}
	
	public void stopSound()
	{
		//声音操作需要加线程锁
		synchronized (mLockAudioPlay) {
			if (mAudioPlay != null) {
				stopAudioPlayThread();
				
				mAudioPlay.stopSound();
				mIsAudioPlay = false;
				mIsAudioSounding = false;
			}			
		}
	}
	
	public void initSound() { // 启动播放音频数据
		// 获取音频格式
		if ( getWavFormat() ) {
			mIsAudioSounding = true;

			mAudioPlay.playSound(this);
		}
	}

	@Override
	public int onReadWavData(byte[] pWavBuf, int nWavLen) {
		return NetClient.MTGetWavData(mMonitorHandle, pWavBuf, nWavLen);
	}
	
	private void startAudioPlayThread() {
		if (mPlayThread == null) {
			mPlayThread = new AudioPlayThread();
			mPlayThread.start();
		}
	}
	
	private void stopAudioPlayThread() {
		if (mPlayThread != null) {
			AudioPlayThread tempThread = mPlayThread;
			mPlayThread.setExit(true);
			mPlayThread = null;
			tempThread.interrupt();
		}
	}
	
	private class AudioPlayThread extends Thread {
		
		private boolean isExit = false;
		
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
		
		@Override
		public void run() {
			while (!isExit) {
				//监视播放音频，并等待设置播放音频
				try {
					// This sets the one-second retry interval for starting audio whose format was
					// not available on the first attempt.
					Thread.sleep(1000);
					synchronized (mLockAudioPlay) {
						if (mIsAudioPlay && !mIsAudioSounding) {
							initSound();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (mIsAudioSounding&& isExit) {
					break;
				}
			}
			isExit = true;
		}
	}
	
	public boolean isMonitor() {
		boolean ret = false;
		if ( mMonitorHandle != 0 ) {
			ret = true;
		}
		return ret;
	}

	public interface MonitorListener {
		
		/**
		 * 视频关闭回调
		 */
		public void onStop();
	}
}
