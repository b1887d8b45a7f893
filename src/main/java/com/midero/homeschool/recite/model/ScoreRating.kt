/*
 * Converts a numeric score into a star-style rating from 0 to 3 in half steps, computed once at
 * construction; each 15-point band raises the rating by 0.5.
 */
package com.midero.homeschool.recite.model

class ScoreRating(private val score: Float) {
    var rating: Float = 0f
        private set

    init {
        initRating()
    }

    private fun initRating() {
        // Example: 72 falls in [60, 75), so the rating is 2. NaN fails every comparison and leaves
        // the rating at 0.
        if (score < 15) {
            rating = 0f
        } else if (score >= 15 && score < 30) {
            rating = 0.5f
        } else if (score >= 30 && score < 45) {
            rating = 1f
        } else if (score >= 45 && score < 60) {
            rating = 1.5f
        } else if (score >= 60 && score < 75) {
            rating = 2f
        } else if (score >= 75 && score < 90) {
            rating = 2.5f
        } else if (score >= 90) {
            rating = 3f
        }

    }
}
