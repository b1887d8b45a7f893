/*
 * Builds a developer test screen in code: a RelativeLayout root holding a wrapping FlexboxLayout
 * of buttons, plus a 150 dp strip anchored to the bottom that shows a rotatable drawable. Each
 * button runs its own demo: dialogs, image preview, RxJava mapping on an IO thread, a wait/notify
 * handshake between two threads, asset unzipping, a serial two-file download queue, a location
 * lookup, image picking and a Lottie dialog. addMenuButton may only be called after onCreate has
 * assigned flexboxLayout. The image-pick flow depends on onActivityResult forwarding results to
 * the shared fileManagerHelper, and the wait/notify demo depends on both threads synchronizing on
 * the same lock field.
 */
package com.midero.homeschool.main.ui.activity

import android.animation.Animator
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.amap.api.location.AMapLocation
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadContextListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.main.bean.NewWordPreviewCount
import com.midero.homeschool.main.ui.fragment.DateSelectDialog
import com.midero.homeschool.main.ui.fragment.ShareDialog
import com.midero.homeschool.main.ui.view.RbSettingWaitDialog
import com.midero.homeschool.picturepreview.activity.PicturePreviewActivity
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.thirdparty.amap.AmapHelper
import com.midero.homeschool.user.ui.fragment.RedEnvelopeFragment
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.FileManagerHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.animation.scale.RotatedBitmapDrawable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.dpToPx
import com.qfleng.cryptokit.CryptoHelper
import com.qfleng.cvkit.CvHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.concurrent.thread

/**
 * Desp:实验Activity
 */
class ExperimentActivity : BaseActivity() {

    lateinit var rootView: RelativeLayout
    lateinit var flexboxLayout: FlexboxLayout

    /**
     * Creates a black-text button that is as wide as its text and 45 dp tall, then appends it to
     * flexboxLayout, so buttons appear in call order.
     */
    private fun addMenuButton(text: String, listener: View.OnClickListener) {
        val btn = Button(this)
        btn.setText(text)
        btn.setTextColor(resources.getColor(R.color.black))
        btn.setOnClickListener(listener)
        flexboxLayout.addView(btn, FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, dpToPx(this, 45f)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = RelativeLayout(this)
        flexboxLayout = FlexboxLayout(this)
        rootView.addView(flexboxLayout, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        setContentView(rootView)

        // Row direction with wrapping and FLEX_START alignment packs the buttons left to right
        // from the top-left corner, starting a new row when one fills up.
        flexboxLayout.flexDirection = FlexDirection.ROW
        flexboxLayout.alignContent = AlignContent.FLEX_START
        flexboxLayout.alignItems = AlignItems.FLEX_START
        flexboxLayout.flexWrap = FlexWrap.WRAP
        flexboxLayout.justifyContent = JustifyContent.FLEX_START
        flexboxLayout.setDividerDrawable(resources.getDrawable(R.drawable.flexbox_divider_16px))

        addMenuButton("背诵", object : View.OnClickListener {
            override fun onClick(v: View) {
                //noop
            }
        })
        addMenuButton("日期选择", View.OnClickListener {
            var dateSelectDialog = DateSelectDialog()
            dateSelectDialog.dateRangeListener = object : DateSelectDialog.DateRangeListener {
                // The two Long values arrive from DateSelectDialog and are shown unchanged, joined
                // by "----", in a toast.
                override fun onDateRangeSelected(startTime: Long, enTime: Long) {
                    showToastText(this@ExperimentActivity, "" + startTime + "----" + enTime)
                }
            }
            dateSelectDialog.show(supportFragmentManager, "")
        })
        addMenuButton("打印", View.OnClickListener {
            val shareDialog = ShareDialog()
            shareDialog.setContent("https://www.qq.com", "打印")
            shareDialog.show(supportFragmentManager, "")
        })
        addMenuButton("图片预览", View.OnClickListener {

            // listFiles returns null when the directory is missing or unreadable, and the
            // empty-array fallback routes that case to the "Not found" toast.
            val files = File(SystemConst.instance.imageDir).listFiles() ?: arrayOf<File>()
            val path = ArrayList<String>()
            for (file in files) {
                if (file.isFile) {
                    // Matching is by case-sensitive name suffix only, so "a.jpg" is accepted while
                    // "a.JPG" and "a.jpeg" are not.
                    if (file.getName().endsWith("jpg")) {
                        Log.d("ExperimentActivity", file.getName())
                        path.add("file://" + file.getAbsolutePath())
                    }
                }
                // The limit is checked after every file, so a folder with 20 jpg files yields the
                // first nine in listFiles order, which is not guaranteed to be sorted.
                if (path.size >= 9) {
                    break
                }
            }
            if (path.size == 0) {
                showToastText(this, "Not found images !!")
                return@OnClickListener
            }

            PicturePreviewActivity.start(this, path, 0)
        })
        addMenuButton("语文朗读", object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })
        addMenuButton("SparseArray", View.OnClickListener {
            showSparseArrayDemo()
        })

        addMenuButton("Observable", View.OnClickListener {
            // subscribeOn makes the mapper run on an IO scheduler thread, and observeOn moves the
            // single emitted item back to the main thread before the toast is shown.
            Observable.just("")
                    .map(NewWordPreviewMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxObserver(Consumer<NewWordPreviewCount> {
                        showToastText(this@ExperimentActivity, "onNext")
                    }))
        })
        addMenuButton("wait/notify", View.OnClickListener {
            // Holds the lock, starts the notifying thread and waits until it calls notify()
            thread {
                synchronized(lock) {
                    // Started while this thread still holds lock, so the runnable cannot enter
                    // its synchronized block and call notify() until wait() below releases the
                    // lock. If notify() ran before wait(), this thread would wait with nothing
                    // left to wake it.
                    Thread(WaitNotifyRunnable()).start()
                    lock.wait()
                }
            }
        })

        addMenuButton("测试H5", View.OnClickListener {
            WebViewActivity.startWithUrl(this, "http://10.0.0.87:8000")
        })
        addMenuButton("测试ZIP", View.OnClickListener {
            RxHelper.subscribe({
                // Elapsed milliseconds are divided by 1000 as a float, so 2350 ms is shown as
                // "2.35 S".
                val begin = System.currentTimeMillis()
                CryptoHelper.unZip(assets, "H5StaticRes.zip", SystemConst.instance.appDataDir)
                showToastText(this, "解压时间：" + (System.currentTimeMillis() - begin).toFloat() / 1000 + " S")
            }, RxObserver(Consumer { }))
        })
        // The listener is a singleton object, so every click reuses the same instance, but each
        // click builds a new download queue.
        addMenuButton("语音下载和解压", DownloadStartClickListener)

        addMenuButton("GPS", View.OnClickListener {
            var amapHelper = AmapHelper.getInstance(application)
            // Nothing is shown when the callback receives a null location.
            amapHelper.requestLocation(this) { location: AMapLocation? ->
                if (location != null) {
                    showToastText(this@ExperimentActivity, "GPS:" + location.city + "-- {x-" + location.longitude + " : y-" + location.latitude + "}")
                }
            }
        })

        // The roomLayout view and its drawable are captured by the rotation button below, so that
        // handler changes this same instance.
        var roomLayout = View(this)
        var drawable = RotatedBitmapDrawable()
        drawable.setBitmap(BitmapFactory.decodeResource(resources, R.mipmap.buddha_light))
        drawable.setFrameIndex(Color.parseColor("#2200ff00"))
        roomLayout.setBackground(drawable)

        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 150f))
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rootView.addView(roomLayout, params)

