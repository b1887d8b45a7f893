package com.midero.mediaplayer.playback

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.midero.mediaplayer.log.QueueHelper
import com.midero.mediaplayer.model.MusicProvider
import java.util.Collections
import java.util.Locale

/**
 * The play queue of MediaService: items built from MusicProvider's catalog and the current
 * position in it. Changes of the queue and of the current item's metadata go to the
 * QueueListener. Moves that PlaybackManager follows with its own play request (skip,
 * setCurrentMediaId) do not report onCurrentIndexChanged; skipToQueueItem and skipToFirst do,
 * so that the service starts the new item.
 */
class QueueManager(private val musicProvider: MusicProvider, resources: Resources,
                   private val listener: QueueListener) {

    interface QueueListener {
        fun onMetadataMissing()
        fun onCurrentIndexChanged(index: Int)
        fun onQueueUpdated(title: String, newQueue: MutableList<MediaSessionCompat.QueueItem>)
        fun onMetadataChanged(metadata: MediaMetadataCompat)
    }

    private var queue: MutableList<MediaSessionCompat.QueueItem> = Collections.synchronizedList(ArrayList())
    private var queueTitle = ""
    private var currentIndex = -1

    val currentItem: MediaSessionCompat.QueueItem?
        get() = if (QueueHelper.isValidIndex(currentIndex, queue)) queue[currentIndex] else null

    /** Builds the queue from the whole catalog, keeping the current track when it is still there. */
    fun prepare() {
        val mediaId = currentItem?.description?.mediaId
        setQueue(buildQueue(musicProvider.getTracks()), "")
        val index = QueueHelper.findIndexOnQueue(queue, mediaId)
        currentIndex = if (index >= 0) index else if (queue.isEmpty()) -1 else 0
        notifyQueueChanged()
    }

    fun setCurrentMediaId(mediaId: String) {
        moveTo(mediaId)
    }

    fun prepareFromMediaId(mediaId: String) {
        if (moveTo(mediaId)) notifyQueueChanged()
    }

    /** Moves by amount items; false (and no move) past either end of the queue. */
    fun skip(amount: Int): Boolean {
        val index = currentIndex + amount
        if (!QueueHelper.isValidIndex(index, queue)) return false
        currentIndex = index
        updateMetadata()
        return true
    }

    fun skipToFirst() {
        if (queue.isEmpty()) return
        currentIndex = 0
        updateMetadata()
        listener.onCurrentIndexChanged(currentIndex)
    }

    fun skipToQueueItem(queueId: Long) {
        var index = -1
        synchronized(queue) {
            for (i in queue.indices) {
                if (queue[i].queueId == queueId) {
                    index = i
                    break
                }
            }
        }
        if (index < 0) return
        currentIndex = index
        updateMetadata()
        listener.onCurrentIndexChanged(currentIndex)
    }

    /**
     * The tracks whose title, album or artist holds the query (ignoring case; an empty query
     * takes every track). False, with the queue unchanged, when none matches.
     */
    fun loadFromSearch(query: String, extras: Bundle): Boolean {
        val q = query.trim().toLowerCase(Locale.getDefault())
        val found = musicProvider.getTracks().filter { metadata ->
            q.isEmpty() || listOf(MediaMetadataCompat.METADATA_KEY_TITLE, MediaMetadataCompat.METADATA_KEY_ALBUM,
                    MediaMetadataCompat.METADATA_KEY_ARTIST).any {
                metadata.getString(it)?.toLowerCase(Locale.getDefault())?.contains(q) == true
            }
        }
        if (found.isEmpty()) return false
        setQueue(buildQueue(found), query)
        currentIndex = 0
        return true
    }

    /** Empties the queue; the next play or prepare builds it again from the catalog. */
    fun resetQueue() {
        setQueue(ArrayList(), "")
        currentIndex = -1
        listener.onQueueUpdated(queueTitle, queue)
    }

    fun notifyQueueChanged() {
        listener.onQueueUpdated(queueTitle, queue)
        updateMetadata()
    }

    /** Finds the media id in the queue, building the queue from the catalog when it is not there. */
    private fun moveTo(mediaId: String): Boolean {
        var index = QueueHelper.findIndexOnQueue(queue, mediaId)
        if (index < 0) {
            setQueue(buildQueue(musicProvider.getTracks()), "")
            index = QueueHelper.findIndexOnQueue(queue, mediaId)
            listener.onQueueUpdated(queueTitle, queue)
        }
        if (index < 0) return false
        currentIndex = index
        updateMetadata()
        return true
    }

    private fun updateMetadata() {
        val mediaId = currentItem?.description?.mediaId ?: return
        val metadata = musicProvider.getMetadata(mediaId)
        if (metadata == null) {
            listener.onMetadataMissing()
        } else {
            listener.onMetadataChanged(metadata)
        }
    }

    private fun setQueue(newQueue: List<MediaSessionCompat.QueueItem>, title: String) {
        queue = Collections.synchronizedList(ArrayList(newQueue))
        queueTitle = title
    }

    private fun buildQueue(tracks: List<MediaMetadataCompat>): List<MediaSessionCompat.QueueItem> {
        val items = ArrayList<MediaSessionCompat.QueueItem>()
        for ((i, metadata) in tracks.withIndex()) {
            items.add(MediaSessionCompat.QueueItem(metadata.description, i.toLong()))
        }
        return items
    }
}
