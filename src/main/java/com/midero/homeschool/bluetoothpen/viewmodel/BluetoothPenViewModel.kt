/*
 * Connects the app to a Bluetooth reading pen and acts on what the pen sends. A lazily built SDK
 * callback turns pen events into event-bus posts. handleBleMessage parses a pen message, keeps it
 * only if the MAC matches the user's pen, and routes it by type to read, mark or speak handling.
 * Each handler plays a local word file or short prompt, or fetches server content and opens a
 * screen, posting a sticky event instead when the app is not on top. Audio packs are downloaded,
 * MD5-checked and unzipped, with progress tracked in shared tables keyed by pack id. Instance
 * methods only wrap bind, unbind, user and pack-list requests.
 */
package com.midero.homeschool.bluetoothpen.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.PenWordCards
import com.midero.homeschool.bluetoothpen.TaskStatus
import com.midero.homeschool.bluetoothpen.biz.BluetoothDeviceBiz
import com.midero.homeschool.bluetoothpen.model.AudioPackageBean
import com.midero.homeschool.bluetoothpen.model.PenMediaBean
import com.midero.homeschool.bluetoothpen.params.PenConnectionEvent
import com.midero.homeschool.bluetoothpen.params.PenMacAddressEvent
import com.midero.homeschool.bluetoothpen.params.PenBoolFlag
import com.midero.homeschool.bluetoothpen.params.PenVideoOpenEvent
import com.midero.homeschool.bluetoothpen.params.PenCodeHolder
import com.midero.homeschool.bluetoothpen.params.PenMediaHolder
import com.midero.homeschool.bluetoothpen.params.PenNameHolder
import com.midero.homeschool.bluetoothpen.ui.activity.AudioPackDownloadDialogActivity
import com.midero.homeschool.bluetoothpen.ui.activity.ParseQuestionActivity
import com.midero.homeschool.bluetoothpen.ui.activity.PlayQuestionAudioActivity
import com.midero.homeschool.database.entity.WordCardData
import com.midero.homeschool.main.holder.PenMediaItem
import com.midero.homeschool.main.holder.TextHolder
import com.midero.homeschool.main.holder.LabelHolder
import com.midero.homeschool.main.holder.ObjectWrapper
import com.midero.homeschool.mediaplayer.activity.VideoPlayerActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.FileHelper
import com.midero.homeschool.util.TopActivityChecker
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.ZipUtil
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import com.qfleng.cryptokit.CryptoHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import sdk.dk.sw.swblesdk.swcontrol.SWApi
import sdk.dk.sw.swblesdk.swsdk.SWCallBack
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Hashtable
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 导学笔业务 ViewModel，统一处理绑定/解绑与学习包相关数据管理与下载逻辑。
 */
class BluetoothPenViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Companion state is process-wide: every ViewModel instance and every static helper share the
     * same SDK handle, player and download bookkeeping, all keyed by the audio pack id stored
     * under tag 1000.
     */
    companion object{
        /**
         * Built on demand by getOrCreateSwApi and set back to null by unregisterBle, so a later
         * registerBle gets a fresh instance.
         */
        private var swApi: SWApi? = null
        /**
         * Running byte count per pack id, filled in fetchProgress and dropped by deleteAudioPack.
         */
        private var downloadProgress = Hashtable<String, Long>()
        /**
         * Total length per pack id from fetchStart; with downloadProgress it gives a fraction,
         * e.g. 2500000 of 10000000 bytes is 25%.
         */
        private var fileSizes = Hashtable<String, Long>()
        /**
         * Per pack id: DOWNLOADING while fetching, DOWNLOADED on completion, then UNPACKING and
         * UNPACK_DONE or FILE_ERROR from unpackAudioPack. It is written both from listener
         * callbacks and from the unpack thread.
         */
        private var taskStatuses = Hashtable<String, TaskStatus>()
        /**
         * Holds enqueued tasks until completed removes them; a task that fails stays listed, so
         * findDownloadTask still returns it while its status reads FILE_ERROR.
         */
        private val downloadTasks = ArrayList<DownloadTask>()
        /**
         * Serves as both the download target and the unzip root, so unpacked packs sit beside the
         * downloaded archives.
         */
        private val audioDir = File(SystemConst.soundDir)


        /**播放提示音与单词音频的MediaPlayer**/
        private var mediaPlayer:MediaPlayer? = MediaPlayer()

        /**
         * The synchronized lazy yields one callback object for the process, so every registration
         * hands the SDK the same instance.
         */
        private val swCallbackLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Each override only posts an event and holds no state, so what happens on connect,
            // messages or codes is decided by the event subscribers.
            object : SWCallBack {
                override fun onGattStatus(status: Boolean) {
                    // The connection result, true or false, is relayed as PenConnectionEvent;
                    // disconnect counts on this callback to report the dropped link.
                    EventBusHelper.post(PenConnectionEvent(status))
                }

                override fun onDeviceName(deviceName: String?) {
                }

                override fun onMsg(message: String?) {
                    // The raw message text is forwarded unchanged, wrapped in PenCodeHolder.
                    EventBusHelper.post(PenCodeHolder(message))
                }

                override fun onOIDcode(oidCode: Int, oidCb: String?) {
                    // Only the string form is forwarded; the numeric oidCode is dropped.
                    EventBusHelper.post(PenNameHolder(oidCb))
                }

                override fun onMacAddress(macAddress: String?) {
                    // The reported MAC address is posted as PenMacAddressEvent.
                    EventBusHelper.post(PenMacAddressEvent(macAddress))
                }
            }
        }
        val swCallback: SWCallBack
            get() = swCallbackLazy.value

        /**
         * Limits the server check to once per calendar day. Today's formatted date is compared
         * with the stored one and saved before checking, so even a failed check counts for today,
         * and later taps that day go straight to runNext(false).
         */
        private fun checkAudioPackUpdateAccess(activity: BaseActivity, data: WordCardData?, runNext: (need: Boolean) -> Unit) {
            val curCalendar = Calendar.getInstance().time
            val curDateStr = TimeFormatter.formatDate(curCalendar)
            val savedUpdatedDate = SharedPrefsUtil.getValue(activity, "audio_pack_update_date", "")
            if (curDateStr != savedUpdatedDate) {
                SharedPrefsUtil.putValue(activity, "audio_pack_update_date", curDateStr)
                checkAudioPackUpdate(activity, data, runNext)
            } else {
                runNext(false)
            }
        }

        /**
         * Fetches the pack list and picks the entry whose id equals data.meaning, ignoring case.
         * It reports an update when the timestamps differ. A missing or empty list reports false.
         */
        private fun checkAudioPackUpdate(activity: BaseActivity, data: WordCardData?, runNext: (need: Boolean) -> Unit) {
            BluetoothDeviceBiz.instance().loadAudioPackList(activity, {
                val listJson = (it?.data as? JsonObject)?.get("list")
                // A response whose data is not a JsonObject, or that has no "list", leaves list
                // null and ends in runNext(false).
                val list: ArrayList<AudioPackageBean>? = if (listJson == null) null else GsonHelper.fromJsonTreeList(listJson, object : TypeToken<ArrayList<AudioPackageBean>>() {})

                if (list == null || list.isEmpty()) {
                    runNext(false)
                } else {
                    var audioPack = AudioPackageBean()
                    // forEach does not stop at a match, so the last matching entry wins; with no
                    // match, audioPack stays a fresh bean and its default timestamp is compared.
                    list.forEach {
                        if (it.id.equals(data?.meaning, true)) {
                            audioPack = it
                        }
                    }

                    // A null card always counts as needing an update.
                    val needUpdate = data == null || data.timestamp != audioPack.timestamp
                    runNext(needUpdate)
                }
            })
        }

        /**
         * A pack counts as downloaded when soundDir/id exists as a file or folder; its contents
         * are not checked. An empty id gives false.
         */
        fun isAudioPackDownloaded(id: String): Boolean {
            if (TextUtils.isEmpty(id)) {
                return false
            }
            val file = File(SystemConst.soundDir + File.separator + id)
            return file.exists()
        }

        // 开启下载的方法
        fun startDownload(bean: AudioPackageBean?) {
            if (bean == null) {
                return
            }
            // A null URL is passed on to the builder as an empty string.
            val url = bean.downloadUrl ?: ""
            // Progress callbacks come at most every 100 ms. An already completed file is
            // downloaded again. One connection is used, and callbacks are posted to the UI thread.
            val task = DownloadTask.Builder(url, audioDir)
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setAutoCallbackToUIThread(true)
                .build()
            // Tag 1000 carries the pack id; every listener callback, unpackAudioPack and
            // findDownloadTask read it back as a String to key the shared tables.
            task.addTag(1000, bean.id)
            task.enqueue(object : DownloadListener3() {
                // Each task gets its own listener, so this counter is that task's running total
                // from zero.
                private var downloadedBytes = 0L
                override fun started(task: DownloadTask) {
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.DOWNLOADING
                }

                override fun connected(
                    task: DownloadTask,
                    blockCount: Int,
                    currentOffset: Long,
                    totalLength: Long
                ) {

                }

                override fun progress(
                    task: DownloadTask,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    // 只改状态，不更新进度！进度交给 fetchProgress！
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.DOWNLOADING
                }

                override fun error(task: DownloadTask, e: Exception) {
                    // The task is not removed from downloadTasks on error.
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.FILE_ERROR
                }

                override fun warn(task: DownloadTask) {
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                }

                // Status becomes DOWNLOADED and unpacking starts on its own thread. The task
                // leaves downloadTasks at once, so findDownloadTask returns null while the status
                // moves on to UNPACKING.
                override fun completed(task: DownloadTask) {
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.DOWNLOADED
                    unpackAudioPack(task, bean)
                    downloadTasks.remove(task)
                }

                override fun canceled(task: DownloadTask) {
                }

                override fun fetchProgress(
                    task: DownloadTask,
                    blockIndex: Int,
                    increaseBytes: Long
                ) {
                    // The super call keeps the base listener's own bookkeeping before the override
                    // adds its updates.
                    super.fetchProgress(task, blockIndex, increaseBytes)
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.DOWNLOADING
                    // Sums increaseBytes, e.g. three calls of 4096 bytes leave 12288 in
                    // downloadProgress.
                    downloadedBytes += increaseBytes
                    downloadProgress[task.getTag(1000) as String] = downloadedBytes
                }

                override fun fetchStart(
                    task: DownloadTask,
                    blockIndex: Int,
                    contentLength: Long
                ) {
                    super.fetchStart(task, blockIndex, contentLength)
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.DOWNLOADING
                    // With a single connection there is one block, so this length is the whole
                    // file size.
                    fileSizes[task.getTag(1000) as String] = contentLength
                }
            })
            // 记录下载任务
            downloadTasks.add(task)
        }
        /**
         * Clears size and progress at once but leaves status and task list as they are. Deletion
         * runs on the io scheduler and complete gets deleteFile's Boolean on the main thread. An
         * empty id returns without ever calling complete.
         */
        fun deleteAudioPack(id: String, complete: (deleted:Boolean) -> Unit) {
            if (TextUtils.isEmpty(id)) {
                return
            }
            downloadProgress.remove(id)
            fileSizes.remove(id)
            val filePath = SystemConst.soundDir + File.separator + id
            // just("") only supplies one item so map can run the deletion off the main thread.
            Observable.just("").map {
                FileHelper().deleteFile(filePath)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    complete(it)
                }
        }

        /**
         * On a plain thread, hashes the downloaded archive and compares it with bean.md5, ignoring
         * case. On a match it deletes soundDir/<id>, unzips into soundDir and deletes the archive.
         * Otherwise status becomes FILE_ERROR and the archive stays.
         */
        fun unpackAudioPack(task: DownloadTask, bean: AudioPackageBean?) {
            Thread {
                val md5 = CryptoHelper.fileMd5(task.file?.absolutePath ?: "")
                val unPath =
                    SystemConst.soundDir + File.separator + bean?.id
                //比对md5值，一致则解压
                if (bean?.md5.equals(md5, true)) {
                    //手动在程序中删除目标目录下的资源
                    FileHelper().deleteFile(unPath)
                    // UNPACKING is set only after the old folder is deleted, right before
                    // extraction.
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.UNPACKING
                    ZipUtil.unzip(
                        task.file?.absolutePath ?: "",
                        SystemConst.soundDir
                    )
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.UNPACK_DONE
                    //删除原始压缩包
                    task.getFile()?.delete()
                } else {
                    taskStatuses[task.getTag(1000) as String] = TaskStatus.FILE_ERROR
                }
            }.start()
        }

        /**
         * Matches the tag ignoring case and returns the first hit, or null once the task has
         * completed or was never started.
         */
        fun findDownloadTask(textBookId: String): DownloadTask? {
            return downloadTasks.find {
                textBookId.equals(it.getTag(1000) as String, true)
            }
        }

        fun getAudioDir(): File {
            return audioDir
        }

        /**
         * This and the following getters return the live shared collections, so callers see later
         * updates and any change they make alters the download bookkeeping.
         */
        fun getDownloadTasks(): ArrayList<DownloadTask> {
            return downloadTasks
        }

        fun getTaskStatuses(): Hashtable<String, TaskStatus> {
            return taskStatuses
        }

        fun getFileSizes(): Hashtable<String, Long> {
            return fileSizes
        }

        fun getDownloadProgress(): Hashtable<String, Long> {
            return downloadProgress
        }

        /**
         * Finds the word file soundDir/<meaning>/<hexId>.mp3, with hexId built from data.word and
         * paperID. A name that is not a number, or a missing file, plays the no_content prompt
         * instead.
         */
        fun playWordAudio(act: Activity, data: WordCardData?, paperID: String?) {
            if(data == null){
                return
            }
            // E.g. word "3" and paperID "5" give hexId "5b8d8a"; a null paperID becomes "" and
            // throws NumberFormatException.
            val toHexId = try {
                toHexId(data.word, paperID?:"")
            } catch (e: NumberFormatException) {
                playAssetAudio(act, "no_content.mp3")
                return
            }
            // Word audio lives at soundDir/packId/hexId.mp3.
            val audioPath = SystemConst.soundDir + File.separator + data.meaning + File.separator + "$toHexId.mp3"
            val file = File(audioPath)
            if(!file.exists()){
                playAssetAudio(act, "no_content.mp3")
            }else{
                // The player is reset on the calling thread, while the source is set and prepared
                // inside runOnUiThread.
                resetPlayer()
                act.runOnUiThread {
                    mediaPlayer?.setDataSource(audioPath)
                    // Preparation is asynchronous; playback starts only in the prepared listener.
                    mediaPlayer?.prepareAsync()
                    AliVodPlayerHelper.checkVolume(act)
                    mediaPlayer?.setOnPreparedListener {
                        it.start()
                    }
                    mediaPlayer?.setOnCompletionListener {
                    }
                }
            }
        }

        /**
         * Plays assets/audio/<audioName> through the shared player; the asset descriptor is closed
         * right after setDataSource has taken it.
         */
        fun playAssetAudio(act: Activity, audioName: String?) {
            if(TextUtils.isEmpty(audioName)){
                return
            }
            resetPlayer()
            act.runOnUiThread {
                val assets = act.assets.openFd("audio/$audioName")
                mediaPlayer?.setDataSource(assets.getFileDescriptor(),assets.getStartOffset(),assets.getLength())
                assets.close()
                mediaPlayer?.prepareAsync()
                AliVodPlayerHelper.checkVolume(act)
                mediaPlayer?.setOnPreparedListener { it.start() }
                mediaPlayer?.setOnCompletionListener {  }
            }
        }

        /**
         * Reads mac, code, type, bookOrder and subjectOrder from a JSON message; missing keys
         * become "" or -1. Only a message whose mac matches the current user's pen, ignoring case,
         * is routed. With no user info it is dropped, and parse errors are swallowed.
         */
        fun handleBleMessage(act: BaseActivity, msg: String?) {
            try {
                val jsonObject = JsonParser().parse(msg).asJsonObject
                val mac = if (jsonObject.has("mac")) jsonObject["mac"].asString else ""
                val code = if (jsonObject.has("code")) jsonObject["code"].asString else ""
                val type = if (jsonObject.has("type")) jsonObject["type"].asInt else -1
                val bookOrder = if (jsonObject.has("bookOrder")) jsonObject["bookOrder"].asString else ""
                val subjectOrder = if (jsonObject.has("subjectOrder")) jsonObject["subjectOrder"].asString else ""
                val userInfo = UserBiz.getInstance().getCurrentUserInfo()
                val userMac = userInfo?.data?.mac
                if (userMac.equals(mac, true)) {
                    dispatchByMode(act, subjectOrder, bookOrder, type, code)
                }
            } catch (e: Exception) {
            }
        }

        fun registerBle(context: Context) {
            // The shared callback is registered on the cached API, creating that API first if
            // needed.
            val api = getOrCreateSwApi(context)
            api.registerBLEMessage(swCallback)
        }

        fun unregisterBle(context: Context) {
            // Returns early so unregistering never creates an API just to release it.
            if (swApi == null) {
                return
            }
            val api: SWApi = getOrCreateSwApi(context)
            api.unregisterBLE()
            swApi = null
        }

        /**
         * Builds the SDK instance once and caches it until unregisterBle clears it.
         */
        fun getOrCreateSwApi(context: Context): SWApi {
            if (swApi == null) {
                swApi = SWApi.getInstance(context, "", false)
            }
            return swApi!!
        }

        fun instance(context: Context): SWApi {
            return getOrCreateSwApi(context)
        }

        /**
         * Drops the link to the pen; the SDK reports the closed link through onGattStatus.
         */
        fun disconnect(context: Context) {
            swApi?.disconnect()
        }

        /**
         * On leaving the main screen or logging out: the pen is disconnected, its callback
         * unregistered and the prompt player freed (resetPlayer makes a new one when needed).
         */
        fun release(context: Context) {
            // Disconnect runs first because it uses swApi, which unregisterBle sets to null.
            disconnect(context)
            unregisterBle(context)
            mediaPlayer?.release()
            // Once it is null, the next playback call goes through resetPlayer, which builds a new
            // player.
            mediaPlayer = null
        }

        private fun dispatchByMode(
            activity: BaseActivity,
            subjectOrder: String?,
            bookOrder: String?,
            type: Int,
            code: String?
        ) {
            // Type 0 is read, 1 mark, 2 speak; any other value, including the -1 default, is
            // ignored.
            when (type) {
                0 -> handleReadMode(activity, subjectOrder, bookOrder, code)
                1 -> handleMarkMode(activity, subjectOrder, bookOrder, code)
                2 -> handleSpeakMode(activity, subjectOrder, bookOrder, code)
                else -> {}
            }
        }

        /**
         * On io, finds the local word card for bookOrder. On main, a found card whose pack is
         * missing opens the download dialog. A downloaded pack runs the daily update check, then
         * shows the update dialog or plays the word. With no card, read-mode data is fetched from
         * the server.
         */
        private fun handleReadMode(
            activity: BaseActivity,
            subjectOrder: String?,
            bookOrder: String?,
            code: String?
        ) {
            // data is set on the io thread inside map and read on the main thread after observeOn.
            var data:WordCardData? = null
            Observable.just("").map {
                data = PenWordCards.findWordCard(activity, bookOrder ?: "")
                ""
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                data?.run {
                    val boolean = isAudioPackDownloaded(this.meaning)
                    if(!boolean){
                        AudioPackDownloadDialogActivity.DialogInfo().apply {
                            this.title = activity.getString(R.string.download_audio_pack)
                            this.message = activity.getString(R.string.download_audio_pack_tips)
                            this.positiveText = activity.getString(R.string.download)
                            this.negativeText = activity.getString(R.string.wait_str)
                            // actionData carries the pack id (meaning) so the dialog knows which
                            // pack to fetch.
                            this.actionData = data?.meaning
                        }.also {
                            AudioPackDownloadDialogActivity.start(activity, it)
                        }
                    }else{
                        checkAudioPackUpdateAccess(activity, data) {
                            if(it){
                                AudioPackDownloadDialogActivity.DialogInfo().apply {
                                    this.title = activity.getString(R.string.update_audio_pack)
                                    this.message = activity.getString(R.string.update_audio_pack_tips)
                                    this.positiveText = activity.getString(R.string.update_str)
                                    this.negativeText = activity.getString(R.string.wait_str)
                                    this.actionData = data?.meaning
                                }.also {
                                    AudioPackDownloadDialogActivity.start(activity, it)
                                }
                            }else{
                                // subjectOrder serves as the paperID for the hex file name.
                                playWordAudio(activity, data, subjectOrder)
                            }
                        }
                    }
                }?: run {
                    BluetoothDeviceBiz.instance()
                        .getReadModeData(activity, subjectOrder,bookOrder,code, {
                            activity.hideLoading()
                            if(it == null || !it.isSuccess){
                                showToastText(activity, it?.errorMessage?:"导学笔数据错误")
                            }else{
                                // Media without a URL plays the no_content prompt instead of
                                // opening a screen.
                                var data = GsonHelper.fromJson2(PenMediaBean::class.java, it.getDataAsString())
                                if(data?.media == null || TextUtils.isEmpty(data?.media?.url)){
                                    playAssetAudio(activity, "no_content.mp3")
                                }else{
                                    EventBusHelper.post(PenMediaHolder(data))
                                    // On top, the player screen opens with mode 0; otherwise a
                                    // sticky event holds the media for a later subscriber.
                                    if(TopActivityChecker.isAppOnTop(activity)){
                                        PlayQuestionAudioActivity.startWithMedia(activity, 0, data)
                                    }else{
                                        EventBusHelper.postSticky(ObjectWrapper(PenMediaItem(0,data)))
                                    }
                                }
                            }
                        })
                }
            }, { activity.hideLoading() })
        }

        /**
         * The server result picks a prompt: failure plays no_content. Data with neither "read" nor
         * "write" anywhere in its text plays the add-to-wrong-book success sound. Anything else
         * plays not_support.
         */
        private fun handleMarkMode(
            activity: BaseActivity,
            subjectOrder: String?,
            bookOrder: String?,
            code: String?
        ) {
            BluetoothDeviceBiz.instance().markQuestion(
                activity,
                subjectOrder,
                bookOrder,
                code, {
                    activity.hideLoading()
                    if (it == null || !it.isSuccess) {
                        //无内容
                        playAssetAudio(activity, "no_content.mp3")
                    } else if (!it.getDataAsString().contains("read") && !it.getDataAsString().contains("write")) {
                        playAssetAudio(activity, "add_wrong_book_success.mp3")
                    } else {
                        playAssetAudio(activity, "not_support.mp3")
                    }
                })
        }

        private fun handleSpeakMode(
            activity: BaseActivity,
            subjectOrder: String?,
            bookOrder: String?,
            code: String?
        ) {
            // A failed request shows the server's error message or a default text; a success goes
            // to logic.
            BluetoothDeviceBiz.instance().getSpeakModeData(
                activity,
                subjectOrder,
                bookOrder,
                code, {
                    activity.hideLoading()
                    if (it == null || !it.isSuccess) {
                        showToastText(activity, it?.errorMessage?:"导学笔数据错误")
                    } else {
                        logic(activity, it)
                    }
                })
        }

        /**
         * Acts on data.type: "url" opens a question page, "audio" the audio player with mode 2,
         * "video" the video player. Any other type does nothing, and empty data plays no_content.
         */
        private fun logic(activity: BaseActivity, it: NetResultEntity) {
            if(it.getDataAsString().isNullOrEmpty()){
                playAssetAudio(activity, "no_content.mp3")
                return
            }
            var type = it.data?.asJsonObject?.get("type")?.asString
            if(type.equals("url")){
                var url = it.data?.asJsonObject?.get("url")?.asString
                if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
                    // A relative path is prefixed with the resource host, e.g. "/q/1.html" becomes
                    // the host followed by "/q/1.html".
                    url = AppConfig.getResHost() + url
                }
                if(TopActivityChecker.isAppOnTop(activity)){
                    ParseQuestionActivity.startWithUrl(activity, url)
                }else{
                    // Off top, the URL waits in a sticky event while a spoken prompt tells the
                    // user to open the app.
                    EventBusHelper.postSticky(ObjectWrapper(TextHolder(url)))
                    playAssetAudio(activity, "open_for_topic.mp3")
                }
            }else if(type.equals("audio")){
                var data = GsonHelper.fromJson2(PenMediaBean::class.java, it.getDataAsString())
                if(data?.media == null || TextUtils.isEmpty(data?.media?.url)){
                    playAssetAudio(activity, "no_content.mp3")
                }else{
                    // The plain event is posted before the screen opens or the sticky event is
                    // stored.
                    EventBusHelper.post(PenMediaHolder(data))
                    if(TopActivityChecker.isAppOnTop(activity)){
                        PlayQuestionAudioActivity.startWithMedia(activity, 2, data)
                    }else{
                        EventBusHelper.postSticky(ObjectWrapper(PenMediaItem(2,data)))
                    }
                }
            }else if(type.equals("video")){
                var data = GsonHelper.fromJson2(PenMediaBean::class.java, it.getDataAsString())
                if(TopActivityChecker.isAppOnTop(activity)){
                    // Both events are posted before the video player starts.
                    EventBusHelper.post(PenBoolFlag(true))
                    EventBusHelper.post(PenVideoOpenEvent())
                    VideoPlayerActivity.startVideoPlayer(activity, data?.media?.url)
                }else{
                    EventBusHelper.postSticky(ObjectWrapper(LabelHolder(data?.media?.url)))
                    playAssetAudio(activity, "open_for_video.mp3")
                }
            }
        }

        // 由书序号与题序号计算音频文件名（十六进制）
        fun toHexId(bookOrder: String, subjectOrder: String): String {
            // E.g. bookOrder "3" and subjectOrder "5" give 3*1000000+5 = 3000005; a non-numeric
            // string throws NumberFormatException.
            val decimalValue  = bookOrder.toLong() * 1000000 + subjectOrder.toLong()
            // Odd values are just doubled; even ones are doubled plus 1. 3000005 is odd, so
            // 6000010, hex "5b8d8a"; 2 is even, so 5, hex "5".
            return (decimalValue * 2 + (if (decimalValue % 2 == 0L) 1 else 0)).toString(16)
        }

        /**
         * 重置播放器，播放器不存在时新建
         */
        fun resetPlayer(){
            if(null != mediaPlayer){
                // Pause, stop and reset bring the player back to idle so setDataSource can be
                // called again.
                mediaPlayer?.pause()
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            } else{
                // Used after release has nulled the player.
                mediaPlayer = MediaPlayer()
            }
        }
    }

    /**
     * Hides the loading indicator before passing the pack list on; complete may be null.
     */
    fun loadAudioPackList(act: BaseActivity, complete: ((NetResultEntity?) -> Unit)?) {
        BluetoothDeviceBiz.instance().loadAudioPackList(act, { it ->
            act.hideLoading()
            complete?.invoke(it)
        })
    }

    fun getUserPens(act: BaseActivity, complete: ((UserInfo?) -> Unit)?) {
        // Passes the user info straight through and, unlike the other wrappers, does not hide the
        // loading indicator.
        UserBiz.getInstance().requestUserInfo(act, { it ->
            complete?.invoke(it)
        })
    }

    fun bindPen(
        act: BaseActivity,
        desc: String?,
        mac: String?,
        isUpload: Boolean,
        complete: ((NetResultEntity?) -> Unit)?
    ) {
        // Passes desc, mac and isUpload unchanged, hides loading, then forwards the result.
        BluetoothDeviceBiz.instance().bindPen(
            act,
            desc,
            mac,
            isUpload,
            { it ->
                act.hideLoading()
                complete?.invoke(it)
            })
    }

    fun unBindPen(act: BaseActivity, complete: ((NetResultEntity?) -> Unit)?) {
        // Hides loading, then forwards the unbind result to the optional callback.
        BluetoothDeviceBiz.instance().unBindPen(act, { it ->
            act.hideLoading()
            complete?.invoke(it)
        })
    }

}
