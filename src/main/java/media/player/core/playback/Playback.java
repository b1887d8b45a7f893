package media.player.core.playback;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * A player that MediaService's PlaybackManager drives: it plays one queue item at a time and
 * reports what happens through a {@link PlaybackListener}. States are PlaybackStateCompat.STATE_*.
 */
public interface Playback {

    void play(MediaSessionCompat.QueueItem item);

    void pause();

    /**
     * @param release whether the player's resources are freed as well
     */
    void stop(boolean release);

    void seekTo(long position);

    float getPlaySpeed();

    void setPlaySpeed(float speed);

    /** A playback whose player picks its own audio stream has nothing to set. */
    default void setStreamType(int streamType) {
    }

    long getBufferingPosition();

    long getCurrentPosition();

    void setCallback(PlaybackListener callback);

    boolean isConnected();

    int getState();

    boolean isPlaying();

    /**
     * Tells the playback what the session is doing before the player has a state of its own (for
     * example STATE_CONNECTING while a search loads the catalog). A playback whose state always
     * comes from its player has nothing to record.
     */
    default void setCurrentAction(int state) {
    }

    interface PlaybackListener {

        /** A new media id has started loading. */
        void onMediaChanged(String mediaId);

        void onPlayerStateChanged(int state);

        void onCompletion();

        /** The position after a seek, or a progress tick. */
        void onProgressUpdate(long position);

        /** Playback is running: buffering or a progress tick. */
        void onPlayStarted();

        void onError(String error);
    }
}
