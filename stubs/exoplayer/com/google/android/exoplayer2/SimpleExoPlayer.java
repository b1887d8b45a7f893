/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): plays the prepared sources one after the other with android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays each prepared URI in turn with android.media.MediaPlayer, unlike ExoPlayer in several
 * ways. A seek made before a source is ready is dropped, where ExoPlayer keeps it. A seek to
 * another period starts that period from its beginning, whatever the position given. Position and
 * duration read 0 until the source is ready, where ExoPlayer gives C.TIME_UNSET for an unknown
 * duration. A playWhenReady change is reported only in the ready state. State changes are posted
 * to the main looper rather than to the creating thread's looper. onTimelineChanged is called
 * synchronously from prepare.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> uris = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int periodIndex;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        uris.clear();
        mediaSource.collectUris(uris);
        periodIndex = 0;
        for (EventListener l : listeners) {
            l.onTimelineChanged(new Timeline(uris.size()), null);
        }
        open();
    }

    private void open() {
        releasePlayer();
        if (periodIndex >= uris.size()) {
            setState(STATE_ENDED);
            return;
        }
        setState(STATE_BUFFERING);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                periodIndex++;
                if (periodIndex < uris.size()) {
                    for (EventListener l : listeners) {
                        l.onPositionDiscontinuity();
                        l.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
                    }
                }
                open();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_IDLE);
                for (EventListener l : listeners) {
                    l.onPlayerError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(uris.get(periodIndex)));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_IDLE);
            for (EventListener l : listeners) {
                l.onPlayerError(new ExoPlaybackException(e.toString()));
            }
        }
    }

    private void setState(final int newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setState(state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return new Timeline(uris.size());
    }

    @Override
    public int getCurrentPeriodIndex() {
        return periodIndex;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state == STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && state == STATE_READY ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && state == STATE_READY) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    @Override
    public void seekTo(int index, long positionMs) {
        if (index != periodIndex && index >= 0 && index < uris.size()) {
            periodIndex = index;
            open();
        } else {
            seekTo(positionMs);
        }
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
