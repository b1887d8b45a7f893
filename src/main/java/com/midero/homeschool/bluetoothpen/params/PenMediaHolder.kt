/*
 * Wraps one nullable PenMediaBean, readable as media.
 */
package com.midero.homeschool.bluetoothpen.params

import com.midero.homeschool.bluetoothpen.model.PenMediaBean

class PenMediaHolder(val media:PenMediaBean?) {

}
