/*
 * Type built from a boolean argument that is not kept as a property.
 */
package com.midero.homeschool.bluetoothpen.params

class PenBoolFlag(flag:Boolean) {

}
