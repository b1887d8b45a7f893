package com.midero.homeschool.main.holder

import android.net.Uri

/**
 * Wraps a nullable android.net.Uri in a holder type of its own.
 */
class UriWrapper(val uri:Uri?) {
}
