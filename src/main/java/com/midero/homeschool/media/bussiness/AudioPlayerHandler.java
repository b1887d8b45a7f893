/*
 * A process-wide single MediaPlayer plays audio by URL. play() takes audio focus, stores the URL
 * and fetches the file through NetResourceUtil asynchronously. playAudio() then prepares and
 * starts the player on a new thread, while a Timer reports progress each second. Natural end, a
 * failed start and stop() all report through the one OnCompletionListener and clear mCurPlayUrl.
 */
package com.midero.homeschool.media.bussiness;

import android.content.Context;
import android.media.MediaPlayer;

import com.midero.homeschool.util.data.NetResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：音频播放器
 */
public class AudioPlayerHandler {
	private static AudioPlayerHandler mInstance;
	private MediaPlayer mMediaPlayer;
	private Thread mPlayThread;
	private OnCompletionListener mOnCompletionListener;

	private String mCurPlayUrl = "";//音频播放的url
	private Timer mTimer;

	private AudioPlayerHandler() {
		mMediaPlayer = new MediaPlayer();
	}

	/**
	 * Created lazily; release() nulls mInstance so the next call builds a fresh player.
	 */
	public static AudioPlayerHandler getInstance() {
		if (mInstance == null) {
			mInstance = new AudioPlayerHandler();
		}
		return mInstance;
	}

	public boolean isPlaying() {
		return (mMediaPlayer != null) && mMediaPlayer.isPlaying();
	}

	public void play(Context context, final String url) {
		MediaBusiness.muteAudioFocus(context, true);
		if (mMediaPlayer == null) {
			return;
		}
		mCurPlayUrl = url;

		// Installed again on each play. At the end of a track the player is reset so the next
		// setDataSource is accepted, and the URL is cleared only when a listener is set.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mCurPlayUrl);
					mCurPlayUrl = "";
				}
				mMediaPlayer.reset();
			}
		});

		// 停止其他音频播放
		if (isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}

		NetResourceUtil.getAudioAsync(mCurPlayUrl,new NetResourceUtil.Loader() {
			@Override
			public void onResourceLoadComplete(String url, String filePath) {
				//音频资源已加载
				if (mCurPlayUrl.equals(url)){
					playAudio(filePath);
				}
			}
		});
	}

	private void playAudio(final String url){
		// prepare() blocks, so setup runs on its own thread; a failure there takes the same
		// report-and-reset path as a natural end.
		mPlayThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mMediaPlayer.setDataSource(url);
					mMediaPlayer.prepare();
					mMediaPlayer.start();

				} catch (Exception e) {
					e.printStackTrace();
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mCurPlayUrl);
						mCurPlayUrl = "";
					}
					if (mMediaPlayer != null) {
						mMediaPlayer.reset();
					}
				}
			}
		});
		mPlayThread.start();
		// Cancels any earlier ticker so only one reports progress; ticks start at once and repeat
		// every 1000 ms on the Timer's thread, firing only while playing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(mMediaPlayer == null){
					return;
				}
				if (mMediaPlayer.isPlaying() && mOnCompletionListener != null) {
					//获取播放进度
					mOnCompletionListener.onProgress(
							mMediaPlayer.getCurrentPosition(),
							mMediaPlayer.getDuration());
				}
			}
		}, 0, 1000);
	}

	public void release(Context context) {
		if (mMediaPlayer == null) {
			return;
		}
		stop(context);
		mMediaPlayer.release();
		mMediaPlayer = null;
		mInstance = null;
	}

	public void stop(Context context) {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Completion is reported and focus released even when nothing is playing; the player
		// itself is stopped only if it is playing.
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mCurPlayUrl);
		}
		MediaBusiness.muteAudioFocus(context, false);
		mCurPlayUrl = "";

		if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
			return;
		}
		try {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			if (mPlayThread != null) {
				mPlayThread.interrupt();
				mPlayThread = null;
			}
		} catch (Exception e) {
			// 忽略停止播放时的异常
		}
	}

	public interface OnCompletionListener {
		void onCompletion(String url);
		void onProgress(long curMsec, long totalMsec);
	}

	public void setOnCompletionListener(
			OnCompletionListener onCompletionListener) {
		mOnCompletionListener = onCompletionListener;
	}

	public String getCurPlayUrl(){
		return mCurPlayUrl;
	}
}
