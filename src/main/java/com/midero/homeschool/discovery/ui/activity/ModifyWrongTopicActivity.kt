/*
 * Lets the user attach a picture and text as the answer to one mistake, identified by the id
 * passed in through start, and save it with a PUT request. A picture arrives as a sticky
 * ImgResultHolder event picked up in onResume, and the delete button clears it again. Saving is a
 * two-pass chain: saveAnswer uploads the local file to OSS, stores the returned URL and calls
 * itself again. The second pass then sends the request. localImagePath and uploadedImageUrl are
 * the shared state between these steps.
 */
package com.midero.homeschool.discovery.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.imageprocess.ImgResultHolder
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.aliyun.AliYunOSSHelper
import com.midero.homeschool.thirdparty.aliyun.UploadCallback
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.ViewClickHelper
import io.reactivex.functions.Consumer
import xyz.talsadex.netlib.http.HttpMode
import java.io.File

class ModifyWrongTopicActivity : BaseActivity() {

    companion object {

        /**
         * Refuses a null or empty id with a toast instead of opening the screen; otherwise it
         * stores the id under the "__DATA" extra that mistakeId reads back.
         */
        fun start(activity: BaseActivity, mistakeId: String?) {
            if (mistakeId.isNullOrEmpty()) {
                activity.showToastText("mistakeId is empty !")
                return
            }
            val bundle = Bundle().apply {
                putString("__DATA", mistakeId)
            }
            val intent = Intent(activity, ModifyWrongTopicActivity::class.java).apply {
                putExtras(bundle)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Local file of the chosen picture; non-null is the only condition that enables the save
     * button.
     */
    private var localImagePath: String? = null
    /**
     * OSS URL of the uploaded picture; reset to null whenever the local picture changes, so the
     * next save uploads the new file instead of sending a stale URL.
     */
    private var uploadedImageUrl: String? = null

    /**
     * Read lazily from the extra written by start; the key must stay identical in both places.
     */
    private val mistakeId by lazy {
        intent.getStringExtra("__DATA")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        label = ModifyWrongTopicActivity::class.simpleName
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_wrong_topic)
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)

        // Debounced by 500 ms so a quick double tap does not open the camera twice.
        ViewClickHelper.bindDebouncedClick(findViewById<RelativeLayout>(R.id.addPicBtn), 500L) {
            CameraActivity.start(this)
        }

        // Clears both the path and the URL, so a later save cannot send the removed picture, and
        // disables saving.
        findViewById<ImageView>(R.id.delPicBtn).setOnClickListener {
            findViewById<AdmireImageView>(R.id.answerPicReviewView).clearImage()
            findViewById<RelativeLayout>(R.id.answerPicReviewLayout).visibility = View.GONE
            localImagePath = null
            uploadedImageUrl = null
            refreshSaveButton()
        }

        ViewClickHelper.bindClick(findViewById<TextView>(R.id.saveBtnView)) {
            saveAnswer()
        }
    }

    /**
     * Typed text alone never enables saving; a picture must be present.
     */
    private fun refreshSaveButton() {
        findViewById<TextView>(R.id.saveBtnView).isEnabled = localImagePath != null
    }

    // Uploads the picked image first; once its URL is known, runs again to save the answer.
    @Synchronized
    private fun saveAnswer() {
        showLoading()

        val imagePath = localImagePath
        // First pass with a picture and no URL yet: upload. A second pass (URL now set), or a call
        // with no picture at all, falls to the else branch and saves directly.
        if (uploadedImageUrl.isNullOrEmpty() && imagePath != null) {
            val file = File(imagePath)
            if (!file.exists()) {
                hideLoading()
                showToastText("图片不存在")
                return
            }
            val ossHelper = AliYunOSSHelper.getInstance(application)
            ossHelper?.uploadFile(imagePath, object : UploadCallback {
                override fun onSuccess(url: String) {
                    super.onSuccess(url)
                    uploadedImageUrl = url
                    // The re-run goes through handler rather than being called inside the
                    // callback; on that call uploadedImageUrl is non-empty, so it takes the
                    // request branch.
                    handler.post {
                        saveAnswer()
                    }
                }

                override fun onFailure() {
                    hideLoading()
                    showToastText("图片上传失败")
                }
            })
        } else {
            // The request is built and sent inside the subscribed block, and its parsed
            // NetResultEntity is handed to the consumers below.
            RxHelper.subscribe({
                val reqUrl = AppConfig.modifyMistakeAnswerUrl()
                val requester = HttpRequester.RequestBuilder(this, reqUrl)
                requester.setPlatform("go-discovery")
                // mistakeId fills the path parameter of the modify URL.
                requester.setPathParams(listOf(NameValue("mistakeId", mistakeId)))
                // An absent URL is sent as an empty string rather than omitted.
                val params = listOf(
                    NameValue("answerImageUrl", uploadedImageUrl ?: ""),
                    NameValue("answerText", findViewById<EditText>(R.id.answerTxtEditView).text.toString())
                )
                requester.setParameters(params)
                requester.setMethod(HttpMode.PUT)
                val response = requester.send()
                NetResultEntity.parse(response)
            }, RxObserver(Consumer<NetResultEntity> { netResult ->
                if (netResult.isSuccess) {
                    hideLoading()
                    // Only a successful result closes the screen; failures keep the input so the
                    // user can retry.
                    finish()
                } else {
                    hideLoading()
                    showToastText("保存失败")
                }
            }, Consumer<Throwable> {
                hideLoading()
                showToastText("保存失败")
            }))
        }
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.withStickyEvent(ImgResultHolder::class.java) {
            localImagePath = it.result.bwImgUrl
            // A new picture invalidates any earlier upload.
            uploadedImageUrl = null
            findViewById<RelativeLayout>(R.id.answerPicReviewLayout).visibility = View.VISIBLE
            findViewById<AdmireImageView>(R.id.answerPicReviewView).setImage("file://$localImagePath")
            refreshSaveButton()
        }
    }
}
