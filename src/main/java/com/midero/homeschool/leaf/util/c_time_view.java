package com.midero.homeschool.leaf.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A ticker on the main thread: reflush(interval, n) every interval ms with the tick count n, and
 * stop(interval, n) once when stopped.
 */
public class c_time_view {
	public interface i_time_callback {
		public void reflush(int time, int times_count);

		public void stop(int time, int times_count);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private i_time_callback mCallBack;
	private int mTime;
	private int mCount;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mCallBack != null) {
				mCallBack.reflush(mTime, mCount++);
				mHandler.postDelayed(this, mTime);
			}
		}
	};

	public void start(int time, i_time_callback callBack) {
		stop();
		mTime = time;
		mCount = 0;
		mCallBack = callBack;
		mHandler.post(mTick);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
		if (mCallBack != null) {
			i_time_callback callBack = mCallBack;
			mCallBack = null;
			callBack.stop(mTime, mCount);
		}
	}
}
