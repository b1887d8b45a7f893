package com.midero.homeschool.util

import android.text.Spannable
import android.text.util.Linkify

/** Turns the web addresses in a text into clickable links. */
object UrlLinkifier {
    @JvmStatic
    fun getLinkMask(): Int = Linkify.WEB_URLS

    @JvmStatic
    fun addLinks(text: Spannable, mask: Int): Boolean = Linkify.addLinks(text, mask)
}