        addMenuButton("旋转动画", View.OnClickListener {
            // Each press adds 30 degrees with no wrap-around, so 12 presses give 360 and 13 give
            // 390. invalidate() requests the redraw that makes the new angle visible.
            drawable.rotation = drawable.rotation + 30f
            roomLayout.invalidate()
        })

        addMenuButton("弹窗", View.OnClickListener {
            RedEnvelopeFragment.show(this, 200)
        })

        addMenuButton("OpenCV: " + CvHelper.version(), View.OnClickListener {
            CameraActivity.start(this)
        })
        // pickImage is started with request code 100. Its callback runs only after
        // onActivityResult passes the result to the same fileManagerHelper.
        addMenuButton("选择图片", View.OnClickListener { view: View ->
            fileManagerHelper.pickImage(this, 100, { requestCode: Int, imagePath: String? ->
                EmptyUtil.log("选择的图片路径： " + imagePath)
                val images = ArrayList<String>()
                images.add("file://" + imagePath)
                if (images.size == 0) {
                    showToastText(this, "Not found images !!")
                    return@pickImage
                }

                // imagePath must be non-null at this point, because the !! operator throws a
                // NullPointerException when it is null.
                showToastText(this, "图片MD5：" + CryptoHelper.fileMd5(imagePath!!))
                PicturePreviewActivity.start(this, images, 0)
            })
        })

