/*
 * Calls updateView on a background thread every 40 ms (about 25 times a second) from
 * startUpdateThread until stopUpdateThread; a second start while it is running does nothing.
 */
package net.renvonia.common.play;

//界面刷新线程: 每隔几十毫秒调用一次updateView
public abstract class UpdateThread {

	private static final int UPDATE_INTERVAL = 40;

	private RefreshThread mRefreshThread = null;

	protected abstract void updateView();

	public void startUpdateThread() {
		if (mRefreshThread == null) {
			mRefreshThread = new RefreshThread();
			mRefreshThread.start();
		}
	}

	// 不等待线程结束: 调用者可能正持有updateView所用的锁
	public void stopUpdateThread() {
		if (mRefreshThread != null) {
			RefreshThread tempThread = mRefreshThread;
			// The flag ends the loop after the current updateView, and interrupt cuts short the
			// sleep.
			tempThread.isExit = true;
			mRefreshThread = null;
			tempThread.interrupt();
		}
	}

	private class RefreshThread extends Thread {
		private volatile boolean isExit = false;

		@Override
		public void run() {
			while (!isExit) {
				updateView();
				try {
					Thread.sleep(UPDATE_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
