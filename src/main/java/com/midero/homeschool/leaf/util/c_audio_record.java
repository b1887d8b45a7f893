/*
 * Records microphone audio as AMR into a new timestamped file. A main-thread tick reports the
 * elapsed whole seconds each second and stops on its own at MAX_SECONDS, calling time_out with the
 * file path. stop_record returns the path, which stays set for getRecordSavePath until the next
 * start or delete. If the recorder cannot start, the path is cleared, no ticks run and no callback
 * is made.
 */
package com.midero.homeschool.leaf.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.midero.homeschool.util.FileUtil;

import java.io.File;

/**
 * Records one voice message (AMR, at most 60 s) into the app's audio folder, telling the elapsed
 * seconds every second and time_out when the limit is reached.
 */
public class c_audio_record {
	public static final int MAX_SECONDS = 60;

	public interface i_record_callback {
		public void time_out(String record_save_path);

		public void recording(String record_save_path, int misecond);
	}

	private final i_record_callback mCallBack;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaRecorder mRecorder;
	private String mPath = "";
	private long mStart;
	private int mSeconds;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Seconds come from the wall clock, not from counting ticks, so a delayed tick does
			// not make the count fall behind.
			mSeconds = (int) ((System.currentTimeMillis() - mStart) / 1000);
			// At the 60th second the recording is stopped before time_out is called, so the file
			// is complete when the listener gets it.
			if (mSeconds >= MAX_SECONDS) {
				stop_record();
				mCallBack.time_out(mPath);
				return;
			}
			mCallBack.recording(mPath, mSeconds);
			mHandler.postDelayed(this, 1000);
		}
	};

	public c_audio_record(i_record_callback callBack) {
		mCallBack = callBack;
	}

	public void start_record() {
		// Ends any running recording first; its file is kept and only the path field moves on to
		// the new file.
		stop_record();
		File dir = new File(FileUtil.getAudioDir());
		dir.mkdirs();
		// The file name is the start time in milliseconds, so recordings started in different
		// milliseconds never overwrite each other.
		mPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// On failure the half-made file is removed and the path is cleared, so later
			// stop_record calls return an empty path.
			mRecorder.release();
			mRecorder = null;
			new File(mPath).delete();
			mPath = "";
			mSeconds = 0;
			return;
		}
		mStart = System.currentTimeMillis();
		mSeconds = 0;
		// The first tick comes after one second, so the first recording() call reports 1.
		mHandler.postDelayed(mTick, 1000);
	}

	/** the path of the recording */
	public String stop_record() {
		mHandler.removeCallbacks(mTick);
		if (mRecorder != null) {
			// The final length is taken before stop(), and it is truncated: 59.9 s is reported as
			// 59.
			mSeconds = (int) ((System.currentTimeMillis() - mStart) / 1000);
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// too short to hold any audio
			}
			mRecorder.release();
			mRecorder = null;
		}
		// Returns the path even when nothing was recording; it is empty after a failed start or
		// after delete_record.
		return mPath;
	}

	public int getRecordTime() {
		return mSeconds;
	}

	public String getRecordSavePath() {
		return mPath;
	}

	public void delete_record() {
		stop_record();
		// The emptiness check skips the delete when no file was ever made.
		if (!mPath.isEmpty()) {
			new File(mPath).delete();
		}
		mPath = "";
		mSeconds = 0;
	}
}
