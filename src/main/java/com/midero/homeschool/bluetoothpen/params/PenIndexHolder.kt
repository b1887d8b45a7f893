/*
 * Takes an index and a message, and keeps neither as a property.
 */
package com.midero.homeschool.bluetoothpen.params

class PenIndexHolder(index:Int, msg:String? ) {


}
