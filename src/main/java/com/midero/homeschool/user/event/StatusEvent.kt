/*
 * Carries a single integer status to receivers of this event.
 */
package com.midero.homeschool.user.event

class StatusEvent(val status:Int) {
}
