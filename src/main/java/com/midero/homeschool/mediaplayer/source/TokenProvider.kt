/*
 * Declares getToken, whose declared result is a MediaSessionCompat token.
 */
package com.midero.homeschool.mediaplayer.source

import android.support.v4.media.session.MediaSessionCompat

class TokenProvider {
    fun getToken(): MediaSessionCompat.Token {
        throw NullPointerException()
    }
}
