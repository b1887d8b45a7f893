/*
 * Keeps a playback queue built from a list of media metadata and tracks the current position in
 * it. setPlaylist fills three structures from one list: the metadata list, session queue items
 * numbered by position, and a cache keyed by media id. It then restarts the position at 0. The
 * navigation methods move currentIndex and check it against the queue before any item is read.
 */
package com.midero.mediaplayer.playback

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.log.QueueHelper
import com.midero.mediaplayer.model.MusicItem
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PlayQueueManager() {
    companion object {
        private val TAG= Logger.tagFor(PlayQueueManager::class.java)
    }

    /**
     * Holds the same tracks in the same order as queue, so currentIndex addresses both;
     * getCurrentMetadata relies on this.
     */
    private val metadataList = ArrayList<MediaMetadataCompat>()
    private var queue:List<MediaSessionCompat.QueueItem>

    /**
     * Rebuilt by setPlaylist; when a media id repeats, only its last track stays cached.
     */
    private var itemCache: ConcurrentMap<String, MusicItem>
    private var currentIndex = 0

    init {
        queue = Collections.synchronizedList(ArrayList<MediaSessionCompat.QueueItem>())
        itemCache = ConcurrentHashMap<String, MusicItem>()
    }


    private fun findMetadata(mediaId: String): MediaMetadataCompat? {
        var metadata: MediaMetadataCompat? = null
        if (itemCache.containsKey(mediaId)) {
            val item = itemCache[mediaId]
            if(item != null) {
                metadata = item.metadata
            }
        }
        return metadata
    }

    /**
     * A new queue always restarts at position 0, since the old index may not fit the new list.
     */
    private fun setQueue(newQueue:List<MediaSessionCompat.QueueItem>){
        queue = newQueue
        currentIndex = 0
    }

    /**
     * Out-of-range values, including a negative result from a failed lookup, are ignored and leave
     * the index unchanged.
     */
    private fun setCurrentIndex(index: Int) {
        if ((index >= 0) && (index < queue.size)) {
            currentIndex = index
        }
    }

    private fun ensureIcon() {
        val queueItem = getCurrentQueueItem()
        if(queueItem != null){
            val queueDescription = queueItem.description
            val mediaId = queueDescription.mediaId!!
            val current = findMetadata(mediaId)
            val artUrl: Bitmap? = current?.description?.iconBitmap
            if (artUrl == null){
                val url= current?.description?.iconUri
                if(url != null){
                    current!!.description.iconUri!!.toString()
                }
            }
        }
    }


    fun getMetadataById(id: String): MediaMetadataCompat? {
        for (item in metadataList) {
            // Ids are compared ignoring case, and the first match in list order wins.
            if(id.equals(item.description.mediaId,true)) {
                return item;
            }
        }
        return null;
    }

    fun getCurrentIndex(): Int = currentIndex

    fun getCurrentMetadata(): MediaMetadataCompat? {
        if(!QueueHelper.isValidIndex(currentIndex,queue)){
            return null
        }
        val id = metadataList.get(currentIndex)
        return id
    }

    fun getCurrentQueueItem(): MediaSessionCompat.QueueItem? {
        return if(QueueHelper.isValidIndex(currentIndex,queue))queue.get(currentIndex)else null
    }

    fun getQueueSize(): Int = queue?.size?:0

    fun resetIndex() {
        currentIndex = 0
    }

    /**
     * Returns false when the id is not on the queue, and the position then stays where it was.
     */
    fun skipToMediaId(mediaId: String):Boolean {
        val index= QueueHelper.findIndexOnQueue(queue, mediaId)
        setCurrentIndex(index)
        return index>=0
    }

    fun setPlaylist(list: List<MediaMetadataCompat>?) {
        // A null or empty list is ignored, so the previous queue and position stay in effect.
        if(list != null &&list.isNotEmpty()){
            metadataList.clear()
            metadataList.addAll(list)
            val tmpQueue = ArrayList<MediaSessionCompat.QueueItem>()
            itemCache.clear()
            var count = 0
            for (track in list) {
                val musicId = track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                itemCache.put(musicId, MusicItem(musicId, track))
                // Queue ids are the track positions: 0 for the first track, 1 for the second, and
                // so on.
                val item = MediaSessionCompat.QueueItem(track.description, (count++).toLong())
                tmpQueue.add(item)
            }
            setQueue(tmpQueue)
        }
    }

    fun incrementIndex(increment: Int): Boolean {
        // Negative results clamp to the start, so from index 2 an increment of -5 lands on 0
        // instead of failing.
        var index = currentIndex + increment
        if (index < 0) {
            index = 0
        }

        // When the index is invalid, the position is left unchanged and false is returned.
        if(!QueueHelper.isValidIndex(index,queue)){
            Logger.error(TAG,"Cannot increment queue index by ",increment,". Current=",currentIndex," queue length=",queue.size)
            return false
        }
        currentIndex = index
        return true
    }

    fun resetAndRefresh() {
        resetIndex()
        ensureIcon()
    }
}
