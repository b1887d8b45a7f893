/*
 * Class with no members and no constructor arguments.
 */
package com.midero.homeschool.bluetoothpen.params

class PenSignal {

}
