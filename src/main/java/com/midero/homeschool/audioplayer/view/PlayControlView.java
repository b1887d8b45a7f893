/*
 * A horizontal bar built in code with a play/pause button and a next button for an ExoPlayer. It
 * listens to the player it is given and relabels play/pause when the playback state changes or an
 * error occurs. show and hide share one pending hide task, so each show restarts the countdown.
 */
package com.midero.homeschool.audioplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * The audio bar: play/pause and next for the player it is given. With a show timeout above 0 it
 * hides itself that long after show(); 0 keeps it shown.
 */
public class PlayControlView extends LinearLayout {
    private final Button playButton;
    private final Button nextButton;
    private ExoPlayer player;
    private int showTimeoutMs = 5000;
    /**
     * Runs on the view's own message queue; show and hide remove it first, so at most one hide is
     * pending.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Only state changes and errors affect the button label; the other events are left empty.
     */
    private final ExoPlayer.EventListener listener = new ExoPlayer.EventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayButton();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            updatePlayButton();
        }

        @Override
        public void onPositionDiscontinuity() {
        }
    };

    public PlayControlView(Context context) {
        this(context, null);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        playButton = new Button(context);
        nextButton = new Button(context);
        nextButton.setText("下一个");
        addView(playButton);
        addView(nextButton);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Toggles playWhenReady and relabels at once, without waiting for the
                    // listener's state callback.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    updatePlayButton();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // With no player yet, this shows the play label.
        updatePlayButton();
    }

    public void setPlayer(ExoPlayer player) {
        // Returning early for the same player keeps its listener from being added twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            // Detaches from the old player so its events no longer relabel this bar; passing null
            // just detaches.
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        updatePlayButton();
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Cancels the earlier pending hide: with a 5000 ms timeout, show at 0 and again at 3000
        // hides the bar at 8000.
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    public void hide() {
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    /** Plays the next queued audio from its start. */
    public void next() {
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            int nextIndex = player.getCurrentPeriodIndex() + 1;
            // Seeks only while another period exists. With 3 periods and index 2, nextIndex is 3,
            // which is not below 3, so nothing happens. A null timeline seeks anyway.
            if (timeline == null || nextIndex < timeline.getPeriodCount()) {
                player.seekTo(nextIndex, 0);
            }
        }
    }

    private void updatePlayButton() {
        // An ended player whose playWhenReady is still true counts as not playing, so the bar
        // offers play again.
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != ExoPlayer.STATE_ENDED;
        playButton.setText(playing ? "暂停" : "播放");
    }
}
