package com.midero.mediaplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.midero.mediaplayer.log.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Album covers by URL, downloaded once and kept in memory in two sizes: a big image for the
 * player and the lock screen, and a small icon for the notification.
 */
class AlbumArtCache private constructor() {

    private val cache = object : LruCache<String, Array<Bitmap>>(MAX_CACHE_BYTES) {
        override fun sizeOf(key: String, value: Array<Bitmap>): Int =
            value[BIG_INDEX].byteCount + value[ICON_INDEX].byteCount
    }
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The big image of a cover already fetched, or null (nothing is downloaded here). */
    fun loadBitmap(artUrl: String?): Bitmap? {
        if (artUrl.isNullOrEmpty()) return null
        return cache.get(artUrl)?.get(BIG_INDEX)
    }

    /**
     * Hands the cover to the listener on the main thread: at once when it is cached, else after
     * downloading it in the background (onError when that fails).
     */
    fun fetch(context: Context, artUrl: String, listener: FetchListener) {
        val cached = cache.get(artUrl)
        if (cached != null) {
            listener.onFetched(artUrl, cached[BIG_INDEX], cached[ICON_INDEX])
            return
        }
        if (artUrl.isEmpty()) {
            listener.onError(artUrl, IllegalArgumentException("empty art url"))
            return
        }
        executor.execute {
            try {
                val bitmaps = download(artUrl)
                cache.put(artUrl, bitmaps)
                mainHandler.post { listener.onFetched(artUrl, bitmaps[BIG_INDEX], bitmaps[ICON_INDEX]) }
            } catch (e: Exception) {
                Logger.errorWithCause(TAG, e, "fetch failed: ", artUrl)
                mainHandler.post { listener.onError(artUrl, e) }
            }
        }
    }

    private fun download(artUrl: String): Array<Bitmap> {
        val connection = URL(artUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalStateException("not an image: $artUrl")
            return arrayOf(scale(bitmap, MAX_ART_SIZE), scale(bitmap, MAX_ICON_SIZE))
        } finally {
            connection.disconnect()
        }
    }

    private fun scale(bitmap: Bitmap, maxSize: Int): Bitmap {
        val ratio = Math.min(maxSize.toFloat() / bitmap.width, maxSize.toFloat() / bitmap.height)
        if (ratio >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * ratio).toInt()),
                Math.max(1, (bitmap.height * ratio).toInt()), true)
    }

    abstract class FetchListener {
        abstract fun onFetched(artUrl: String, bigImage: Bitmap, iconImage: Bitmap)

        open fun onError(artUrl: String, e: Exception) {
        }
    }

    companion object {
        private val TAG = Logger.tagFor(AlbumArtCache::class.java)
        private const val MAX_ART_SIZE = 800
        private const val MAX_ICON_SIZE = 128
        private const val MAX_CACHE_BYTES = 12 * 1024 * 1024
        private const val TIMEOUT_MS = 15000
        private const val BIG_INDEX = 0
        private const val ICON_INDEX = 1

        val instance = AlbumArtCache()
    }
}
