/*
 * Maps a reading score to a star level from 0 to 3 in half steps, then maps that star level to a
 * feedback text and a Lottie asset path. Both star and text are fixed once in init, while
 * getLottieAnimName derives the path from star on each call.
 */
package com.midero.homeschool.reading.model

/**
 * 共读打分结果
 */
class ReadRatingResult (private val score: Float ){
    // 星级
    var star: Float = 0.0f
        private set
    // 提示文案
    var text = ""
        private set

    /**
     * initRatingStar must run first because initRatingStr reads star; swapping the two calls would
     * pick the text for a star of 0.0.
     */
    init {
        initRatingStar()
        initRatingStr()
    }

    private fun initRatingStar() {
        // Thresholds are checked from the highest down and the first match wins: a score of 88
        // fails 90 and passes 87, giving 2.5, and any score below 70 gives 0.0.
        star = when {
            score >= 90 -> {
                3.0f
            }
            score >= 87 -> {
                2.5f
            }
            score >= 84 -> {
                2.0f
            }
            score >= 80 -> {
                1.5f
            }
            score >= 75 -> {
                1.0f
            }
            score >= 70 -> {
                0.5f
            }
            else -> {
                0.0f
            }
        }

    }

    private fun initRatingStr(){
        // Exact float comparison works here because star only ever holds one of the literal values
        // assigned above. Stars of 0.5 and 0.0 both get the same text.
        text = when {
            star == 3.0f -> {
                "读得真棒!"
            }
            star == 2.5f -> {
                "读得很好!"
            }
            star == 2.0f -> {
                "读得不错!"
            }
            star == 1.5f -> {
                "继续努力!"
            }
            star == 1.0f -> {
                "再加点油!"
            }
            star < 0.5f -> {
                "加油努力!"
            }
            star == 0.5f -> {
                "加油努力!"
            }
            else -> {
                "加油努力!"
            }
        }

    }
    /**
     * 根据星级获取动画
     */
    fun getLottieAnimName():String{
        // A star of 0.0 falls to the else branch and loads ReadScore0.json, while for example 2.5
        // loads ReadScore2.5.json.
        return  when {
            star == 0.5f -> {
                "AeAnimation/ReadScore0.5.json"
            }
            star == 1.0f -> {
                "AeAnimation/ReadScore1.json"
            }
            star == 1.5f -> {
                "AeAnimation/ReadScore1.5.json"
            }
            star == 2.0f -> {
                "AeAnimation/ReadScore2.json"
            }
            star == 2.5f -> {
                "AeAnimation/ReadScore2.5.json"
            }
            star == 3.0f -> {
                "AeAnimation/ReadScore3.json"
            }
            else -> {
                "AeAnimation/ReadScore0.json"
            }
        }
    }
}
