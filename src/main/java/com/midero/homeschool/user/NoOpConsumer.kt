/*
 * A shared singleton Consumer that discards every string it receives.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<String> {
    override fun accept(t: String?) {
    }
}
