/*
 * Shared no-op dialog click listener, created lazily once through a holder object so every caller
 * gets the same instance.
 */
package com.midero.homeschool.user

import android.content.DialogInterface

class EmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        //nothing to do
    }

    companion object {
        fun getInstance(): EmptyClickListener {
            return Inner.instance
        }
    }

    private object Inner {
        val instance = EmptyClickListener()
    }

}
