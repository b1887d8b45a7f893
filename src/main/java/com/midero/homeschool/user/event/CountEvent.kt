/*
 * Carries a single integer count to receivers of this event.
 */
package com.midero.homeschool.user.event

class CountEvent(val count:Int) {
}
