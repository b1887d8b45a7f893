/*
 * Stand-in for the Aliyun VOD player SDK 3.x (vendor aar, not served): its player interface, the
 * player states and the listener types the app registers.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState { Idle, Prepared, Started, Paused, Stopped, Completed, Error }

    interface OnPreparedListener { void onPrepared(); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(int code, int extra, String msg); }

    interface OnBufferingUpdateListener { void onBufferingUpdate(int percent); }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    interface OnFirstFrameStartListener { void onFirstFrameStart(); }

    interface OnStoppedListener { void onStopped(); }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }
}
