/*
 * Copies an InputStream into a File, and picks a MIME type for a URL from its file extension, with
 * text/plain as the last resort.
 */
package com.midero.toolkit.util

import android.webkit.MimeTypeMap
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class FileHelper {
    /**
     * Built on first access only; connect, read and write each time out after 30 seconds.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }


    /**
     * Existing file contents are overwritten. An IOException is printed and thrown on, so the caller
     * learns that a partly written file can remain. inputStream is closed in every case.
     */
    fun writeStreamToFile(file: File, inputStream: InputStream) {
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            file.outputStream().use {
                // Copies in 2048-byte chunks until read returns -1, flushes, and lets use close
                // the output stream even when an error occurs.
                val buffer: ByteArray = ByteArray(2048)
                while (true) {
                    val len = inputStream.read(buffer)
                    if (len == -1) {
                        it.flush()
                        break
                    }
                    it.write(buffer, 0, len)
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // A failure while closing is only printed, so it cannot replace an IOException already
            // being rethrown from the copy.
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }


    companion object {
        /**
         * Example: for a URL with no extension, extension is empty, so mine starts as "", the js
         * check fails, and the result is "text/plain". The result is therefore never empty.
         */
        fun getMimeType(url: String): String {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            var mine = if (extension.isNullOrEmpty()) "" else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())
            if (mine.isNullOrEmpty()) {
                mine = if (extension.equals("js", ignoreCase = true)) "application/javascript" else "text/plain"
            }
            return mine
        }
    }


}
