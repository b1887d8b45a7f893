package com.midero.toolkit.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a picked image's uri (a file uri, or a media content uri), or null.
 */
object UriPathHelper {
    fun getPath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
