package com.midero.homeschool.user

import e.a.i.a_2

class NullInvokeAction(private val callback: (Any?) -> Unit) : a_2 {

    override fun run() {
        // Each run calls the callback with null; no value is ever passed.
        callback.invoke(null)
    }

}
