package com.midero.homeschool.main.ui.fragment

import e.a.i.c

/**
 * Drops every value it receives, null included.
 */
object EmptyConsumer : c<String> {
    override fun a(t: String?) {
    }

}
