/*
 * Holds the list of lyric rows that LrcView draws.
 */
package com.midero.homeschool.mediaplayer.lrc

class LrcLyrics {

    var lrcRows: ArrayList<LrcLine>? = null

}
