/*
 * Stand-in for Aliyun's player view (the SDK's demo UI module, not served): a plain view that
 * hands every call to the stand-in AliyunVodPlayer, which plays the source's timeline.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {

    private final AliyunVodPlayer player;
    private IAliyunVodPlayer.OnPreparedListener onPrepared;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayer(context);
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                player.start();
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
            }
        });
    }

    /** Prepares the source; the view starts playing once it is prepared, as the SDK's view does. */
    public void setLocalSource(AliyunLocalSource source) {
        player.prepareAsync(source);
    }

    public void start() { player.start(); }

    public void pause() { player.pause(); }

    public void stop() { player.stop(); }

    /** The view's lifecycle stop: stops the player and keeps the view for reuse. */
    public void onStop() { player.stop(); }

    public void seekTo(int position) { player.seekTo(position); }

    public void onDestroy() { player.release(); }

    public int getDuration() { return (int) player.getDuration(); }

    public int getCurrentPosition() { return (int) player.getCurrentPosition(); }

    public int getBufferPercentage() { return player.getBufferPercentage(); }

    public boolean isPlaying() { return player.isPlaying(); }

    public IAliyunVodPlayer.PlayerState getPlayerState() { return player.getPlayerState(); }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) { onPrepared = l; }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) { player.setOnCompletionListener(l); }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) { player.setOnErrorListener(l); }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener l) { player.setOnSeekCompleteListener(l); }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) { player.setOnFirstFrameStartListener(l); }

    public void setOnStoppedListner(IAliyunVodPlayer.OnStoppedListener l) { player.setOnStoppedListner(l); }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) { player.setOnChangeQualityListener(l); }
}
