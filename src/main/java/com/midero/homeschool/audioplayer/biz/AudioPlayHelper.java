/*
 * Connects a playback control view to the shared PlayerBiz singleton and turns list taps and
 * player events into per-item status callbacks. play() either hands a new list to PlayerBiz or
 * toggles pause when the tapped item is already current. The player event methods post message 0
 * to a Handler, which reads the live state from PlayerBiz and calls updateUi; updateUi first
 * resets the previously marked item and then marks the new one. curPlayItemIndex carries the last
 * marked item between these calls. release() must come last: it stops the player, tears down
 * PlayerBiz and clears the view and callback, and the handler ignores any messages that arrive
 * afterwards.
 */
package com.midero.homeschool.audioplayer.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.bean.AudioBean;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.notificaton.MediaNotification;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;

public final class AudioPlayHelper {
    private Context ctx;
    private PlayControlView controlView;
    /**
     * AudioBean.position of the item that last received a status, or -1 before any item has;
     * updateUi resets this item to 17 before it marks the next one.
     */
    protected int curPlayItemIndex = -1;
    /**
     * Taken once from the control view at construction; the handler path reads state through
     * PlayerBiz instead.
     */
    protected ExoPlayer exoPlayer;
    private CallBack callBack;

    public AudioPlayHelper(PlayControlView controlView, CallBack callBack) {
        this.controlView = controlView;
        ctx = controlView.getContext();
        exoPlayer = controlView.getPlayer();
        this.callBack = callBack;
    }

