/*
 * Plays a recorded file through NetClient REC calls, drawing frames into a VideoView and
 * optionally playing its audio. StartPlay closes any current playback, opens the file, starts it
 * and starts the inherited update thread. updateView, the UpdateThread hook, copies decoded frames
 * into VideoDraw and requests redraws. The view's draw callback onDrawVideo paints the frame and,
 * about once a second, reports the position and the end of playback to the RecPlayListener.
 * lockHandle guards opening and closing the handle along with the frame, audio and progress reads.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvonia.gviewer.NetClient;

public class RecPlay extends UpdateThread implements AudioPlay.AudioReader, VideoView.VViewListener {
	
	private Object lockHandle = new Object();
	
	private Context mContext = null;
	private String mRecFile;
	private long mPlayHandle = 0; //播放句柄
	/**
	 * Holds the last time updateView requested a redraw, and is used to force a redraw at least
	 * once a second when no new frame arrives.
	 */
	private long mInvalidateTime = 0;  //本地界面刷新时间
	/**
	 * Holds the last progress report in onDrawVideo; StartPlay resets it, so the first report
	 * comes about one second after playback starts.
	 */
	private long mUpdateTime = 0; // 视频进度时间
	
	private VideoView mVideoView = null;
	private VideoDraw mVideoDraw = null;
	private AudioPlay mAudioPlay = null;
	
	private RecPlayListener mPlayListener = null;
	
	public RecPlay(Context context, String recFile) {
		super();
		this.mContext = context;
		this.mRecFile = recFile;
	}
	
	//设置VideoView
	public void setVideoView( VideoView videoView ) {
		this.mVideoView = videoView;
		// The VideoDraw created on the first StartPlay keeps the view set at that moment, so
		// setVideoView must be called before then.
		mVideoView.setVideoListener(this);
	}
	
	/**
	 * 设置视频播放监听器
	 */
	public void setPlayerListener (RecPlayListener playListener) {
		this.mPlayListener = playListener;
	}
	
	public boolean StartPlay() 
	{
		// Any open playback is closed first, so calling StartPlay again restarts the file with a
		// fresh handle.
		StopPlay();
		
		if (mVideoDraw == null) {
			mVideoDraw = new VideoDraw();
			mVideoDraw.setVideoView(mVideoView);
		}
		
		boolean ret = false;
		mUpdateTime = System.currentTimeMillis();
		synchronized (lockHandle) {
			// A handle of 0 means the open failed; then nothing is started and StartPlay returns
			// false.
			mPlayHandle = NetClient.RECOpenFile(mRecFile);
			
			if (mPlayHandle != 0) {	
				NetClient.RECPlay(mPlayHandle); //启动播放线程
				mVideoDraw.postInvalidate();
				ret = true;
			}
		}
		if (ret) {
			startUpdateThread();
		}
		return ret;
	}
	
	/**
	 * 停止播放
	 */
	public boolean StopPlay() 
	{
		boolean ret = false;
		
		synchronized (lockHandle) {
			if (mPlayHandle != 0) {
				
				NetClient.RECStop(mPlayHandle);
				NetClient.RECCloseFile(mPlayHandle);
				
				mPlayHandle = 0;
				
				// The cleared buffer is redrawn, so the view stops showing the last frame.
				mVideoDraw.resetVideoBuf();
				mVideoDraw.postInvalidate();
				
				ret = true;		
				
				stopSound();
				
				stopUpdateThread();
			}
		}
		return ret;
	}
	
	public boolean isViewing() 
	{
		boolean ret = false;
		synchronized (lockHandle) {
			if (mPlayHandle != 0) {
				ret = true;
			}
		}				
		return ret;
	}
	
	@Override
	protected void updateView() {

		synchronized (lockHandle) {
			if (mPlayHandle != 0) {
				boolean isPostInvalidate = false;

				int videoSize[] = new int[2];

				// A nonzero result with a positive size resizes the buffers, for example 640 by
				// 480 leads to initVideoBuf(640, 480). A zero result is treated as a new frame,
				// which is marked valid and redrawn.
				if (NetClient.RECGetPlayImage(mPlayHandle, mVideoDraw.getVideoRgbLength(), mVideoDraw.getVideoPixel(), videoSize, mVideoDraw.getVideoRgbFormat()) != 0) {

					if (videoSize[0] > 0 && videoSize[1] > 0) {
						
						mVideoDraw.initVideoBuf(videoSize[0], videoSize[1]);
					}
				} else {
					mVideoDraw.setVideoBmpValid(true);
					mVideoDraw.postInvalidate();
					isPostInvalidate = true;
				}
				if (isPostInvalidate) {
					mInvalidateTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - mInvalidateTime > 1000*1) {
					mVideoDraw.postInvalidate();
					mInvalidateTime = System.currentTimeMillis();
				}
			}
		}
	}
	
	public boolean isSounding() {
		boolean ret = false;
		if( mPlayHandle != 0 && mAudioPlay!=null ) //音频播放存在
			ret = true;
		return ret;
	}
	
	public void playSound() {
		// Audio starts only while a file is open and no AudioPlay exists; a second call does
		// nothing.
		if( mPlayHandle != 0&& mAudioPlay== null ){
			mAudioPlay = new AudioPlay();
			mAudioPlay.playSound(this);
		}
	}
	
	public void stopSound() {
		if( mAudioPlay != null )  {
			mAudioPlay.stopSound();
			mAudioPlay = null;
		}
	}
	// 设置播放时间
	public void setPlayTime(int second) {
		// Seconds are converted to milliseconds, so 90 becomes 90000.
		NetClient.RECSetPlayTime(mPlayHandle, second * 1000);
	}
	
	/**
	 * 暂停、或启动
	 * @param isPause 是否暂停
	 */
	public void pause(boolean isPause) {
		NetClient.RECPause(mPlayHandle, isPause?1:0);
	}
	
	/**
	 * 保存为Png格式图片
	 * @param fileName 截图文件全路径
	 * @return true:保存成功；false:保存失败
	 */
	public boolean savePngFile(String fileName) {
		// A result of 0 from RECCaptureBMP counts as success.
		if (0 == NetClient.RECCaptureBMP(mPlayHandle, fileName)) {
			return true;
		}
		return false;
	}

	@Override
	public int onReadWavData(byte[] pWavBuf, int nWavLen) {
		int nReadLen = 0;
		synchronized (lockHandle) {
			// Reading under lockHandle keeps StopPlay from closing the handle during an audio
			// read.
			nReadLen = NetClient.RECGetWavData(mPlayHandle, pWavBuf, nWavLen);
		}
		return nReadLen;
	}
	
	@Override
	public void onDrawVideo(Canvas canvas, int w, int h, Paint mPaint) {
		boolean drawVideo = false;
		if (mVideoDraw!=null) {
			drawVideo = mVideoDraw.onDrawVideo(canvas, w, h, mPaint);
		}
		
		// 视频回放进度: the handle is read under lockHandle, so StopPlay cannot close it meanwhile
		if(System.currentTimeMillis() - mUpdateTime >= 1000 ) {
			synchronized (lockHandle) {
				if( mPlayListener!=null && mPlayHandle != 0 ) {
					long playTime = NetClient.RECGetPlayTime(mPlayHandle);
					// The position is reported in milliseconds and cut to whole seconds, so 65400
					// becomes 65.
					mPlayListener.onUpdatePlay(playTime/1000);
					
					//是否播放结束
					if (0 == NetClient.RECIsPlayEnd(mPlayHandle)) {
						//通知播放结束
						mPlayListener.onEndPlay();
					}//end if RECIsPlayEnd
				}//end if mPlayListener
			}//end synchronized
			
			// The timestamp advances even when no listener is set, which keeps the checks at
			// one-second spacing.
			mUpdateTime = System.currentTimeMillis();
		}//end if System.currentTimeMillis
	}

	
	/**
	 * 视频播放监听
	 */
	public interface RecPlayListener {
		
		/**
		 * 刷新视频播放进度
		 * @param second 播放进度
		 */
		void onUpdatePlay(long second);
		
		/**
		 * 播放结束
		 */
		void onEndPlay();
		
		
		void onClick(VideoView videoView,int event);
		
		void onDbClick(VideoView videoView,int event);
	}

	@Override
	public void onClick(VideoView videoView,int index) {
		if (mPlayListener!=null) {
			mPlayListener.onClick(videoView,index);
		}
	}

	@Override
	public void onDbClick(VideoView videoView,int index) {
		if (mPlayListener!=null) {
			mPlayListener.onDbClick(videoView,index);
		}
	}
	
	@Override
	public void onMoveLeft(VideoView videoView,int index) {
	}
	@Override
	public void onMoveRight(VideoView videoView,int index) {
	}
	@Override
	public void onMoveUp(VideoView videoView,int index) {
	}
	@Override
	public void onMoveStop(VideoView videoView,int index) {
	}
	@Override
	public void onMoveDown(VideoView videoView,int index) {
	}

}
