package com.midero.mediaplayer.log

import java.util.Collections

/**
 * The media browser's fixed ids (the root and the favourites folder) and the set of media ids
 * marked as favourite (thumbs-up) in this process.
 */
class FavoriteStore private constructor() {

    private val favorites: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    fun addFavorite(mediaId: String) {
        favorites.add(resolve(mediaId))
    }

    companion object {
        private const val ROOT_ID = "__ROOT__"
        private const val FAVORITES_ID = "__FAVORITES__"
        /** Separates a browsing category from the music id in a hierarchy-aware media id. */
        private const val CATEGORY_SEPARATOR = '|'

        val instance = FavoriteStore()

        fun getRootId(): String = ROOT_ID

        fun getFavoritesId(): String = FAVORITES_ID

        /**
         * The music id a media id stands for: a browsable id "category|musicId" gives "musicId",
         * a plain music id is returned as it is.
         */
        fun resolve(mediaId: String): String {
            val pos = mediaId.lastIndexOf(CATEGORY_SEPARATOR)
            return if (pos >= 0) mediaId.substring(pos + 1) else mediaId
        }
    }
}
