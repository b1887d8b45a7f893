package com.midero.mediaplayer.log

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Lookups in a play queue.
 */
object QueueHelper {

    @JvmStatic
    fun isValidIndex(index: Int, queue: List<*>?): Boolean = queue != null && index >= 0 && index < queue.size

    /** The position of the item whose media id is given, or -1. */
    @JvmStatic
    fun findIndexOnQueue(queue: Iterable<MediaSessionCompat.QueueItem>, mediaId: String?): Int {
        var index = 0
        for (item in queue) {
            val description: MediaDescriptionCompat = item.description
            if (mediaId == description.mediaId) {
                return index
            }
            index++
        }
        return -1
    }
}
