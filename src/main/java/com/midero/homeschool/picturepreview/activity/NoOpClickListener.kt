/*
 * Provides one shared click listener that does nothing, so a view accepts clicks without acting on
 * them.
 */
package com.midero.homeschool.picturepreview.activity

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
