/*
 * Gson-mapped reading social record holding level, like count (zan) and likes still needed for the
 * next rank (nextExp). It can be filled from JSON or copied from a HasReadDetail through convert.
 * cumulativeLikeCount updates the counters locally after a like, and formatLevelStr turns a level
 * into display text.
 */
package com.midero.homeschool.reading.model

import com.google.gson.annotations.SerializedName

class ReadSocialInfo {
    companion object{
        /**
         * Caps the display at 50: 51 gives "50+", while 50 and below, including 0 or negatives,
         * print as the plain number.
         */
        @JvmStatic
        fun formatLevelStr(level:Int):String{
            return if(level>50){
                "50+"
            }else{
                level.toString()
            }
        }
    }
    @SerializedName("historyId")
    var historyId:String?=null
    @SerializedName("audioUrl")
    var audioUrl:String?=null
    @SerializedName("city")
    var city:String?=null
    @SerializedName("level")
    var level:Int=0
    @SerializedName("lastLevel")
    var lastLevel:Int=0
    @SerializedName("message")
    var message:String?=null
    @SerializedName("nextExp")
    var nextExp:Int=0
    @SerializedName("nextUserPortrait")
    var nextUserPortrait:String?=null
    @SerializedName("portrait")
    var portrait:String?=null
    @SerializedName("readingId")
    var readingId:String?=null
    @SerializedName("score")
    var score:Int=0
    @SerializedName("usedTime")
    var usedTime:Long=0L
    @SerializedName("zan")
    var zan:Int=0
    @SerializedName("recordId")
    var recordId:String?=null
    @SerializedName("canShare")
    var canShare:Boolean=false
    /**
     * Copies the detail's fields, sets message to empty, and leaves historyId, lastLevel and
     * recordId unchanged. Returns this so it can chain after a constructor.
     */
    fun convert(detail: HasReadDetail):ReadSocialInfo{
        this.audioUrl=detail.audioUrl
        this.city=detail.city
        this.level=detail.level
        this.message = ""
        this.nextExp = detail.nextExp
        this.nextUserPortrait = detail.nextUserPortrait
        this.portrait = detail.userPortrait
        this.readingId = detail.readingId
        this.score=detail.score
        this.usedTime = detail.usedTime
        this.zan = detail.zan
        this.canShare=detail.canShare
        return this
    }

    /**
     * Adds count to zan and takes it off nextExp, clamped at 0. Example: zan 3, nextExp 1, count 1
     * gives zan 4 and nextExp 0, so lastLevel takes the old level and level drops by one.
     */
    fun cumulativeLikeCount(count:Int){
        this.zan+=count
        nextExp-=count
        if(nextExp<0){
            nextExp=0
        }
        // Enough likes collected: move up one rank (smaller level number), never below 1
        if(nextExp==0) {
            lastLevel = level
            level -= 1
            if (level < 1) {
                level = 1
            }
        }
    }
    /**
     * Instance form of the companion helper, applied to this record's current level.
     */
    fun formatLevelStr():String{
        return formatLevelStr(level)
    }
}
