package com.midero.homeschool.mediaplayer.source

/**
 * 数据源
 */
class MediaSource(val url:String)
