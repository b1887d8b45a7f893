/*
 * Works out the app's storage paths under the external files directory and creates the folders.
 * initPaths fills the path fields. initDirs calls it only while appDataDir is still empty, then
 * creates each folder. initDir adds the j5 folders for Java callers. initEnvironment also unpacks
 * the bundled H5 archive into appDataDir on an Rx task and calls complete when it finishes. The
 * path fields stay empty until initPaths runs.
 */
package com.midero.homeschool.system

import android.content.Context
import android.os.Environment
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.qfleng.cryptokit.CryptoHelper
import java.io.File

object SystemConst {
    val instance: SystemConst get() = this

    var appDataDir: String = ""
        private set
    var cameraDir = ""
        private set
    var imageDir: String = ""
        private set
    var tmpDir: String = ""
        private set
    var appDir: String = ""
        private set
    private var fontDir: String = ""
    var h5StaticDir: String = ""
        private set
    var soundDir: String = ""
        private set
    var adImageDir: String = ""
        private set
    val blankUrl = "file:///android_asset/blank.html"

    // J5 (Java) callers' folders, under appDataDir/j5, made by initDir
    @JvmField var BASIC_PATH = ""
    @JvmField var BASIC_APP_PATH = ""
    @JvmField var BASIC_IMAGE_PATH = ""
    @JvmField var BASIC_RECORD_PATH = ""
    @JvmField var BASIC_AUDIO_CACHE_PATH = ""
    @JvmField var FILE_UPLOAD_RECORDER_PATH = ""

    @JvmStatic
    fun initDir(ctx: Context) {
        initDirs(ctx)
        // The j5 paths build on appDataDir, so they are set only after initDirs has filled it.
        BASIC_PATH = "$appDataDir/j5"
        BASIC_APP_PATH = "$BASIC_PATH/app"
        BASIC_IMAGE_PATH = "$BASIC_PATH/image"
        BASIC_RECORD_PATH = "$BASIC_PATH/record"
        BASIC_AUDIO_CACHE_PATH = "$BASIC_PATH/audio"
        FILE_UPLOAD_RECORDER_PATH = "$BASIC_PATH/upload"
        // BASIC_PATH is created first because ensureDir makes one level only, and each j5 child
        // needs its parent to exist.
        listOf(BASIC_PATH, BASIC_APP_PATH, BASIC_IMAGE_PATH, BASIC_RECORD_PATH, BASIC_AUDIO_CACHE_PATH,
            FILE_UPLOAD_RECORDER_PATH).forEach { ensureDir(it) }
    }


    private fun initDirs(ctx: Context) {
        // An empty appDataDir means the paths are not yet computed; later calls reuse them.
        if (appDataDir.length == 0) {
            initPaths(ctx)
        }
        // appDataDir is created before its subfolders for the same one-level reason.
        ensureDir(appDataDir)
        ensureDir(imageDir)
        ensureDir(appDir)
        ensureDir(fontDir)
        ensureDir(soundDir)
        ensureDir(tmpDir)
        ensureDir(adImageDir)
    }

    /**
     * Returns at once if the path is already a directory; otherwise mkdir creates only the last
     * path component.
     */
    fun ensureDir(str: String) {
        val file = File(str)
        if (file.exists() && file.isDirectory) {
            return
        }
        if (!file.isDirectory) {
            file.mkdir()
        }
    }

    /**
     * 初始化基础环境，比如文件夹结构目录，h5zip包等是否已解压完毕
     * @param complete 环境搭建完成，基础文件处理完毕
     */
    fun initEnvironment(ctx: Context, complete: () -> Unit) {
        initDirs(ctx)
        RxHelper.subscribe(
            {
                // The asset archive is extracted into appDataDir inside the subscribed task;
                // complete runs from the observer afterwards.
                CryptoHelper.unZip(ctx.assets, "H5StaticRes.zip", appDataDir)
            }, observer = RxObserver {
                complete.invoke()
            }
        )
    }

    fun initPaths(ctx: Context) {
        // cameraDir and h5StaticDir get paths here, but initDirs does not create either folder.
        appDataDir = ctx.getExternalFilesDir(null)!!.absolutePath + "/app_data"
        cameraDir = ctx.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/Camera"
        imageDir = "$appDataDir/image"
        tmpDir = "$appDataDir/tmp"
        appDir = "$appDataDir/app"
        fontDir = "$appDataDir/font"
        h5StaticDir = "$appDataDir/H5StaticRes"
        soundDir = "$appDataDir/sound"
        adImageDir = "$appDataDir/AD_image"
    }
}
