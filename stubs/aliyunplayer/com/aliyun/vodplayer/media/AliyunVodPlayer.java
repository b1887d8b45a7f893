/*
 * Stand-in for the Aliyun VOD player SDK 3.x (vendor aar, not served). It decodes nothing: it
 * plays the timeline of a local file or URL. The duration comes from the file's metadata, or else
 * from its size at 128 kbit/s (a URL's size from its Content-Length); the position runs with the
 * clock at the set speed, and completion, seek and the other events reach the listeners on the
 * main thread.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alivc.player.AliyunErrorCode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's player decodes and renders the stream, but this class only keeps a clock. The position
 * is basePosition plus the time since startedAt, scaled by speed and capped at duration. One
 * completion Runnable, posted for the time left and removed on each pause, stop, release, seek or
 * new prepare, is what ends playback and calls onCompletion.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    /**
     * A rate of 128 kbit/s is 16 bytes per ms, so a 1,600,000-byte file without duration metadata
     * gives a 100,000 ms timeline.
     */
    private static final long BYTES_PER_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunLocalSource source;
    private AliyunMediaInfo mediaInfo;
    private long duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private boolean firstFrameShown;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnFirstFrameStartListener onFirstFrameStart;
    private OnStoppedListener onStopped;
    private OnChangeQualityListener onChangeQuality;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            state = PlayerState.Completed;
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(final AliyunLocalSource source) {
        this.source = source;
        handler.removeCallbacks(completion);
        basePosition = 0;
        firstFrameShown = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = measure(source == null ? null : source.getSource());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AliyunVodPlayer.this.source != source) {
                            return;
                        }
                        if (length <= 0) {
                            state = PlayerState.Error;
                            if (onError != null) {
                                onError.onError(AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode(), 0, "media unreadable");
                            }
                            return;
                        }
                        duration = length;
                        mediaInfo = new AliyunMediaInfo(source.getSource(), source.getTitle(), (int) length);
                        state = PlayerState.Prepared;
                        if (onPrepared != null) {
                            onPrepared.onPrepared();
                        }
                        // Buffering is reported as complete at once, and getBufferingPosition
                        // returns the whole duration, where the SDK reports buffering progress as
                        // data arrives.
                        if (onBufferingUpdate != null) {
                            onBufferingUpdate.onBufferingUpdate(100);
                        }
                    }
                });
            }
        }).start();
    }

    private static long measure(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                try {
                    conn.setRequestMethod("HEAD");
                    if (conn.getResponseCode() >= 400) {
                        return 0;
                    }
                    return conn.getContentLength() / BYTES_PER_MS;
                } finally {
                    conn.disconnect();
                }
            }
            File file = new File(path.startsWith("file://") ? path.substring(7) : path);
            if (!file.isFile()) {
                return 0;
            }
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                if (ms != null && Long.parseLong(ms) > 0) {
                    return Long.parseLong(ms);
                }
            } catch (RuntimeException ignored) {
                // no metadata: the size gives the timeline
            }
            return file.length() / BYTES_PER_MS;
        } catch (Exception e) {
            return 0;
        }
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        if (state == PlayerState.Completed) {
            basePosition = 0;
        }
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onFirstFrameStart != null) {
                onFirstFrameStart.onFirstFrameStart();
            }
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - basePosition) / speed));
    }

    public void pause() {
        if (state == PlayerState.Started) {
            basePosition = getCurrentPosition();
            state = PlayerState.Paused;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        handler.removeCallbacks(completion);
        if (state == PlayerState.Idle) {
            return;
        }
        basePosition = 0;
        state = PlayerState.Stopped;
        if (onStopped != null) {
            onStopped.onStopped();
        }
    }

    public void release() {
        handler.removeCallbacks(completion);
        source = null;
        state = PlayerState.Idle;
    }

    public void seekTo(int position) {
        basePosition = Math.max(0, Math.min(position, duration));
        if (state == PlayerState.Started) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete();
                }
            }
        });
    }

    public void setPlaySpeed(float speed) {
        if (state == PlayerState.Started) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleCompletion();
        } else {
            this.speed = speed;
        }
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            long pos = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
            return Math.min(pos, duration);
        }
        return basePosition;
    }

    public long getDuration() {
        return duration;
    }

    public long getBufferingPosition() {
        return state == PlayerState.Idle ? 0 : duration;
    }

    public int getBufferPercentage() {
        return state == PlayerState.Idle || duration == 0 ? 0 : 100;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBufferingUpdate = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) { onFirstFrameStart = l; }

    public void setOnStoppedListner(OnStoppedListener l) { onStopped = l; }

    public void setOnChangeQualityListener(OnChangeQualityListener l) { onChangeQuality = l; }
}
