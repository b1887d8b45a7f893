/*
 * Shows audio packages in a RecyclerView, each row with a title, size, cover and a download, clear
 * or status control. onCreateViewHolder inflates a row holder, and onBindViewHolder passes that
 * position's item to bind. bind resets the row, then chooses which controls to show from
 * BluetoothPenViewModel's downloaded record and an asynchronous update check. Download and clear
 * clicks call into BluetoothPenViewModel, and both a download click and every bind pass the bean
 * and holder to the optional PackageActionListener. Rows are reused, so bind clears the earlier
 * state, and late update results are dropped when the holder now shows another bean.
 */
package com.midero.homeschool.prestudy.adapter

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.bluetoothpen.PenWordCards
import com.midero.homeschool.bluetoothpen.TaskStatus
import com.midero.homeschool.bluetoothpen.model.AudioPackageBean
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.database.entity.WordCardData
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.view.CircleProgressBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

class AudioPackageListAdapter(mActivity: BaseActivity) : BaseListAdapter<AudioPackageBean>() {
    private val activity = mActivity
    /**
     * When this is null, bind and download clicks skip the notification, and the bean!! in those
     * calls is never evaluated.
     */
    private var listener: PackageActionListener? = null

    fun setListener(listener: PackageActionListener?) {
        this.listener = listener
    }

    interface PackageActionListener {
        fun onItemAction(bean: AudioPackageBean, holder: AudioPackViewHolder)
    }

    /**
     * Declared inner so its click handlers and bind can reach the adapter's listener.
     */
    inner class AudioPackViewHolder(private val activity: BaseActivity, itemView: View) : ClickableViewHolder<AudioPackageBean>(itemView) {
        /**
         * The item currently shown, or null after reset. Update callbacks compare against it by
         * identity.
         */
        var bean: AudioPackageBean? = null
        var titleView: TextView = itemView.findViewById(R.id.tvTitle)
        var sizeView: TextView = itemView.findViewById(R.id.tvSize)
        var downloadView: TextView = itemView.findViewById(R.id.tvDownLoad)
        var clearView: TextView = itemView.findViewById(R.id.tvClear)
        var statusView: TextView = itemView.findViewById(R.id.tvStatus)
        var downloadedView: TextView = itemView.findViewById(R.id.tvDownloaded)
        var progressContainer: FrameLayout = itemView.findViewById(R.id.flProgress)
        var progressBar: CircleProgressBar = itemView.findViewById(R.id.progress)
        private var coverView: AdmireImageView = itemView.findViewById(R.id.ivCover)



        init {
            // Records DOWNLOADING in the shared status map under the package id, using an empty
            // key when bean or id is null. It then starts the download and switches the row to the
            // in-progress layout.
            downloadView.setOnClickListener {
                BluetoothPenViewModel.getTaskStatuses()[bean?.id?:""] = TaskStatus.DOWNLOADING
                BluetoothPenViewModel.startDownload(bean)
                listener?.onItemAction(bean!!,this@AudioPackViewHolder)
                downloadView.visibility = View.GONE
                statusView.visibility = View.VISIBLE
                statusView.setText(R.string.downloading)
                progressContainer.visibility = View.VISIBLE
                clearView.visibility = View.GONE
                downloadedView.visibility = View.GONE
            }
            clearView.setOnClickListener {

                // Only the positive button clears. The negative button just dismisses the dialog.
                CustomDialog2.showResDialog(activity, R.string.clear_audiopack_title, R.string.clear_audiopack_warring, R.string.ok, R.string.cancel, DialogInterface.OnClickListener { dialog, which ->

                    progressBar.setCurProgress(0)
                    clearView.visibility = View.GONE
                    downloadedView.visibility = View.GONE
                    statusView.text = "清除中"
                    statusView.visibility = View.VISIBLE

                    // The callback brings back the download button and restores the status text to
                    // the downloading label for the next download.
                    BluetoothPenViewModel.deleteAudioPack(bean?.id?:"") {

                        downloadView.visibility = View.VISIBLE
                        statusView.visibility = View.GONE
                        statusView.setText(R.string.downloading)

                    }


                }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, false)

            }
        }


        // Compares the locally stored word card timestamp with the package's to detect an available update
        private fun checkUpdate(bean: AudioPackageBean?, callback:(Boolean)->Unit)
        {
            // Written inside map on an io thread and read in subscribe on the main thread.
            var wordCard : WordCardData? = null
            // The empty string only triggers one emission. If payloadCodes is empty, get(0)
            // throws, and the error handler reports false. A null bean or code is looked up as
            // "null".
            Observable.just("").map {
                val code = bean?.payloadCodes?.get(0)
                wordCard = PenWordCards.findWordCard(activity,code.toString())
                ""
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // No local card gives false, a different timestamp gives true (update
                        // available), and an equal timestamp gives false.
                        if(wordCard==null)
                        {
                            callback(false)
                        }
                        else if(wordCard?.timestamp != bean?.timestamp)
                        {
                            callback(true)
                        }
                        else
                        {
                            callback(false)
                        }
                    }, { callback(false) })
        }

         fun bind(p: AudioPackageBean) {
            // Clears what the recycled holder showed last, including an Update label or an earlier
            // bean.
            reset()
            bean = p
            titleView.text = p.name
            // For example, a size of 2560 gives 2560 / 1024 = 2.5, which is shown as "2.50MB".
            val size = (p.size / 1024f).toDouble()
            val format = DecimalFormat("0.00").format(size)
            sizeView.text = format + "MB"
            downloadView.visibility = View.VISIBLE
             coverView.setImage(p.cover)
            // Only downloaded packages run the update check. The rest show just the download
            // button.
            if (BluetoothPenViewModel.isAudioPackDownloaded(p.id?:"")) {
                 downloadedView.visibility = View.VISIBLE
                 statusView.visibility = View.GONE
                 progressContainer.visibility = View.GONE
                // The result arrives later. The identity check discards it if the holder has since
                // been reset or bound to another bean, so it never changes the wrong row.
                checkUpdate(bean
                        ,callback = {
                    if (bean !== p) return@checkUpdate
                    if (it) {
                        downloadView.visibility = View.VISIBLE
                        clearView.visibility = View.GONE
                        downloadView.text = "更新"
                    } else {
                        downloadView.visibility = View.GONE
                        clearView.visibility = View.VISIBLE
                    }
                })
            }
             // Fires on every bind, including rebinds while scrolling. bean is non-null here
             // because it was just set to p.
             listener?.onItemAction(bean!!,this)
        }

         /**
          * Clears bean so that any pending update callback is ignored, and restores the Download
          * label that the update path may have replaced.
          */
         fun reset() {
            titleView.text = ""
            sizeView.text = ""
            downloadView.visibility = View.GONE
             downloadView.text = activity.getString(R.string.download)
             clearView.visibility = View.GONE
            statusView.visibility = View.GONE
            progressContainer.visibility = View.GONE
            downloadedView.visibility = View.GONE
            progressBar.setMaxProgress(Int.MAX_VALUE)
             coverView.pause()

            bean = null
        }



    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bind needs an item at this position, so bean!! throws if items is null.
        val bean = items?.get(position)
        (holder as? AudioPackViewHolder)?.bind(bean!!)
    }

    /**
     * There is only one row type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_package, parent, false)
        return AudioPackViewHolder(activity,view)
    }


}
