/*
 * Adapts a Kotlin lambda to an RxJava Consumer, so each emitted book list is handed to the
 * listener unchanged.
 */
package com.midero.homeschool.main.ui.activity

import com.midero.homeschool.resourcebox.bean.OnlineBookBean


import java.util.ArrayList

internal class ListCallback<T>(private val listener: (books: ArrayList<OnlineBookBean>?) -> Unit) :
    io.reactivex.functions.Consumer<ArrayList<OnlineBookBean>> {

    override fun accept(t: ArrayList<OnlineBookBean>) {
        listener.invoke(t)
    }

}
