package com.midero.mediaplayer.model

import android.content.res.Resources
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import com.midero.mediaplayer.log.FavoriteStore
import java.util.Collections

/**
 * The player's catalog: the metadata of the tracks the app handed in (updateMetadata), in their
 * order, keyed by media id, and which of them are favourites.
 */
class MusicProvider {

    private val tracks = Collections.synchronizedMap(LinkedHashMap<String, MediaMetadataCompat>())
    private val favoriteTracks: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    @Volatile
    var isInitialized = false
        private set

    interface LoadCallback {
        fun onLoadComplete(success: Boolean)
    }

    /**
     * The catalog lives in memory and is filled by updateMetadata, so loading completes at once;
     * the callback (if any) is told whether the catalog holds tracks.
     */
    fun retrieveMediaAsync(callback: LoadCallback?) {
        isInitialized = true
        callback?.onLoadComplete(tracks.isNotEmpty())
    }

    fun getMetadata(mediaId: String): MediaMetadataCompat? = tracks[mediaId]

    /** The tracks in catalog order. */
    fun getTracks(): List<MediaMetadataCompat> = synchronized(tracks) { ArrayList(tracks.values) }

    fun updateMetadata(mediaId: String, metadata: MediaMetadataCompat) {
        tracks[mediaId] = metadata
    }

    /** Replaces the catalog with the given tracks, in their order. */
    fun updateMetadata(list: List<MediaMetadataCompat>) {
        synchronized(tracks) {
            tracks.clear()
            for (metadata in list) {
                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: continue
                tracks[mediaId] = metadata
            }
        }
        isInitialized = true
    }

    fun setFavorite(mediaId: String, favorite: Boolean) {
        if (favorite) favoriteTracks.add(mediaId) else favoriteTracks.remove(mediaId)
    }

    fun isFavorite(mediaId: String): Boolean = favoriteTracks.contains(mediaId)

    /**
     * The root lists every track as a playable item; a track has no children.
     */
    fun getChildren(mediaId: String, resources: Resources): MutableList<MediaItem> {
        val items = ArrayList<MediaItem>()
        if (FavoriteStore.getRootId() == mediaId) {
            for (metadata in getTracks()) {
                items.add(MediaItem(metadata.description, MediaItem.FLAG_PLAYABLE))
            }
        }
        return items
    }
}
