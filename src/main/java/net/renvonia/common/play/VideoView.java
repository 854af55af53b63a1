/*
 * Shows video by handing each onDraw to the listener with the view's size and a bitmap-filtering
 * paint, and turns touches into listener calls through a GestureDetector. Taps are split into
 * single and double. A drag reports its direction on every scroll step, then onMoveStop once the
 * finger lifts or the gesture is cancelled. mMoving links these: onScroll sets it and onTouchEvent
 * clears it at the end of the gesture. Every callback passes mIndex, fixed at 0.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//视频显示控件: 绘制交给监听器，单击、双击、拖动方向通知监听器
public class VideoView extends View {

	public interface VViewListener {
		void onDrawVideo(Canvas canvas, int w, int h, Paint paint);
		void onClick(VideoView videoView, int index);
		void onDbClick(VideoView videoView, int index);
		void onMoveLeft(VideoView videoView, int index);
		void onMoveRight(VideoView videoView, int index);
		void onMoveUp(VideoView videoView, int index);
		void onMoveDown(VideoView videoView, int index);
		void onMoveStop(VideoView videoView, int index);
	}

	//画面中的序号，只有一个视频时为0
	private final int mIndex = 0;
	/**
	 * FILTER_BITMAP_FLAG smooths the scaled frame.
	 */
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private VViewListener mListener = null;
	private final GestureDetector mGestureDetector;
	private boolean mMoving = false;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down lets the detector see the rest of the gesture.
				return true;
			}

			// Fires only once the tap can no longer become a double tap.
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onClick(VideoView.this, mIndex);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mListener != null) {
					mListener.onDbClick(VideoView.this, mIndex);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mListener != null && e1 != null) {
					mMoving = true;
					// Direction comes from the whole drag since the down, not from this step: dx
					// 50 and dy -20 report right.
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					if (Math.abs(dx) > Math.abs(dy)) {
						if (dx > 0) mListener.onMoveRight(VideoView.this, mIndex);
						else mListener.onMoveLeft(VideoView.this, mIndex);
					} else {
						if (dy > 0) mListener.onMoveDown(VideoView.this, mIndex);
						else mListener.onMoveUp(VideoView.this, mIndex);
					}
				}
				return true;
			}
		});
	}

	public void setVideoListener(VViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListener != null) {
			mListener.onDrawVideo(canvas, getWidth(), getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so onScroll has already set mMoving when the up
		// arrives.
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (mMoving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mMoving = false;
			if (mListener != null) {
				mListener.onMoveStop(this, mIndex);
			}
		}
		return handled || super.onTouchEvent(event);
	}
}
