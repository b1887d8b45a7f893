/*
 * Records the microphone to a mono AMR-NB file named by the start time in ms. startRecord takes
 * audio focus and starts the recorder, then runs a 200 ms amplitude loop on mHandler and a 1 s
 * executor task for progress and the time limit. stopRecord is called by the user or by that
 * limit; it shuts the executor, releases the recorder and reports finish with the path and elapsed
 * time. cancelRecord stops and then deletes the file.
 */
package com.midero.homeschool.media.bussiness;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.midero.homeschool.system.SystemConst;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：音频录制器
 */
public class AudioRecorderHandler implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
	private MediaRecorder mMediaRecorder = null;
	private String mRecordSavePath = null;
	private long mRecordStartTime = 0;

	/**
	 * 600 × 1000 = 600000 ms, a default limit of 10 minutes.
	 */
	public static final long MAX = 600 * 1000;
	private long mRecordOutTimeLength = MAX;
	private IRecordCallback mRecordCallback;
	private IMicStatusChangeCallback mMicStatusChangeCallback;
	private Context mContext;

	public ScheduledExecutorService mScheduExec;
	private Runnable mTimerOutTask;

	private boolean isRunning = false;

	public AudioRecorderHandler(Context context) {
		mContext = context;
	}

	public void setRecordCallback(IRecordCallback callback) {
		mRecordCallback = callback;
	}

	public void setMicStatusChangeCallback(IMicStatusChangeCallback callback){
		mMicStatusChangeCallback = callback;
	}

	/**
	 * Takes the limit in milliseconds; it is compared against elapsed wall-clock time.
	 */
	public void setMaxRecordTime(long outTimeLength) {
		mRecordOutTimeLength = outTimeLength;
	}

	public long getMaxRecordTime() {
		return mRecordOutTimeLength;
	}

	public void startRecord() {
		try {

			MediaBusiness.muteAudioFocus(mContext, true);
			// The start time is taken before setup, so reported durations include the prepare
			// time.
			mRecordStartTime = System.currentTimeMillis();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioChannels(1); // 单声道
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Each start gets a new file path.
			mRecordSavePath = AudioRecorderHandler.createFilePath();
			mMediaRecorder.setOutputFile(mRecordSavePath);
			mMediaRecorder.setOnInfoListener(this);
			mMediaRecorder.setOnErrorListener(this);
			mMediaRecorder.prepare();
			mMediaRecorder.start(); // 开始录制
			isRunning = true;
			updateMicStatus();

			// First runs 1 s after start, then every second. At or past the limit it stops the
			// recording, otherwise it reports elapsed ms. Progress callbacks come from the executor
			// thread; stopping is posted to the handler thread.
			mTimerOutTask = new Runnable() {
				@Override
				public void run() {
					long curTime = System.currentTimeMillis();
					if (curTime - mRecordStartTime >= mRecordOutTimeLength) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								stopRecord();
							}
						});
					} else {
						if (mRecordCallback != null) {
							mRecordCallback.recording(mRecordSavePath, curTime - mRecordStartTime);
						}
					}
				}
			};
			// Shuts down any executor left from an earlier start before a new one is created.
			if (mScheduExec != null) {
				mScheduExec.shutdown();
				mScheduExec = null;
			}
			mScheduExec = Executors.newScheduledThreadPool(1);
			mScheduExec.scheduleAtFixedRate(mTimerOutTask, 1000, 1000,
					TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
			// A start that fails (no microphone, or it is busy) gives back the recorder and the
			// audio focus; isRunning stays false.
			MediaBusiness.muteAudioFocus(mContext, false);
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs this object; the mic loop and the
	 * limit-triggered stopRecord run there.
	 */
	private final Handler mHandler = new Handler();
	private int BASE = 100;
	private int SPACE = 200;
	private void updateMicStatus() {
		if (mMediaRecorder != null) {
			// getMaxAmplitude gives the peak since the last call, divided by BASE 100 and turned
			// into dB: an amplitude of 1000 gives 20 dB, 100 gives 0 dB, and 0 gives negative
			// infinity.
			double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
			if (mMicStatusChangeCallback != null) {
				//使用回调返回值分贝
				mMicStatusChangeCallback.micStatusUpdate(20*Math.log10(ratio));

			}
			// Reposts itself every 200 ms while a recorder exists; stopRecord nulls the recorder,
			// so the next run stops the loop.
			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}

	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};

	public boolean isRunning() {
		return isRunning;
	}

	public String stopRecord() {
		MediaBusiness.muteAudioFocus(mContext, false);

		// When already stopped, this still releases focus and returns the last path, but finish is
		// not called again.
		if (mMediaRecorder == null) {
			return mRecordSavePath;
		}

		if (mScheduExec != null) {
			mScheduExec.shutdown();
			mScheduExec = null;
		}

		// stop() throws when no valid audio was captured, such as right after start; finally still
		// releases the recorder.
		try {
			 if (mMediaRecorder != null){
				 mMediaRecorder.stop();
				 mMediaRecorder.reset();
			 }
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
		isRunning = false;
		if (mRecordCallback != null) {
			// Duration is the wall-clock time since startRecord, in milliseconds.
			mRecordCallback.finish(mRecordSavePath,System.currentTimeMillis() - mRecordStartTime);
		}
		return mRecordSavePath;
	}

	public static String createFilePath() {
		File file = new File(SystemConst.BASIC_RECORD_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		String renameStr = System.currentTimeMillis()+".amr";
		return SystemConst.BASIC_RECORD_PATH
				+ File.separator + renameStr;
	}

	public void cancelRecord() {
		try {
			// stopRecord fires finish before the file is deleted.
			stopRecord();
			deleteRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteRecord() {
		try {
			// With a null path, new File throws; the exception is caught and printed.
			File file = new File(mRecordSavePath);
			file.delete();
			mRecordSavePath = null;
			mRecordStartTime = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	public String getCurRecordPath() {
		return mRecordSavePath;
	}

	public interface IRecordCallback {
		void recording(String filePath, long duration);

		void finish(String filePath, long duration);
	}

	public interface IMicStatusChangeCallback{
		void micStatusUpdate(double decibel);
	}
}