    /**
     * 设置音频播放列表
     *
     * @param index      播放列表起始位置
     * @param audioBeans 播放列表
     */
    public final void play(int index, ArrayList<AudioBean> audioBeans) {
        // A null or empty list is ignored.
        if (audioBeans == null || audioBeans.size() == 0) return;

        // Stays -1 when nothing is loaded, so any tapped item then counts as a new one.
        int currentItemPosition = -1;
        ArrayList<AudioBean> playingAudios = PlayerBiz.getInstance(ctx).getAudioBeanArrayList();
        // The player's period index points into PlayerBiz's bean list, whose order matches the
        // concatenated source; the bound check keeps a stale index from reading past the list.
        if (playingAudios != null && playingAudios.size() > 0 && getCurrentPlayIndex() < playingAudios.size()) {
            AudioBean audioBean = playingAudios.get(getCurrentPlayIndex());
            if (audioBean != null) {
                currentItemPosition = audioBean.position;
            }
        }

        // Items are compared by AudioBean.position, not by list index, because PlayerBiz's list
        // starts at the tapped index. For example, tapping position 3 while position 3 plays
        // toggles pause, and tapping position 5 rebuilds playback from that item. index must be
        // valid for audioBeans.
        if (audioBeans.get(index).position != currentItemPosition) {
            MediaNotification.getInstance().showMediaNotification(ctx, ctx.getResources().getString(R.string.app_name),
                    ctx.getResources().getString(R.string.playing_audio), true);
            PlayerBiz.getInstance(ctx).play(ctx, index, audioBeans);
        } else if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
        }
    }

    /**
     * 暂停
     */
    public final void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * @return 当前播放位置
     */
    public int getCurrentPlayIndex() {
        // Returns the period index within the concatenated source, which is an index into
        // PlayerBiz.getAudioBeanArrayList() and not an AudioBean.position; exoPlayer is null after
        // release().
        return exoPlayer.getCurrentPeriodIndex();
    }

    /**
     * @return exoPlayer
     */
    public synchronized ExoPlayer getPlayer() {
        return PlayerBiz.getInstance(ctx).getPlayer();
    }

    /**
     * Set only by release(); the handler checks it so that late messages do nothing.
     */
    private boolean isReleased = false;

    /**
     * 释放资源
     */
    public synchronized void release() {
        if (isReleased) return;

        // The callback is notified here because it is cleared further down.
        if (callBack != null) {
            callBack.onPlayStateEnded();
        }

        // With position -1 this only resets the previously marked item to 17 and returns before
        // the switch.
        updateUi(ExoPlayer.STATE_ENDED, false, -1);

        exoPlayer.stop();

        // This also clears the PlayerBiz singleton, so the next getInstance builds a fresh player.
        PlayerBiz.getInstance(ctx).releasePlayer();

        MediaNotification.getInstance().cancelMediaNotification(ctx);

        exoPlayer = null;
        this.controlView = null;
        this.callBack = null;

        isReleased = true;
    }

    public synchronized boolean isReleased() {
        return isReleased;
    }

    /**
     * 下一个
     */
    public void playNext() {
        // Does nothing once release() has cleared the view.
        if (this.controlView != null) {
            controlView.next();
        }
    }

    public void playPrevious() {
    }


    public void onTimelineChanged(Timeline timeline, Object o) {
        LogUtil.e("onTimelineChanged");
    }

    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        LogUtil.e("onTracksChanged:position--" + getCurrentPlayIndex());
    }

    public void onLoadingChanged(boolean isLoading) {
        LogUtil.e("onLoadingChanged:" + isLoading);
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.e("onPlayerStateChanged:" + playWhenReady + " , " + playbackState);
        // The notification follows playWhenReady, and the item status is updated later on the
        // handler's thread.
        MediaNotification.getInstance().showMediaNotification(ctx, ctx.getResources().getString(R.string.app_name),
                ctx.getResources().getString(R.string.playing_audio), playWhenReady);
        playHandler.sendEmptyMessage(0);
    }

    public void onPlayerError(ExoPlaybackException e) {
        LogUtil.e("onPlayerError");
    }

    public void onPositionDiscontinuity() {
        LogUtil.e("onPositionDiscontinuity");
        playHandler.sendEmptyMessage(0);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this helper; message 0
     * means "re-read player state".
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && !isReleased()) {
                int playStatus = PlayerBiz.getInstance(ctx).getPlayer().getPlaybackState();
                boolean playWhenReady = PlayerBiz.getInstance(ctx).getPlayer().getPlayWhenReady();
                // Maps the current period index to its bean so that updateUi receives the bean's
                // position.
                AudioBean audioBean = PlayerBiz.getInstance(ctx).getAudioBeanArrayList().get(getCurrentPlayIndex());
                updateUi(playStatus, playWhenReady, audioBean.position);
            }
        }
    };

    private synchronized void updateUi() {
        ArrayList<AudioBean> audios = PlayerBiz.getInstance(ctx).getAudioBeanArrayList();
        if (curPlayItemIndex >= 0) setItemPlayStatus(curPlayItemIndex, 17);
        curPlayItemIndex = audios.get(getCurrentPlayIndex()).position;
        boolean whenReady = PlayerBiz.getInstance(ctx).getPlayer().getPlayWhenReady();
        int status = PlayerBiz.getInstance(ctx).getPlayer().getPlaybackState();
        LogUtil.e("whenReady: " + whenReady + " , state: " + status);
        switch (status) {
            case ExoPlayer.STATE_READY:
                setItemPlayStatus(curPlayItemIndex, whenReady ? 18 : 20);
                break;
            case ExoPlayer.STATE_BUFFERING:
                setItemPlayStatus(curPlayItemIndex, whenReady ? 10 : 12);
                break;
            case ExoPlayer.STATE_ENDED:
                release();
                if (callBack != null) callBack.onPlayStateEnded();
                break;
            default:
                setItemPlayStatus(curPlayItemIndex, 18);
        }
    }

    /**
     * Ready maps to 18 when playWhenReady is set and 20 when it is not, buffering maps to 10 or 12
     * the same way, and any other state maps to 18. A negative position only clears the old item.
     */
    private synchronized void updateUi(int playbackState, boolean playWhenReady, int position) {

        if (curPlayItemIndex >= 0) setItemPlayStatus(curPlayItemIndex, 17);

        if (position < 0) return;

        curPlayItemIndex = position;

        LogUtil.e("whenReady: " + playWhenReady + " , state: " + playbackState);
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                setItemPlayStatus(curPlayItemIndex, playWhenReady ? 18 : 20);
                break;
            case ExoPlayer.STATE_BUFFERING:
                setItemPlayStatus(curPlayItemIndex, playWhenReady ? 10 : 12);
                break;
            case ExoPlayer.STATE_ENDED:
                // release() returns at once when it has already run, so a repeated ended state
                // does not tear down twice.
                release();
                if (callBack != null) callBack.onPlayStateEnded();
                break;
            default:
                setItemPlayStatus(curPlayItemIndex, 18);
        }
    }

    private void setItemPlayStatus(int position, int status) {
        // Does nothing after release(), which nulls callBack.
        if (callBack != null) {
            callBack.onItemPlayStatusChanged(position, status);
        }
    }

    /**
     * Receives the end of playback and the status codes for each item, keyed by
     * AudioBean.position.
     */
    public interface CallBack {

        void onPlayStateEnded();

        void onItemPlayStatusChanged(int position, int status);
    }
}
