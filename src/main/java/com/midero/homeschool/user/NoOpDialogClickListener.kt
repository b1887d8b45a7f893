/*
 * A shared singleton click listener that does nothing, used for the single button of
 * BindErrorConsumer's dialog.
 */
package com.midero.homeschool.user

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
