/*
 * Carries a single integer index to receivers of this event.
 */
package com.midero.homeschool.user.event

class IndexEvent(val index:Int) {
}
