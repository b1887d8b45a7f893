/*
 * Declares a contract with one method, close, for views that can be told to close.
 */
package com.midero.homeschool.paycenter.ui.view

interface CloseableView {

    fun close()
}
