package com.midero.homeschool.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.midero.homeschool.system.SystemConst
import java.io.File
import java.io.FileOutputStream

/** Where the app keeps its pictures, and the camera hand-over. */
object ImageFileHelper {
    /** true from Android 10, where apps write to shared storage only through MediaStore */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** the app's picture folder (made when missing) */
    @JvmStatic
    fun getPhotoDirectory(): File {
        val dir = File(SystemConst.imageDir)
        dir.mkdirs()
        return dir
    }

    /** Saves the bitmap as JPEG under the ad-image folder; returns its path ("" when it failed). */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, fileName: String): String {
        val dir = File(SystemConst.adImageDir)
        dir.mkdirs()
        val file = File(dir, "$fileName.jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** Starts the camera writing into [file] through the app's FileProvider; returns the Uri handed to it. */
    @JvmStatic
    fun captureImage(activity: Activity, file: File): Uri {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, 1006)
        return uri
    }
}
