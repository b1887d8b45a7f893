package com.midero.homeschool.main.ui.activity

import com.midero.homeschool.resourcebox.bean.OnlineBookBean

import e.a.i.c_2

import java.util.ArrayList

internal class ListCallback<T>(private val listener: (books: ArrayList<OnlineBookBean>?) -> Unit) :
    c_2<ArrayList<OnlineBookBean>> {

    /**
     * Hands each received book list straight to the wrapped listener.
     */
    override fun a(t: ArrayList<OnlineBookBean>) {
        listener.invoke(t)
    }

}
