/*
 * Loads the audio package list through BluetoothPenViewModel, shows it in a RecyclerView, and
 * caches the raw response through BluetoothDeviceBiz. If a package id arrives in the intent, a
 * download can start for it automatically. When a row is acted on while its download task is
 * running or pending, a poller on the activity handler reads the view model's shared status,
 * progress and size maps. It reschedules itself to update that row until unpacking finishes or
 * fails. After unpacking, the package's payload codes are written as word cards on a separate
 * thread.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.StatusUtil
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.PenWordCards
import com.midero.homeschool.bluetoothpen.TaskStatus
import com.midero.homeschool.bluetoothpen.biz.BluetoothDeviceBiz
import com.midero.homeschool.bluetoothpen.model.AudioPackageBean
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.prestudy.adapter.AudioPackageListAdapter
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper
import kotlinx.android.synthetic.main.activity_audio_package.*

class AudioPackageActivity : BaseActivity() {
    // Created on first use. Synchronized lazy init keeps it to one instance even if touched from
    // several threads.
    private val viewModel: BluetoothPenViewModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get<BluetoothPenViewModel>(BluetoothPenViewModel::class.java)
    }
    // Backing list for the adapter. It is cleared and refilled only when a load returns at least
    // one package, and that happens before setupRecycler runs.
    private val packages: ArrayList<AudioPackageBean> = ArrayList()
    // Stays null until the first non-empty list arrives. After that, setupRecycler only notifies
    // it.
    private var adapter: AudioPackageListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_package)
        setTitle(getString(R.string.audio_package_str))
        // The callback hides the loading view whatever the result. Only a non-null successful
        // response changes the list, so a failed request leaves the screen as it was.
        showLoading()
        viewModel.loadAudioPackList(this) {
            EmptyUtil.d(it?.getDataAsString())
            hideLoading()
            if (it != null && it.isSuccess) {
                applyPackageList(it.data)
            }
        }
    }

    // The first call builds the adapter and configures the list view. Later calls only refresh it.
    private fun setupRecycler() {
        if (adapter == null) {
            adapter = AudioPackageListAdapter(this).apply {
                replaceItems(packages)
                setListener(object : AudioPackageListAdapter.PackageActionListener {
                    // Passes the row's own view holder along, so the poller updates exactly the
                    // row that was acted on.
                    override fun onItemAction(audioPack: AudioPackageBean, holder: AudioPackageListAdapter.AudioPackViewHolder) {
                        checkDownloadProgress(audioPack, holder)
                    }
                })
            }
            lvAudioPackage.setHasFixedSize(true)
            lvAudioPackage.setNestedScrollingEnabled(false)
            lvAudioPackage.setItemAnimator(DefaultItemAnimator())
            lvAudioPackage.setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    // Parses the "list" member of the response object into beans. An empty or unparsable list
    // returns early, which keeps the previous packages and skips caching.
    private fun applyPackageList(data: JsonElement?) {
        val list = (data as JsonObject).get("list")
        val packs = GsonHelper.fromJsonTreeList(list, object : TypeToken<ArrayList<AudioPackageBean>>() {})
        if (packs == null || packs.isEmpty()) {
            return
        }
        packages.clear()
        packages.addAll(packs)
        // Must run after packages is refilled, because it searches that list for the requested id.
        restoreSelectedPack()
        // Caches the whole response object, not just the parsed list.
        BluetoothDeviceBiz.getBiz().saveAudioPackageList(this, data)
        setupRecycler()
    }

    // Starts a download for the id given at launch, but only when it is non-empty, not yet
    // downloaded and has no existing task. Ids are compared ignoring case, so "AB12" matches a
    // package "ab12", and only the first match starts.
    private fun restoreSelectedPack() {
        val audioPackId = intent.getStringExtra("audio_pack_id")
        if (TextUtils.isEmpty(audioPackId)) {
            return
        }
        if (BluetoothPenViewModel.isAudioPackDownloaded(audioPackId)) {
            return
        }
        if (BluetoothPenViewModel.findDownloadTask(audioPackId) != null) {
            return
        }
        for (p in packages) {
            if (audioPackId.equals(p.id, true)) {
                BluetoothPenViewModel.startDownload(p)
                return
            }
        }
    }

    private fun checkDownloadProgress(bean: AudioPackageBean, holder: AudioPackageListAdapter.AudioPackViewHolder) {
        // A package with a null id is looked up as an empty string.
        val task = BluetoothPenViewModel.findDownloadTask(bean.id ?: "")
        if (task != null) {
            val status = StatusUtil.getStatus(task)
            EmptyUtil.d("task status=${status}")
            // Polling starts only for a running or pending task. Any other status, or no task at
            // all, leaves the row untouched by this path.
            if (status == StatusUtil.Status.RUNNING || status == StatusUtil.Status.PENDING) {
                handler.post(PackageDownloadPoller(this, bean, holder))
            }
        }
    }

    // Re-posts itself every 200 ms and updates the row until unpacking finishes or fails.
    private class PackageDownloadPoller(val activity: AudioPackageActivity,
                                        val bean: AudioPackageBean,
                                        val holder: AudioPackageListAdapter.AudioPackViewHolder) : Runnable {
        override fun run() {
            // No status recorded yet for this id means polling continues in 200 ms without
            // touching the row.
            val st: TaskStatus? = BluetoothPenViewModel.getTaskStatuses().get(bean.id)
            if (st == null) {
                activity.handler.postDelayed(this, 200)
                return
            }
            when (st) {
                TaskStatus.DOWNLOADING -> {//下载进度
                    holder.downloadView.visibility = View.GONE
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setText("正在下载")
                    holder.progressContainer.visibility = View.VISIBLE
                    holder.clearView.visibility = View.GONE
                    holder.downloadedView.visibility = View.GONE

                    // Missing entries default to 0, and zero values skip the update so the bar
                    // keeps its last values. For example, progress 512000 with size 1024000 shows
                    // the bar half full.
                    val progress = BluetoothPenViewModel.getDownloadProgress().get(bean.id) ?: 0L
                    val fileSize = BluetoothPenViewModel.getFileSizes().get(bean.id) ?: 0L
                    if (progress > 0) {
                        holder.progressBar.setCurProgress(progress.toInt())
                    }
                    if (fileSize > 0L) {
                        holder.progressBar.setMaxProgress(fileSize.toInt())
                    }
                    activity.handler.postDelayed(this, 200)
                }
                TaskStatus.UNPACKING -> {//解压
                    holder.downloadView.visibility = View.GONE
                    holder.statusView.visibility = View.VISIBLE
                    holder.progressContainer.visibility = View.GONE
                    holder.clearView.visibility = View.GONE
                    holder.downloadedView.visibility = View.GONE
                    holder.statusView.setText("解压中")
                    activity.handler.postDelayed(this, 200)
                }
                TaskStatus.FILE_ERROR -> {
                    holder.downloadView.visibility = View.VISIBLE
                    holder.statusView.visibility = View.GONE
                    holder.progressContainer.visibility = View.GONE
                    holder.clearView.visibility = View.GONE
                    holder.downloadedView.visibility = View.GONE

                    showToastText(activity, "语音包下载出错，请重新下载")
                    // Clears any pending post of this runnable. Because this branch does not
                    // re-post, polling ends here.
                    activity.handler.removeCallbacks(this)
                }
                TaskStatus.UNPACK_DONE -> { //解压完成；
                    holder.downloadView.visibility = View.GONE
                    holder.statusView.visibility = View.GONE
                    holder.progressContainer.visibility = View.GONE
                    holder.clearView.visibility = View.VISIBLE
                    holder.downloadedView.visibility = View.VISIBLE

                    // Polling stops before the save thread starts, so the save is launched once
                    // per poller.
                    activity.handler.removeCallbacks(this)
                    // The database insert runs off the handler's thread. Concurrent saves are
                    // serialized by the synchronized method in PenWordCards.
                    Thread(PackageSaveRunnable(this)).start()
                }
                // Downloaded but not yet unpacking: the row is left as it is and polling
                // continues.
                TaskStatus.DOWNLOADED -> { //下载完成，等待解压
                    activity.handler.postDelayed(this, 200)
                }
                else -> activity.handler.postDelayed(this, 200)
            }
        }

        /**
         * Holds the poller to reach both the activity, used as context, and the bean to save.
         */
        private class PackageSaveRunnable(val poller: PackageDownloadPoller) : Runnable {
            override fun run() {
                // The returned flag is ignored. It is false when the bean has no payload codes.
                PenWordCards.saveAudioPackage(poller.activity, poller.bean)
            }
        }
    }

    companion object {
        /**
         * A null id is stored as an empty string, which makes restoreSelectedPack return without
         * starting a download.
         */
        fun start(activity: BaseActivity, audioPackId: String? = "") {
            val b = Bundle()
            b.putString("audio_pack_id", audioPackId ?: "")
            ActivityStack.startActivity(activity, AudioPackageActivity::class.java, b)
        }
    }
}
