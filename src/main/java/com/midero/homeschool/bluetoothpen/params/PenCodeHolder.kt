/*
 * Carries one nullable string, readable as code.
 */
package com.midero.homeschool.bluetoothpen.params

class PenCodeHolder(val code:String?) {

}
