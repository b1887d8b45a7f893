/*
 * One lyric row: its time, its text and the pixel height LrcView measures while drawing it.
 */
package com.midero.homeschool.mediaplayer.lrc

class LrcLine {

    var time: Long = 0
    var text: String? = null
    var height:Any? = 0
}
