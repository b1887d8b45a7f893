/*
 * Lets a user take a photo or pick a gallery image, optionally crops it to a square, and hands the
 * resulting Uri to a PhotoChoiceResult listener. The hosting activity must forward its
 * onActivityResult here. Request codes 1005 (pick) and 1006 (camera) go through a MediaStore
 * lookup, then either straight to the listener when the result intent carries NO_CROP_FLAG, or
 * into the system crop action. The crop's 1007 result reports the cropped file. The paths and Uri
 * kept in fields link these steps across activity launches and are written to a Parcel; the
 * listener is not parceled and must be set again.
 */
package com.midero.homeschool.util

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.view.BottomSheetDialog
import java.io.File

class PhotoChoiceUtil() : Parcelable {

    private var resultListener: PhotoChoiceResult? = null
    /**
     * Name of the crop output file, set by startCrop and passed to the listener with the cropped
     * Uri.
     */
    private var fileName: String? = ""
    /**
     * Absolute path of the camera capture file, set by prepareCaptureFile and deleted after a
     * successful crop.
     */
    private var picturePath: String? = null
    private var cropPath: String? = null
    /**
     * Uri handed to the camera; onCameraResult may replace it with a MediaStore Uri.
     */
    private var pictureUri: Uri? = null


    fun setResultListener(resultListener: PhotoChoiceResult) {
        this.resultListener = resultListener
    }

    /**
     * 选择照片
     */
    fun showChoiceDialog(activity: BaseActivity) {
        // Three entries: capture, pick, and a separate cancel item at the bottom; each dismisses
        // the dialog after acting.
        val dialog = BottomSheetDialog.create(activity)
        val item_capture = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(t: Any?) {
                prepareCaptureFile(activity)
                dialog.dismiss()
            }
        }
        item_capture.text = activity.getString(R.string.take_photo)
        item_capture.value = null
        dialog.addMenuItem(item_capture)

