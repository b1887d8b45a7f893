/*
 * Carries one nullable string, readable as name.
 */
package com.midero.homeschool.bluetoothpen.params

class PenNameHolder(val name:String?) {

}
