/*
 * Checks how PlayQueueManager moves through a queue of tracks that carry only a media id and a
 * title. Stepping by an offset is refused past the last track but is clamped at the first,
 * skipping succeeds only for an id in the queue, and setting an empty list keeps the earlier
 * queue.
 */
package com.midero.mediaplayer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Next, previous and choosing a track of the audio player's queue. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueManagerTest {

    /**
     * Builds one metadata item per id, in the given order, titled "title " followed by the id.
     */
    private static List<MediaMetadataCompat> tracks(String... ids) {
        List<MediaMetadataCompat> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "title " + id).build());
        }
        return list;
    }

    /**
     * Reads the media id of the current item, so it needs a queue that has a current track.
     */
    private static String current(PlayQueueManager queue) {
        return queue.getCurrentMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    @Test
    public void nextAndPreviousMoveWithinTheQueue() {
        PlayQueueManager queue = new PlayQueueManager();
        queue.setPlaylist(tracks("a1", "a2", "a3"));
        assertEquals("a1", current(queue));
        // Starting at index 0, two steps of 1 reach index 2, which is a3.
        assertTrue(queue.incrementIndex(1));
        assertTrue(queue.incrementIndex(1));
        assertEquals("a3", current(queue));
        // past the last track: refused, the last one stays
        assertFalse(queue.incrementIndex(1));
        assertEquals("a3", current(queue));
        // before the first track: clamped to the first
        assertTrue(queue.incrementIndex(-5));
        assertEquals("a1", current(queue));
    }

    @Test
    public void choosingATrackByIdAndAnUnknownId() {
        PlayQueueManager queue = new PlayQueueManager();
        queue.setPlaylist(tracks("c1", "c2"));
        assertTrue(queue.skipToMediaId("c2"));
        assertEquals("c2", current(queue));
        assertFalse(queue.skipToMediaId("nope"));
        // an empty list keeps the queue it had
        queue.setPlaylist(new ArrayList<>());
        // A size of 2 shows the two-track list survived the empty one.
        assertEquals(2, queue.getQueueSize());
    }
}