        addMenuButton("Lottie动画", View.OnClickListener {
            // The dialog shows at once, and the done animation starts 1000 ms later. The dialog is
            // dismissed and "Done" is toasted only when that animation ends.
            val dialog = RbSettingWaitDialog.create(this)
            dialog.show()
            this.handler.postDelayed(Runnable {
                dialog.playDoneAnimation(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        dialog.dismiss()
                        showToastText(this@ExperimentActivity, "Done")
                    }
                })
            }, 1000)
        });
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarding every result lets fileManagerHelper match request code 100 and invoke the
        // pick callback.
        fileManagerHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * SparseArray keeps its keys sorted, so valueAt walks them in ascending key order. Keys
     * inserted as 1, 4, 5, 3, 2 print AAA, BBB, CCC, DDD, EEE.
     */
    fun showSparseArrayDemo() {
        var sparseArray = SparseArray<String>()
        sparseArray.put(1, "AAA")
        sparseArray.put(4, "DDD")
        sparseArray.put(5, "EEE")
        sparseArray.put(3, "CCC")
        sparseArray.put(2, "BBB")
        var count = sparseArray.size()
        for (i in 0 until count) {
            var value = sparseArray.valueAt(i)
            println(value)
        }
    }

    /**
     * The mapper ignores its input string and always returns a new NewWordPreviewCount with a
     * write count of 2.
     */
    private object NewWordPreviewMapper : Function<String, NewWordPreviewCount> {
        override fun apply(it: String): NewWordPreviewCount {
            var preview = NewWordPreviewCount()
            preview.setWriteCount(2)
            return preview

        }
    }

    private object DownloadStartClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            var parent = File(SystemConst.instance.soundDir)
            // The QueueSet gives every bound task the sound directory as its parent and limits
            // progress callbacks to one every 500 ms. commit() returns the builder that the tasks
            // are bound to.
            val builder = DownloadContext.QueueSet()
                    .setParentPathFile(parent)
                    .setMinIntervalMillisCallbackProcess(500)
                    .commit()

            // The file name is taken from the server response, and the download uses a single
            // connection.
            val baiduMap = DownloadTask.Builder("http://10.0.0.31:8888/baidudisk.zip", Uri.fromFile(parent))
                    .setFilenameFromResponse(true)
                    .setConnectionCount(1)

            // Tag key 1 stores the URL on this task, and started() reads it back for its log line.
            builder.bind(baiduMap).addTag(1, "http://10.0.0.31:8888/baidudisk.zip")


            val officeBox = DownloadTask.Builder("http://10.0.0.31:8888/officeBox.zip", Uri.fromFile(parent))
                    .setFilenameFromResponse(true)
                    .setConnectionCount(1)
            builder.bind(officeBox).addTag(1, "http://10.0.0.31:8888/officeBox.zip")

            builder.setListener(DownloadQueueListener())
            // build() freezes both bound tasks and the queue listener into one DownloadContext.
            val queue = builder.build()

            // startOnSerial runs the tasks one after another in bind order, and
            // DownloadTaskListener receives the callbacks for each task.
            queue.startOnSerial(DownloadTaskListener())
        }

        class DownloadQueueListener : DownloadContextListener {
            /**
             * Called after every task in the queue has ended, and it then stops the context.
             */
            override fun queueEnd(context: DownloadContext) {

                EmptyUtil.log("所有任务下载完成，退出队列")
                context.stop()
            }

            override fun taskEnd(context: DownloadContext, task: DownloadTask, cause: EndCause, realCause: Exception?, remainCount: Int) {

            }

        }

        class DownloadTaskListener : DownloadListener3() {
            override fun canceled(task: DownloadTask) {
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            }

            /**
             * The log prints the total length before the current offset.
             */
            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                EmptyUtil.log("下载任务" + task.filename + "进度：" + totalLength + "--" + currentOffset)
            }

            override fun error(task: DownloadTask, e: Exception) {
                EmptyUtil.log("任务" + task.filename + "下载出错，原因：" + e.message)

            }

            override fun warn(task: DownloadTask) {
            }

            override fun completed(task: DownloadTask) {
                EmptyUtil.log("任务" + task.filename + "下载成功")
            }

            override fun started(task: DownloadTask) {
                // Reads the URL stored under tag key 1 when the task was bound to the queue.
                EmptyUtil.log("任务" + task.getTag(1) + "开始下载")
            }

        }
    }

    /**
     * Both the click thread and WaitNotifyRunnable must synchronize on this same object for the
     * wait/notify handoff to work.
     */
    val lock = Object()
    private inner class WaitNotifyRunnable : Runnable {
        override fun run() {
            // This line prints before the lock is taken, so it can appear while the click thread
            // still holds the lock.
            println("thread2--0")
            synchronized(lock) {
                println("thread2--1")
                // Sleeps while holding lock, so the waiting thread stays blocked for about 2 s.
                // notify() only makes it eligible to run. It actually resumes after "thread2--2"
                // is printed and this block exits.
                java.lang.Thread.sleep(2000)
                try {
                    // notify() is called inside synchronized(lock), which Object.notify requires.
                    // Outside it, an IllegalMonitorStateException would be thrown.
                    lock.notify()
                    println("notify")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                println("thread2--2")
            }
        }
    }

    /**
     * Kept as a field so that the same instance starts the image pick and receives the activity
     * result.
     */
    val fileManagerHelper = FileManagerHelper()
}
