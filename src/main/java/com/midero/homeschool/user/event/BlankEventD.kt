/*
 * Carries no data; posting an instance is the whole signal.
 */
package com.midero.homeschool.user.event

class BlankEventD {
}
