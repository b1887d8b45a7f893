/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action.
 */
package com.midero.homeschool.recite.ui.activity

import android.content.DialogInterface

internal object NoOpClickListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
