package com.midero.homeschool.main.holder

import com.midero.homeschool.bluetoothpen.model.PenMediaBean

/**
 * Pairs a public index with a nullable PenMediaBean and has no behavior.
 */
class PenMediaItem(val index:Int,val media: PenMediaBean?) {
}
