/*
 * Rx action that invokes the callback with null each time it runs.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Action


class NullInvokeAction(private val callback: (Any?) -> Unit) : Action {

    override fun run() {
        callback.invoke(null)
    }

}