        val item_pick = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(t: Any?) {
                pickImage(activity)
                dialog.dismiss()
            }
        }
        item_pick.text = activity.getString(R.string.select_image)
        item_pick.value = null
        dialog.addMenuItem(item_pick)

        val item_cancel = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(t: Any?) {
                dialog.dismiss()
            }
        }
        item_cancel.text = activity.getString(R.string.cancel)
        dialog.setBottomMenuItem(item_cancel)

        dialog.show(activity.supportFragmentManager, "")
    }

    fun prepareCaptureFile(activity: BaseActivity) {
        // The name uses the current time in milliseconds, so each capture gets a new file.
        val file = File(ImageFileHelper.getPhotoDirectory(), String.format("%s.png", "YQJ_" + System.currentTimeMillis()))
        this.picturePath = file.absolutePath
        this.pictureUri = ImageFileHelper.captureImage(activity, file)
    }

    /**
     * 选择照片
     */
    fun pickImage(activity: BaseActivity) {
        // Without read permission this call only requests it, and no picker opens.
        if (PermissionHelper.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity.startActivityForResult(pickIntent, 1005)
        } else {
            PermissionHelper.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 启动照片的截取
     */
    private fun startCrop(activity: BaseActivity, selectedImage: Uri?, picSize: Int) {
        // Each crop writes to a new timestamped JPEG; cropPath and fileName are read later by
        // onCropResult.
        fileName = String.format("%s.jpg", System.currentTimeMillis())
        val file = File(ImageFileHelper.getPhotoDirectory(), fileName)
        cropPath = file.absolutePath
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(selectedImage, "image/*")
        intent.putExtra("crop", "true")
        // A 1:1 aspect with picSize for both output dimensions gives a square, e.g. 480 by 480
        // from the callers here.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", picSize)
        intent.putExtra("outputY", picSize)
        // The cropped image goes to the file's FileProvider Uri instead of coming back in the
        // result intent. The grant flags let the crop activity read the source and write that
        // output.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true) // no face detection
        activity.startActivityForResult(intent, 1007)
    }

    fun onActivityResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // 1006: camera, 1005: pick from gallery, 1007: crop
        when (requestCode) {
            1006 -> onCameraResult(activity, resultCode, data)

            1005 -> onPickResult(activity, resultCode, data)

            1007 -> onCropResult(activity, resultCode, data)
        }
    }

    fun onCropResult(activity: BaseActivity, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        try {
            val file = File(cropPath)
            // Reports only when the crop file was actually written.
            if (cropPath != null && file.exists()) {
                resultListener!!.onResult(Uri.fromFile(file), fileName)
            }
            // 选择相机删除旧图片
            if (!TextUtils.isEmpty(picturePath)) {
                // picturePath is set only by prepareCaptureFile, so the file removed is a camera
                // original, not the picked gallery image.
                val picture_file = File(picturePath)
                if (picture_file.exists()) {
                    picture_file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onPickResult(activity: BaseActivity, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val originalUri = data.data
                ?: throw NullPointerException()
        var uri: Uri? = originalUri
        val scheme = originalUri.scheme
        try {
            // Content Uris are mapped to a file path via the DATA column, then to a MediaStore
            // Uri; other schemes pass through unchanged.
            if (scheme!!.equals("content", ignoreCase = true)) {
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = activity.contentResolver.query(originalUri, projection, null, null,
                        null)
                        ?: return
                val imgPath = try {
                    // Only the first row is read; the cursor is closed even if reading throws.
                    cursor.moveToFirst()
                    cursor.getString(cursor.getColumnIndex(projection[0])) // 图片在的路径
                } finally {
                    cursor.close()
                }
                uri = findImageUri(activity, File(imgPath))
            }
            // With the no-crop flag, the listener gets the Uri and an empty file name; nothing is
            // called if no listener is set.
            if (data.hasExtra(NO_CROP_FLAG)) {
                if (resultListener != null) {
                    resultListener!!.onResult(uri, "")
                }
                return
            }
            startCrop(activity, uri, 480)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun onCameraResult(activity: BaseActivity, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        try {
            // Outside scoped storage, the capture file is looked up or inserted in MediaStore by
            // path; under scoped storage, the Uri from captureImage is kept.
            if (!ImageFileHelper.isScopedStorage()) {
                val file = File(picturePath)
                pictureUri = findImageUri(activity, file)
            }
            // A null result intent cannot carry the flag, so it leads to cropping.
            if (data != null && data.hasExtra(NO_CROP_FLAG)) {
                if (resultListener == null) {
                    return
                }
                resultListener!!.onResult(pictureUri, "")
                return
            }
            startCrop(activity, pictureUri, 480)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Write order must match the reads in the Parcel constructor; a null pictureUri is written as
     * an empty string.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(picturePath)
        dest?.writeString(cropPath)
        dest?.writeString(fileName)
        dest?.writeString(pictureUri?.toString() ?: "")
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel):this(){
        picturePath = parcel.readString()
        cropPath = parcel.readString()
        fileName = parcel.readString()
        pictureUri = Uri.parse(parcel.readString() ?: "")
    }

    companion object CREATOR : Parcelable.Creator<PhotoChoiceUtil> {
        /**
         * Shared instance, created once on first access under synchronized initialization.
         */
        val INSTANCE: PhotoChoiceUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PhotoChoiceUtil() }

        override fun createFromParcel(parcel: Parcel): PhotoChoiceUtil {
            return PhotoChoiceUtil(parcel)
        }

        override fun newArray(size: Int): Array<PhotoChoiceUtil?> {
            return arrayOfNulls(size)
        }

        const val NO_CROP_FLAG = "_no_crop_flag"

        /**
         * Marks the intent so that the chosen image is returned without cropping.
         */
        fun addNoCropFlag(data: Intent) {
            // Only the extra's presence is checked with hasExtra; the value 0 is never read.
            data.putExtra(NO_CROP_FLAG, 0)
        }

        /**
         * Looks up the MediaStore content Uri of an image file, inserting the file if it is not indexed yet.
         */
        fun findImageUri(context: Context, imageFile: File): Uri? {
            val path = imageFile.absolutePath
            val CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Matches rows whose DATA column equals the absolute path exactly.
            val cursor = context.contentResolver.query(CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns._ID),
                    MediaStore.Images.ImageColumns.DATA + "=? ",
                    arrayOf(path), null)
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                return Uri
                        .withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id)
            }
            cursor?.close()
            // An unindexed but existing file is inserted with only its path, and the new row's Uri
            // is returned; a missing file yields null.
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                return context.contentResolver.insert(CONTENT_URI, values)
            }
            return null
        }
    }

    interface PhotoChoiceResult {
        fun onResult(uri: Uri?, fileName: String?)
    }
}
