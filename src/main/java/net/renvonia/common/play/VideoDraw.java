/*
 * Holds one video frame as a raw RGB565 byte array that the SDK writes into, plus a bitmap of the
 * same size for drawing. initVideoBuf sizes both, and a frame is drawn only after
 * setVideoBmpValid(true); onDrawVideo then copies the bytes into the bitmap and scales it to the
 * view.
 */
package net.renvonia.common.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.util.Arrays;

//一路视频的帧缓冲: SDK写入RGB565像素，绘制时缩放到控件大小
public class VideoDraw {

	private VideoView mVideoView = null;
	private byte[] mPixel = new byte[0];
	private Bitmap mBitmap = null;
	private boolean mBmpValid = false;

	public void setVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	public synchronized void initVideoBuf(int width, int height) {
		// Two bytes per pixel, e.g. 320x240 gives 153600 bytes.
		mPixel = new byte[width * height * 2];
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mBmpValid = false;
	}

	public byte[] getVideoPixel() {
		// Returns the array itself, so the writer fills it in place.
		return mPixel;
	}

	//像素缓冲长度，尺寸未知时为0
	public int getVideoRgbLength() {
		return mPixel.length;
	}

	//SDK写入的像素格式
	public int getVideoRgbFormat() {
		return ImageFormat.RGB_565;
	}

	public void setVideoBmpValid(boolean valid) {
		mBmpValid = valid;
	}

	public synchronized void resetVideoBuf() {
		mBmpValid = false;
		Arrays.fill(mPixel, (byte) 0);
	}

	public void postInvalidate() {
		if (mVideoView != null) {
			mVideoView.postInvalidate();
		}
	}

	//绘制有效的视频帧，返回是否绘制
	public synchronized boolean onDrawVideo(Canvas canvas, int w, int h, Paint paint) {
		if (!mBmpValid || mBitmap == null) {
			return false;
		}
		mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mPixel));
		canvas.drawBitmap(mBitmap, null, new Rect(0, 0, w, h), paint);
		return true;
	}
}
