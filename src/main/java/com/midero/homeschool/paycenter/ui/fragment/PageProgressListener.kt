/*
 * Supplies a page-load listener whose progress callback ignores every progress update.
 */
package com.midero.homeschool.paycenter.ui.fragment

import com.midero.homeschool.main.webengine.WebViewContract

class PageProgressListener internal constructor() : WebViewContract.PageLoadListener() {
    override fun onProgressChanged(progress: Int) {}
}
