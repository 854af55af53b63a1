package net.renvonia.common.play;

import com.renvonia.gviewer.NetClient;

public class WebRtcAecm {
	private int mSamplePerSec = 0;
	private byte[] mOut = new byte[1024];
	private long mAecmHandle = 0;
	
	public WebRtcAecm(int nSamplePerSec) {
		mSamplePerSec = nSamplePerSec;
	}

	public long GetAecmHandle() {
		return mAecmHandle;
	}

	public void AecmInit() {
		// Repeated calls keep the first native instance.
		if (mAecmHandle == 0) {
			mAecmHandle = NetClient.AECMInstance();
		}
	}
	
	public int AecmFarentSet(byte[] farend, int len) {
		return NetClient.AECMFARENDSET(mAecmHandle, farend, len);
	}
	
	public int AecmDoData(byte[] nearend, int len,byte[] out, int delay) {
		return NetClient.AECMDO(mAecmHandle, nearend, len, out, delay);
	}
	
	/**
	 * Returns -1 without calling native code when no handle exists. The handle is reset to 0, so a
	 * later AecmInit creates a new instance.
	 */
	public int AecmDestory() {
		int nRet = -1;
		if (mAecmHandle != 0) {
			nRet = NetClient.AECMDESTORY(mAecmHandle);
			mAecmHandle = 0;
		}

		return nRet;
	}


}
