package com.midero.homeschool.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.midero.homeschool.system.SystemConst
import java.io.File

/**
 * 从相册选图：打开系统相册，选中后把图片的本地路径交给回调（content:// 的图片先复制到临时目录）
 */
class FileManagerHelper {

    private val callbacks = HashMap<Int, (Int, String) -> Unit>()

    fun openGallery(activity: Activity, requestCode: Int, callback: (requestCode: Int, path: String) -> Unit) {
        callbacks[requestCode] = callback
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCode)
    }

    fun pickImage(activity: Activity, requestCode: Int, callback: (requestCode: Int, path: String) -> Unit) =
        openGallery(activity, requestCode, callback)

    /**
     * Hands the picked image of a request made here to its callback; other results are ignored.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = callbacks.remove(requestCode) ?: return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return
        if ("file" == uri.scheme || uri.scheme == null) {
            callback(requestCode, uri.path ?: return)
        } else {
            copyFile(activity, uri, false) { callback(requestCode, it) }
        }
    }

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        onActivityResult(activity, requestCode, resultCode, data)

    companion object {
        /** From Android 10 on, a picked image can only be read through its content uri. */
        fun needCopyFile(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /**
         * Copies the content at uri into the temporary folder and gives the copy's path.
         * keepName keeps the file name the content provider reports, else a time-stamped name is used.
         */
        fun copyFile(context: Context, uri: Uri, keepName: Boolean, callback: (String) -> Unit) {
            val name = if (keepName) uri.lastPathSegment ?: "image" else "pick_${System.currentTimeMillis()}.jpg"
            val dir = SystemConst.tmpDir.ifEmpty { context.cacheDir.absolutePath }
            val target = File(dir, name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
                callback(target.absolutePath)
            }
        }
    }
}
