/*
 * A String Consumer that ignores every value it receives.
 */
package com.midero.homeschool.main.ui.fragment


object EmptyConsumer : io.reactivex.functions.Consumer<String> {
    override fun accept(t: String?) {
    }

}
