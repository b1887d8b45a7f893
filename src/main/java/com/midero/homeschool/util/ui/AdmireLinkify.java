package com.midero.homeschool.util.ui;

import android.text.Spannable;
import android.text.util.Linkify;

/**
 * Turns web addresses and e-mail addresses in a text into links.
 */
public class AdmireLinkify {

    /** mask: Linkify's WEB_URLS, EMAIL_ADDRESSES... */
    public static boolean addLinks(Spannable text, int mask) {
        return Linkify.addLinks(text, mask);
    }
}
