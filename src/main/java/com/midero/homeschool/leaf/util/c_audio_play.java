/*
 * Plays audio through a single MediaPlayer that each new play_audio call replaces. A main-thread
 * runnable reports the current position every 200 ms. When the audio ends or cannot be started,
 * the player is released and onCompletion is called; a null player argument means it failed.
 */
package com.midero.homeschool.leaf.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one audio file or url at a time, telling the position every 200 ms.
 */
public class c_audio_play {
	public interface IAudioPlayTimeCallBack {
		public void time_play(int crreentplayTimesMs);
	}

	private MediaPlayer mPlayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IAudioPlayTimeCallBack mTimeCallBack;
	/**
	 * Reschedules itself only while a player and a callback both exist, so stop_play and a null
	 * callback each end the ticks.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && mTimeCallBack != null) {
				mTimeCallBack.time_play(mPlayer.getCurrentPosition());
				mHandler.postDelayed(this, 200);
			}
		}
	};

	public void play_audio(Context context, String path, final MediaPlayer.OnCompletionListener onCompletion,
			IAudioPlayTimeCallBack timeCallBack) {
		// Releases any earlier player and its ticks, so only one sound plays at a time.
		stop_play();
		mTimeCallBack = timeCallBack;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop_play();
					if (onCompletion != null) {
						onCompletion.onCompletion(mp);
					}
				}
			});
			// prepare() is synchronous and blocks the calling thread until the source is ready,
			// which for a url includes network time.
			mPlayer.prepare();
			mPlayer.start();
			mHandler.post(mTick);
		} catch (Exception e) {
			stop_play();
			if (onCompletion != null) {
				// A null MediaPlayer argument tells the listener that playback failed rather than
				// finished.
				onCompletion.onCompletion(null);
			}
		}
	}

	public void stop_play() {
		mHandler.removeCallbacks(mTick);
		if (mPlayer != null) {
			try {
				// stop() throws IllegalStateException when the player never reached a started or
				// prepared state; it is still released afterwards.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// never started
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
