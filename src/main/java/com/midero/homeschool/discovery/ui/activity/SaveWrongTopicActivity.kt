/*
 * Lets the user save a processed question image as a wrong topic, with a grade, a subject, an
 * optional answer picture and answer text. The activity is opened through start with JSON for an
 * ImgProcessorResult, shows that result's black-and-white image, and wires the grade and subject
 * pickers, the answer-picture controls and the OK button once layout completes. The answer picture
 * comes either from the same result's cropped original or from a sticky ImgResultHolder event read
 * in onResume after CameraActivity returns. Saving uploads the pending images to OSS one at a
 * time, calling saveWrongTopic again after each upload, then POSTs the form and finishes when the
 * save succeeds.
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
import com.midero.homeschool.imageprocess.bean.ImgProcessorResult
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.aliyun.AliYunOSSHelper
import com.midero.homeschool.thirdparty.aliyun.UploadCallback
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.SelectDialogHelper
import com.midero.homeschool.user.SubjectEnum
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.homeschool.feedbackcenter.activity.DismissSheetItem
import com.midero.homeschool.view.SelectDialogView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.BoardShadowDrawable
import xyz.talsadex.netlib.http.HttpMode
import java.io.File

class SaveWrongTopicActivity : BaseActivity() {

    companion object {
        /**
         * jsonData is stored under "__DATA", the same key imgData reads, so it must be JSON that
         * GsonHelper can turn into an ImgProcessorResult.
         */
        fun start(activity: BaseActivity, jsonData: String) {
            val bundle = Bundle()
            bundle.putString("__DATA",jsonData)
            val intent = Intent(activity, SaveWrongTopicActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Parsed once, on first access. onCreate finishes the activity when parsing yields null, so
     * the later imgData!! uses rely on that check having passed.
     */
    private val imgData by lazy {
        val dataStr = intent.getStringExtra("__DATA")
        GsonHelper.fromJson2(ImgProcessorResult::class.java, dataStr)
    }
    /**
     * Local file path taken from bwImgUrl. Uploading it produces imageUrl.
     */
    private var bwImgPath: String? = null
    /**
     * Local path of the answer picture. Null means there is no answer picture, so the answer
     * upload is skipped and an empty answerImageUrl is sent.
     */
    private var answerPicPath: String? = null
    /**
     * OSS object name for the question image. Nothing here clears it once it is set, so a retry
     * after a later step fails does not upload the question again.
     */
    private var imageUrl: String? = null
    /**
     * Reset to null each time answerPicPath changes, so the next save uploads the new picture
     * instead of sending the old object name.
     */
    private var answerImageUrl: String? = null
    /**
     * grade and subject must both be non-null before updateOkButtonState enables the OK button.
     */
    private var grade: GradeEnum? = null
    private var subject: SubjectEnum? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        label = SaveWrongTopicActivity::class.java.simpleName
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_wrong_topic)
        if (imgData == null) {
            finish()
            return
        }
        bwImgPath = imgData!!.bwImgUrl
        findViewById<AdmireImageView>(R.id.imageView).setImage("file://$bwImgPath")
        setTitle("保存错题")
        findViewById<RelativeLayout>(R.id.bottomOptBoard).let {
            BoardShadowDrawable.setShadow(it)
        }
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // The grade is preselected from the user's stored grade. subject starts as null, so the
        // button stays disabled until a subject is picked.
        grade = GradeEnum.findByGrade(UserBiz.getInstance().getGrade(this))
        findViewById<TextView>(R.id.selGradeView).setText(grade?.gradeInfo)
        updateOkButtonState()
        findViewById<RelativeLayout>(R.id.setGradeItemView).let {
            ViewClickHelper.bindDebouncedClick(it, 500L)
            {
                // The current grade is passed as the preselected value, or 0 when no grade is set.
                SelectDialogHelper.showGradeDialog(this@SaveWrongTopicActivity, grade?.grade ?: 0, object : SelectDialogView.SelectListener {
                    override fun onOptionSelected(option: BaseRecyclerView.TripleHolder<String, Boolean>?) {
                        // The option's position is looked up as a grade through findByGrade. A
                        // null option throws at the !!.
                        grade = GradeEnum.findByGrade(option?.position!!)
                        findViewById<TextView>(R.id.selGradeView).setText(option!!.item)
                        updateOkButtonState()
                    }

                    override fun onOptionsSelected(options: ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>) {
                    }
                })
            }
        }
        findViewById<RelativeLayout>(R.id.setSubjectItemView).let {
            ViewClickHelper.bindDebouncedClick(it, 500L) {
                // The dialog preselects index 0 until a subject has been chosen.
                SelectDialogHelper.showSubjectDialog(this@SaveWrongTopicActivity, subject?.index ?: 0, object : SelectDialogView.SelectListener {
                    override fun onOptionSelected(option: BaseRecyclerView.TripleHolder<String, Boolean>?) {
                        // The option position is mapped to a subject through findSubject, and the
                        // button state is then rechecked.
                        subject = SubjectEnum.findSubject(option?.position!!)
                        findViewById<TextView>(R.id.selSubjectView).setText(option!!.item)
                        updateOkButtonState()
                    }

                    override fun onOptionsSelected(options: ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>) {
                    }
                })
            }
        }
        // Opens a bottom sheet with two sources for the answer picture and a cancel item.
        findViewById<RelativeLayout>(R.id.addPicBtn).let {
            ViewClickHelper.bindDebouncedClick(it, 500L) {
                val dialog = BottomSheetDialog.create(this@SaveWrongTopicActivity)
                dialog.addMenuItem(object : BottomSheetDialog.MenuItem<Any?>() {
                    override fun onItemClick(value: Any?) {
                        dialog.dismiss()
                        // The photo taken here comes back as the sticky ImgResultHolder event
                        // handled in onResume.
                        CameraActivity.start(this@SaveWrongTopicActivity)
                    }
                }.apply {
                    text = getString(R.string.take_photo)
                    value = null
                })
                dialog.addMenuItem(object : BottomSheetDialog.MenuItem<Any?>() {
                    override fun onItemClick(value: Any?) {
                        dialog.dismiss()
                        // The question's cropped original image is reused as the answer picture.
                        // It is still a local path, so clearing answerImageUrl makes the next save
                        // upload it.
                        answerPicPath = imgData!!.oriCropImgUrl
                        answerImageUrl = null
                        findViewById<RelativeLayout>(R.id.answerPicReviewLayout).visibility = View.VISIBLE
                        findViewById<AdmireImageView>(R.id.answerPicReviewView).setImage("file://$answerPicPath")
                    }

                }.apply {
                    text = "将题目原图设为答案"
                    value = null
                })
                dialog.setBottomMenuItem(DismissSheetItem(dialog).apply { text = getString(R.string.cancel) })
                dialog.show(supportFragmentManager, "")
            }
        }
        // Clearing both the path and the URL makes saveWrongTopic skip the answer upload and send
        // an empty answerImageUrl.
        findViewById<ImageView>(R.id.delPicBtn).let {
            it.setOnClickListener {
                answerPicPath = null
                answerImageUrl = null
                findViewById<AdmireImageView>(R.id.answerPicReviewView).clearImage()
                findViewById<RelativeLayout>(R.id.answerPicReviewLayout).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.btnOkView).let {
            ViewClickHelper.bindClick(it) {
                saveWrongTopic()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When a sticky ImgResultHolder is pending, its bwImgUrl becomes the answer picture and
        // the preview is shown. The URL is reset so the new file gets uploaded.
        EventBusHelper.withStickyEvent(ImgResultHolder::class.java)
        {
            answerPicPath = it.result.bwImgUrl
            answerImageUrl = null
            findViewById<RelativeLayout>(R.id.answerPicReviewLayout).visibility = View.VISIBLE
            findViewById<AdmireImageView>(R.id.answerPicReviewView).setImage("file://$answerPicPath")
        }
    }

    private fun updateOkButtonState() {
        val enabled: Boolean = grade != null && subject != null
        findViewById<TextView>(R.id.btnOkView).let {
            it.isEnabled = enabled
        }
    }

    // Uploads the question image and then the answer image, re-entering after each upload
    // until both URLs are known, then submits the wrong topic.
    private fun saveWrongTopic() {
        // The re-entry passes are posted to handler, so each upload step starts from the handler's
        // thread rather than from inside the upload callback.
        synchronized(this)
        {
            // Called on every pass. The loading view is hidden only on a missing file, an upload
            // failure or the final response.
            showLoading()
            // Example with an answer picture: on the first pass imageUrl is empty, so the question
            // is uploaded and the method returns. The second pass uploads the answer. The third
            // pass has both URLs and reaches the POST.
            if (imageUrl.isNullOrEmpty()) {
                // A missing question file stops the save with a toast before any upload starts.
                if (!File(bwImgPath!!).exists()) {
                    hideLoading()
                    showToastText("图片不存在")
                    return
                }
                AliYunOSSHelper.getInstance(application)?.uploadFile(bwImgPath!!, object : UploadCallback {
                    override fun onSuccess(objectName: String) {
                        super.onSuccess(objectName)
                        imageUrl = objectName
                        // The next pass runs only after imageUrl has been set, so it moves on to
                        // the answer step or to the submit.
                        handler.post {
                            saveWrongTopic()
                        }
                    }

                    override fun onFailure() {
                        hideLoading()
                        showToastText("图片上传失败")
                    }
                })
                return
            } else if (answerImageUrl.isNullOrEmpty() && answerPicPath != null) {
                if (!File(answerPicPath!!).exists()) {
                    hideLoading()
                    showToastText("图片不存在")
                    return
                }
                AliYunOSSHelper.getInstance(application)?.uploadFile(answerPicPath!!, object : UploadCallback {
                    override fun onSuccess(objectName: String) {
                        super.onSuccess(objectName)
                        answerImageUrl = objectName
                        handler.post {
                            saveWrongTopic()
                        }
                    }

                    override fun onFailure() {
                        hideLoading()
                        showToastText("图片上传失败")
                    }
                })
                return
            }
            // The first lambda builds and sends the request and parses the reply. RxObserver then
            // receives the parsed result or the error.
            RxHelper.subscribe({
                var params = ArrayList<NameValue<String, String>>()
                params.add(NameValue("subject", subject!!.subjectName))
                params.add(NameValue("grade", "${grade!!.grade}"))
                params.add(NameValue("imageUrl", imageUrl!!))
                // An empty string is sent when there is no answer picture.
                params.add(NameValue("answerImageUrl", answerImageUrl ?: ""))
                // The answer text is read when the request is built, so edits made during the
                // uploads are included.
                params.add(NameValue("answerText", findViewById<EditText>(R.id.answerTxtEditView).text.toString()))
                var builder = HttpRequester.RequestBuilder(this, AppConfig.saveWrongTopicUrl())
                builder.setPlatform("go-discovery")
                builder.setParameters(params)
                builder.setMethod(HttpMode.POST)
                NetResultEntity.parse(builder.send())
            }, RxObserver({
                // On success the activity finishes. On failure it stays open, and the uploaded
                // URLs are kept, so pressing OK again only resends the form.
                if (it.isSuccess()) {
                    hideLoading()
                    finish()
                } else {
                    hideLoading()
                    showToastText("保存失败")
                }
            }, {
                // An error while sending or parsing gives the same toast as a failed result.
                hideLoading()
                showToastText("保存失败")
            }))
        }
    }
}
