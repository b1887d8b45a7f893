/*
 * A bottom-sheet menu entry whose click only dismisses the dialog it was built with.
 */
package com.midero.homeschool.feedbackcenter.activity

import com.midero.homeschool.view.BottomSheetDialog

class DismissSheetItem(private val dialog:BottomSheetDialog) : BottomSheetDialog.MenuItem<Any?>() {
    override fun onItemClick(value: Any?) {
        dialog.dismiss()
    }
}
