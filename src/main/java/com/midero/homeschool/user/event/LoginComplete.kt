/*
 * Event object carrying a login result code; the msg argument is accepted but never stored.
 */
package com.midero.homeschool.user.event

class LoginComplete(val code:Int,msg:String="") {
    companion object
}
