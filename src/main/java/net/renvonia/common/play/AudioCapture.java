/*
 * Captures microphone audio and hands it to a listener in small chunks. startCapture and
 * stopCapture keep a reference count: the first start creates a MyAudioRecord at the constructor's
 * sample rate and launches an AudioRecordThread, and recording ends only when the count returns to
 * zero. The thread reads from the recorder under lockRecord and passes each chunk to
 * mCaptureListener. stopRecord stops the thread first, then stops and clears the recorder under
 * the same lock.
 */
package net.renvonia.common.play;

//麦克风录音类
public class AudioCapture {
	
	/**
	 * Guards the recorder between the reader thread's read and stopRecord's stop-and-clear, so a
	 * read never runs on a recorder that is being stopped.
	 */
	private Object lockRecord = new Object();
	
	private AudioRecordThread mRecordThread = null; //Record 线程流程，取出音频数据
	private MyAudioRecord mAudioRecord = null; //录音类，录音写入缓冲区
	
	private AudioCaptureListener mCaptureListener = null; //音频数据回调
	
	private int mSamplePerSec = 0; //采样率
	
	/**
	 * Counts startCapture calls not yet matched by stopCapture: two starts and one stop leave the
	 * count at 1 and recording continues.
	 */
	private long mRefCount = 0;

	public AudioCapture(int nSamplePerSec) {
		mSamplePerSec  = nSamplePerSec;
	}
	
	public synchronized void SetCaptureListener(AudioCaptureListener l) 
	{
		mCaptureListener = l;
	}
	
	public synchronized boolean startCapture()
	{
		mRefCount++;
		return startRecord();
	}
	
	public synchronized boolean stopCapture()
	{
		mRefCount--;
		if(mRefCount == 0)
			stopRecord();
		return true;
	}
	
	/**
	 * Has no effect when no recorder exists, and each startRecord makes a new recorder, so the
	 * setting must be applied after recording starts.
	 */
	public void setCalAmplitude(boolean bCal)
	{
		if (mAudioRecord != null) {
			mAudioRecord.setCalAmplitude(bCal);
		}
	}
	
	public synchronized int GetAmplitude()
	{
		if (mAudioRecord != null) {
		    return mAudioRecord.GetAmplitude();
		}
		return 0;
	}

	
	public synchronized boolean startRecord()
	{
		// A second start while a recorder exists does nothing and returns true, as capture is
		// running; a recorder that fails to start is dropped, so the next start tries again.
		boolean ret = mAudioRecord != null;
		if ( mAudioRecord == null ) {
			mAudioRecord = new MyAudioRecord();
			// 单声道，采样率由构造参数指定
			mAudioRecord.setFormat(1, mSamplePerSec);
			ret = mAudioRecord.startRecord();
			if (ret)
				startRecordThread();				
			else
				mAudioRecord = null;
		}
		return ret;
	}
	
	public synchronized void stopRecord() 
	{
		if ( mAudioRecord != null ) {
			// The thread is flagged to exit before the recorder is stopped, and interrupt wakes it
			// from its sleep.
			stopRecordThread();
			synchronized (lockRecord) {
			    mAudioRecord.stopRecord();
			    mAudioRecord = null;
			}
		}
	}
	
	public interface AudioCaptureListener {
		//音频录音回调
		int onCaptureData(byte[] aacBuffer, int realLen);
	}
	
	//音频取数据线程
	class AudioRecordThread extends Thread
	{
		private boolean isExit = false;
		
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
		
		@Override
		public void run()
		{
			int nBuffSize = 320;
			// One buffer is reused for every read, so a listener that keeps the data must copy it
			// before the next 10 ms cycle overwrites it.
			byte[] audiodata = new byte[nBuffSize];
			
			//读线程
			while(!isExit)
			{
				
				try {
					Thread.sleep(10);
					
					int nReadLen = 0;
					synchronized (lockRecord) {
						if (mAudioRecord !=null) {
							nReadLen = mAudioRecord.readAudioData(audiodata, nBuffSize);
						}										
					}
	
					if (nReadLen > 0) {
						if (mCaptureListener != null) {
							//数据回调
							mCaptureListener.onCaptureData(audiodata, nReadLen);
						}
					}
	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isExit = true;
		}
	}
	
    private void startRecordThread() {
		if (mRecordThread == null) {

			mRecordThread = new AudioRecordThread();
			mRecordThread.start();
		}
	}
	
	private void stopRecordThread() {
		if (mRecordThread != null) {

			// The field is cleared before the interrupt, so a later startRecordThread sees null
			// and creates a fresh thread.
			AudioRecordThread tempThread = mRecordThread;
			
			mRecordThread.setExit(true);
			
			mRecordThread = null;
			
			tempThread.interrupt();
		}
	}
}
