/*
 * Guesses a MIME type from a URL, deletes a file or a whole directory tree, and copies an
 * InputStream into a file. getMimeType sits in the companion object and needs no instance.
 * deleteFile checks that the path exists and then recurses through deleteTree, which removes every
 * child before its directory. saveStream owns both streams it is given and closes them whether or
 * not the copy succeeds.
 */
package com.midero.homeschool.util

import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class FileHelper {
    companion object {
        fun getMimeType(url: String): String {
            var ext: String? = MimeTypeMap.getFileExtensionFromUrl(url)
            var type: String? = if (ext?.isEmpty() ?: true) {
                ""
            } else {
                // Lowercases for the lookup. The "js" fallback below also compares the extension
                // lowercased.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext?.toLowerCase())
            }
            if (type == null || type.isEmpty()) {
                // This is reached only when the platform map has no type. "js" becomes
                // "application/javascript", and everything else, including a missing extension,
                // becomes "text/plain".
                return when (ext?.toLowerCase()) {
                    "js" -> {
                        "application/javascript"
                    }
                    else -> {
                        "text/plain"
                    }
                }
            }
            return type
        }
    }

    /**
     * Built on first access, with 30-second connect, read and write timeouts.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }.build()
    }

    private fun deleteTree(f: File) {
        if (f.isFile) {
            f.delete()
            return
        }
        if (f.isDirectory) {
            val files = f.listFiles()
            // A non-empty directory cannot be deleted, so its children are removed first. An empty
            // directory, or one whose listFiles returns null, is deleted directly.
            if (files?.isNotEmpty() ?: false) {
                for (ff in files!!) {
                    deleteTree(ff)
                }
                f.delete()
            } else {
                f.delete()
            }
            return
        }

    }

    fun deleteFile(delFile: String): Boolean {
        var f = File(delFile)
        if (!f.exists()) {
            return false
        }
        deleteTree(f)
        // true means only that the path existed when checked, because deleteTree ignores the
        // results of File.delete.
        return true
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. An IOException is logged and thrown on
     * after both streams are closed, so callers can tell a partial file from a complete one.
     */
    fun saveStream(file: File, input: InputStream) {
        val out = FileOutputStream(file)
        try {
            val bytes = ByteArray(2048)
            while (true) {
                var count = input.read(bytes)
                if (count == -1) {
                    break
                }
                // Writes only count bytes, since a read may fill the buffer partly.
                out.write(bytes, 0, count)
            }
            out.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
