/*
 * Carries an index that defaults to 0, an optional argument Bundle and a private payload.
 */
package com.midero.homeschool.main.holder

import android.os.Bundle

class BundleArgs(val index: Int = 0, private val payload: Any? = null, val args: Bundle? = null) {
}
