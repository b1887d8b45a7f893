/*
 * Picks a display message for a rating by exact float equality against the seven values
 * `ScoreRating` produces.
 */
package com.midero.homeschool.recite.model

class ScoreRatingStr(private val rating: Float) {
    var ratingStr: String? = null
        private set

    init {
        initRating()
    }

    private fun initRating() {
        // Ratings 0, 0.5 and 1 share one message, and 1.5 and 2 share another. Any other value,
        // such as 0.7, leaves `ratingStr` null.
        if (0f == rating)
            ratingStr = "还要加油哦"
        else if (0.5f == rating)
            ratingStr = "还要加油哦"
        else if (1f == rating)
            ratingStr = "还要加油哦"
        else if (1.5f == rating)
            ratingStr = "再努点力"
        else if (2f == rating)
            ratingStr = "再努点力"
        else if (2.5f == rating)
            ratingStr = "还不错哦"
        else if (3f == rating)
            ratingStr = "太棒啦"
    }
}
