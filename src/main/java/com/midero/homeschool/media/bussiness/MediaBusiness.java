/*
 * A static helper that requests or gives up transient audio focus on the music stream, shared by
 * the player and recorder.
 */
package com.midero.homeschool.media.bussiness;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

/**
 * 类描述：音频业务
 */
public class MediaBusiness {
	private Context mContext;
	public MediaBusiness(Context context) {
		mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		// A null context returns false without touching focus.
		if (context == null) {
			Log.d("ANDROID_LAB", "context is null.");
			return false;
		}
		boolean granted = false;
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (bMute) {
			// Passes no listener, so this app is not told when another app takes focus.
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		} else {
			// Abandons with the same null listener used for the request; the return value is true
			// only when granted.
			int result = am.abandonAudioFocus(null);
			granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
		Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + granted);
		return granted;
	}
}
