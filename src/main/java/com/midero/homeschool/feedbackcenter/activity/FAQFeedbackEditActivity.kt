/*
 * Shows the feedback form for one chosen label, with up to three inputs: description text, one
 * image and contact text. start() opens it with a shared-element transition and passes two
 * parcelable beans. onCreate shows or hides each input section from the label's Data flags. Each
 * edit stores its value in a field and calls updateSubmitButton, which enables commit only when
 * every required input that exists is filled. Submitting uploads a newly chosen image first, then
 * calls submitFeedback again to send the commit bean through the view model.
 */
package com.midero.homeschool.feedbackcenter.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.Explode
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProviders
import com.daasuu.bl.BubbleLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.bindColor
import com.midero.homeschool.feedbackcenter.bean.FAQCommitBean
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.feedbackcenter.viewmodel.FAQFeedbackViewModel
import com.midero.homeschool.main.ui.activity.DialogActivity
import com.midero.homeschool.R
import com.midero.homeschool.thirdparty.aliyun.AliYunOSSHelper
import com.midero.homeschool.thirdparty.aliyun.UploadCallback
import com.midero.homeschool.util.FileManagerHelper
import com.midero.homeschool.util.PhotoChoiceUtil
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.homeschool.view.CustomScrollView
import com.midero.homeschool.view.KeyboardRelativeLayout
import com.midero.toolkit.util.KeyboardHelper
import com.midero.toolkit.util.UriPathHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.toJsonString
import com.midero.toolkit.view.BoardShadowDrawable
import com.midero.toolkit.view.DashBorderDrawable
import com.midero.toolkit.view.RectangleDrawable
import kotlin.LazyThreadSafetyMode

/**
 * The label Data objects (inputText, inputImage, inputContact) control both which sections are
 * visible and which ones must be filled before commit is enabled.
 */
class FAQFeedbackEditActivity : BaseActivity() {

    companion object {
        /**
         * Maximum description length: afterTextChanged cuts off longer text, and the counter shows
         * it as "n / 100".
         */
        val MAX_TEXT_COUNT = 100
        /**
         * The extra keys must match the ones onCreate reads back. targetView animates into the
         * view in the opened layout that carries the transition name "faq_label_name".
         */
        fun start(activity: BaseActivity, targetView: View, faqPreBean: FAQPreBean, labelBean: FAQLabelBean.LabelBean) {
            val intent = Intent(activity, FAQFeedbackEditActivity::class.java)
            intent.putExtra("faq_pre_bean", faqPreBean)
            intent.putExtra("label_bean", labelBean)
            val options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, targetView, "faq_label_name")

            activity.startActivity(intent, options.toBundle())
        }
    }

    /**
     * Set to contentChild in onGlobalLayoutComplete; the keyboard watcher is built on it.
     */
    private var rootView: View? = null
    /**
     * Created in onGlobalLayoutComplete, then unregistered and cleared in onDestroy.
     */
    private var keyboardHelper: KeyboardRelativeLayout.GlobalLayoutWatcher? = null

    private var preBean: FAQPreBean? = null
    private var labelBean: FAQLabelBean.LabelBean? = null

    /**
     * Created on first use, which is the first call to commitFeedback in submitFeedback.
     */
    private val feedbackViewModel: FAQFeedbackViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(FAQFeedbackViewModel::class.java)
    }


    val selLabelNameView: TextView by bindActivityView(R.id.sel_label_name_view)
    val commitButton: View by bindActivityView(R.id.btn_commit_view)

    val desLabelLayoutView: View by bindActivityView(R.id.faq_des_label_layout_view)
    val desMustFlagView: View by bindActivityView(R.id.faq_des_must_flag_view)
    val desTxtCountView: TextView by bindActivityView(R.id.faq_des_txt_count_view)
    val desTxtInputView: EditText by bindActivityView(R.id.faq_des_txt_input_view)

    val uploadImageLabelLayoutView: View by bindActivityView(R.id.faq_upload_image_label_layout_view)
    val uploadImageMustFlagView: View by bindActivityView(R.id.faq_upload_image_must_flag_view)
    val uploadImageItemView: AdmireImageView by bindActivityView(R.id.faq_upload_image_item_view)
    val uploadImageLabelView: TextView by bindActivityView(R.id.faq_upload_image_label_view)

    val contactLabelLayoutView: View by bindActivityView(R.id.faq_contact_label_layout_view)
    val contactMustFlagView: View by bindActivityView(R.id.faq_contact_must_flag_view)
    val contactInputView: EditText by bindActivityView(R.id.faq_contact_input_view)

    val selLabelNameLayoutView: View by bindActivityView(R.id.sel_label_name_layout_view)
    val labelHelpBubbleView: BubbleLayout by bindActivityView(R.id.label_help_bubble_view)
    val labelHelpBubbleTxtView: TextView by bindActivityView(R.id.label_help_bubble_txt_view)
    val labelHelpBubbleIconView: View by bindActivityView(R.id.label_help_bubble_icon_view)

    val scrollView: CustomScrollView by bindActivityView(R.id.scroll_view)

    val scrollBottomSpanView: View by bindActivityView(R.id.scroll_bottom_span_view)

    val uploadImageBgView: ImageView by bindActivityView(R.id.faq_upload_image_bg_view)
    val shadowView: View by bindActivityView(R.id.shadow_view)

    /**
     * Fill colour for the description and contact input backgrounds.
     */
    val backgroundGray by bindColor(R.color.background_gray)

    /**
     * Local path of the picked image. A non-empty value means an image is attached. It drives both
     * the required-image check and the "remove image" menu entry.
     */
    private var selectedImagePath: String? = null
    private var inputText: String? = null
    private var inputContact: String? = null
    /**
     * Remote URL from the image upload. It is cleared whenever the image is replaced or removed,
     * so the next submit uploads the new file.
     */
    private var uploadedImageUrl: String? = null

    /**
     * Returns false when inputAnnotation is null, not only when exists is false.
     */
    private fun isAnnotationExists(labelBean: FAQLabelBean.LabelBean) = labelBean.inputAnnotation?.exists == true

    /**
     * Hides the help bubble first so it does not stay on screen during the reverse shared-element
     * transition.
     */
    override fun goBack() {
        labelHelpBubbleView!!.visibility = View.GONE
        supportFinishAfterTransition()
    }

    /**
     * On ACTION_DOWN only: if an EditText has focus and the touch lands outside it, the keyboard
     * is hidden. The event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val editText = currentFocus
            if (isTouchOutsideEditText(editText, ev)) {
                KeyboardHelper.hideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the touch point with the view's bounds in the window. Points on an edge count as
     * outside. Example: an EditText at (40, 300), 200 by 60 px. A touch at (100, 330) is inside,
     * so false. A touch at (100, 360) hits the bottom edge, so true.
     */
    private fun isTouchOutsideEditText(view: View?, ev: MotionEvent): Boolean {
        if (view == null || view !is EditText) return false
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + view.getHeight()
        val right = left + view.getWidth()
        return ev.x <= left || ev.x >= right || ev.y <= top || ev.y >= bottom
    }

    /**
     * A null result Intent is replaced with an empty one, so PhotoChoiceUtil always gets an Intent
     * to mark with the no-crop flag. The outcome reaches the listener set in
     * showImageSelectDialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var d = data
        if (d == null) {
            d = Intent()
        }
        PhotoChoiceUtil.CREATOR.addNoCropFlag(d)
        PhotoChoiceUtil.CREATOR.INSTANCE.onActivityResult(this, requestCode, resultCode, d)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window shared-element transitions exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementExitTransition = Explode()
        }

        setContentView(R.layout.activity_faq_feedback_edit)
        // The label_bean extra is required: the !! uses below throw if it is missing.
        preBean = this.intent.getParcelableExtra<FAQPreBean>("faq_pre_bean")
        labelBean = this.intent.getParcelableExtra<FAQLabelBean.LabelBean>("label_bean")
        setTitle(getString(R.string.feedback_content_hint_str))
        setupLabelName(labelBean!!.name)
        // Shows "0 / 100" before the text watcher has fired.
        updateTextCount(0)
        setupTextInput(labelBean!!.inputText)
        setupImageInput(labelBean!!.inputImage)
        setupContactInput(labelBean!!.inputContact)
        // The bubble text opens the annotation's help page. That requires inputAnnotation.url to
        // be non-null, because of the !!.
        if (isAnnotationExists(labelBean!!)) {
            labelHelpBubbleTxtView!!.text = labelBean!!.inputAnnotation!!.text
            labelHelpBubbleTxtView!!.setOnClickListener {
                labelHelpBubbleView!!.visibility = View.GONE
                val url = labelBean!!.inputAnnotation!!.url
                FAQFeedbackHelpActivity.start(this@FAQFeedbackEditActivity, url!!)
            }
            labelHelpBubbleIconView!!.setOnClickListener(null)
        }
        findViewById<ImageView>(R.id.selLabelCancelView).setOnClickListener {
            goBack()
        }
        uploadImageItemView.setOnClickListener { showImageSelectDialog() }
    }

    /**
     * Removes the keyboard listener, if one was registered, so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardHelper?.let {
            it.unregister()
            keyboardHelper = null
        }
    }

    /**
     * Runs once layout is complete. Decorating the views, building the keyboard watcher, placing
     * the bubble and wiring commit all happen here, not in onCreate.
     */
    public override fun onGlobalLayoutComplete(rootView: View) {
        this.rootView = contentChild

        BoardShadowDrawable.applyTo(shadowView)
        // Each drawable uses 14dp corners. The label background uses a fixed tint, and both inputs
        // use backgroundGray.
        RectangleDrawable.applyTo(selLabelNameLayoutView, intArrayOf(Color.parseColor("#FFE6B4")), dpToPx(this@FAQFeedbackEditActivity, 14f))
        RectangleDrawable.applyTo(desTxtInputView, intArrayOf(backgroundGray), dpToPx(this, 14f))
        RectangleDrawable.applyTo(contactInputView, intArrayOf(backgroundGray), dpToPx(this, 14f))
        DashBorderDrawable.applyTo(uploadImageBgView, cornerRadius = dpToPx(this, 8f), borderColor = this.getResources().getColor(R.color.font_color_tertiary))

        // Needs rootView to be non-null, which means contentChild must exist at this point.
        keyboardHelper = KeyboardRelativeLayout.GlobalLayoutWatcher(this.rootView!!)
        keyboardHelper!!.addListener(object : KeyboardRelativeLayout.KeyboardListener {
            // Acts only when the contact field has focus. The bottom spacer shrinks from 80dp to
            // 2dp and the view scrolls to the end, which keeps the contact field above the
            // keyboard. fullScroll can move focus, so focus is put back on the contact field
            // afterwards.
            override fun onKeyboardShown(height: Int) {
                if (height > 0 && contactInputView.hasFocus()) {
                    val contactSpacer = scrollBottomSpanView
                    val params = contactSpacer.layoutParams as LinearLayoutCompat.LayoutParams
                    params.height = dpToPx(this@FAQFeedbackEditActivity, 2f)
                    contactSpacer.layoutParams = params
                    scrollView.fullScroll(View.FOCUS_DOWN)
                    contactInputView.requestFocus()
                }
            }

            // Restores the 80dp spacer whichever field had focus.
            override fun onKeyboardHidden() {
                val contactSpacer = scrollBottomSpanView
                val params = contactSpacer.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = dpToPx(this@FAQFeedbackEditActivity, 80f)
                contactSpacer.layoutParams = params
            }

        })

        // The bubble is placed after a 500 ms delay, so that selLabelNameLayoutView.getBottom()
        // returns a laid-out value. Its top margin is set to that bottom edge.
        if (isAnnotationExists(labelBean!!)) {
            this.handler.postDelayed({
                val params = labelHelpBubbleView!!.getLayoutParams() as RelativeLayout.LayoutParams
                params.topMargin = selLabelNameLayoutView.getBottom()
                labelHelpBubbleView!!.setLayoutParams(params)
                labelHelpBubbleView!!.visibility = View.VISIBLE
                this.findViewById<View>(R.id.bubblelayout_close_view).setOnClickListener {
                    labelHelpBubbleView!!.visibility = View.GONE
                }
                this.scrollView.setOnScrollListener(object : CustomScrollView.OnScrollListener {
                    override fun onScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                        // Scrolls do nothing once the bubble has been closed or hidden.
                        if (labelHelpBubbleView!!.visibility != View.VISIBLE) return
                        handler.post {
                            // Keep the bubble attached below the label while scrolling
                            val scrollParams = labelHelpBubbleView!!.layoutParams as RelativeLayout.LayoutParams
                            // Example: if the label bottom is 120 px and scrollY is 50, the margin
                            // becomes 70.
                            scrollParams.topMargin = selLabelNameLayoutView.bottom - scrollY
                            labelHelpBubbleView!!.layoutParams = scrollParams

                        }
                    }
                })
            }, 500)
        }
        // Commit starts disabled until updateSubmitButton has evaluated the inputs. The 1000 ms
        // debounce stops repeated taps from starting more than one submit.
        commitButton.isEnabled = false
        ViewClickHelper.bindDebouncedClick(commitButton, 1000L) {
            submitFeedback()
        }
        updateSubmitButton()
    }

    private fun updateTextCount(count: Int) {
        desTxtCountView.text = "" + count + " / " + MAX_TEXT_COUNT
    }

    /**
     * The section is hidden when data is null or exists is false. In that case no watcher is
     * added, so inputContact stays null.
     */
    private fun setupContactInput(data: FAQLabelBean.LabelBean.Data?) {
        if (data?.exists == true) {
            contactLabelLayoutView.visibility = View.VISIBLE
            contactMustFlagView.visibility = if (data.require) View.VISIBLE else View.GONE
            contactInputView.setHint(data.text)
            contactInputView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s == null) {
                        return
                    }
                    // Contact text is capped at 20 characters. Example: a 25-character paste runs
                    // delete(20, 25). That edit triggers afterTextChanged again, which finds
                    // length 20 and just stores the value.
                    val editLen = 20
                    if (s.length > editLen) {
                        s.delete(editLen, s.length)
                    }
                    inputContact = s.toString()
                    updateSubmitButton()
                }

            })
        } else {
            contactLabelLayoutView.visibility = View.GONE
        }
    }

    /**
     * Works like setupContactInput, but caps the text at MAX_TEXT_COUNT and also updates the
     * counter.
     */
    private fun setupTextInput(data: FAQLabelBean.LabelBean.Data?) {
        if (data?.exists == true) {
            desLabelLayoutView.visibility = View.VISIBLE
            desMustFlagView.visibility = if (data.require) View.VISIBLE else View.GONE
            desTxtInputView.setHint(data.text)
            desTxtInputView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s == null) {
                        return
                    }

                    // Truncates longer input, so the counter never goes above MAX_TEXT_COUNT.
                    if (s.length > MAX_TEXT_COUNT) {
                        s.delete(MAX_TEXT_COUNT, s.length)
                    }
                    inputText = s.toString()
                    updateTextCount(if (TextUtils.isEmpty(s)) 0 else s.length)
                    updateSubmitButton()
                }

            })
        } else {
            desLabelLayoutView.visibility = View.GONE
        }
    }

    /**
     * Sets only visibility and the label text. The image click listener is attached in onCreate
     * whether or not the section is shown.
     */
    private fun setupImageInput(data: FAQLabelBean.LabelBean.Data?) {
        if (data?.exists == true) {
            uploadImageLabelLayoutView.visibility = View.VISIBLE
            uploadImageMustFlagView.visibility = if (data.require) View.VISIBLE else View.GONE
            uploadImageLabelView.text = data.text
        } else {
            uploadImageLabelLayoutView.visibility = View.GONE
        }
    }

    /**
     * Fixes the chip width to the measured text width plus horizontal padding. It measures
     * labelBean.name, which onCreate also passes in as labelName.
     */
    private fun setupLabelName(labelName: String?) {
        val paddingH = dpToPx(this, 8f)
        selLabelNameView.gravity = Gravity.CENTER
        selLabelNameView.setPadding(paddingH, 0, paddingH, 0)
        selLabelNameView.text = labelName
        selLabelNameView.setSingleLine(true)
        selLabelNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        selLabelNameView.minWidth = dpToPx(this, 65f)
        val height = dpToPx(this, 34f)

        var nameWidth = 0
        val textPaint = selLabelNameView.paint
        if (textPaint != null) {
            // An empty name, or a null paint, leaves nameWidth at 0. The width then falls back to
            // WRAP_CONTENT, with minWidth of 65dp as the floor.
            if (!TextUtils.isEmpty(labelBean!!.name)) {
                // Example: text measuring 48.3 px rounds up to 49. With paddingH at 24 px, the
                // width is 49 + 48 = 97 px.
                nameWidth = textPaint.measureText(labelBean!!.name).let {
                    Math.ceil(it.toDouble()).toInt()
                }
            }
        }

        // The cast throws unless the chip's parent supplies LinearLayout.LayoutParams.
        val params = selLabelNameView.layoutParams as LinearLayout.LayoutParams
        params.width =
            if (nameWidth == 0) ViewGroup.LayoutParams.WRAP_CONTENT else nameWidth + paddingH * 2
        params.height = height
        selLabelNameView.layoutParams = params
    }

    /**
     * Builds a new sheet on each tap: take photo, pick image, remove (only when an image is
     * attached) and a bottom cancel item. It registers its listener on the shared PhotoChoiceUtil
     * instance, replacing any earlier one.
     */
    private fun showImageSelectDialog() {
        val dialog = BottomSheetDialog.createWithLayout(this, R.layout.view_bottom_sheet_dialog3)
        val choiceUtil = PhotoChoiceUtil.CREATOR.INSTANCE
        val listener = object : PhotoChoiceUtil.PhotoChoiceResult {
            override fun onResult(uri: Uri?, errorMessage: String?) {
                // A null uri ends the handler silently. errorMessage is not shown.
                if (uri == null) {
                    return
                }
                // Clears the old upload URL so submitFeedback uploads the newly chosen file.
                uploadedImageUrl = null
                if (FileManagerHelper.needCopyFile()) {
                    FileManagerHelper.copyFile(this@FAQFeedbackEditActivity, uri, false) {
                        selectedImagePath = it
                        val fileUri = Uri.parse("file://${selectedImagePath}")
                        uploadImageItemView.setImage(fileUri, autoPlayAnimations = false)
                        updateSubmitButton()
                    }
                } else {
                    selectedImagePath = UriPathHelper.getPath(this@FAQFeedbackEditActivity, uri)
                    uploadImageItemView.setImage(uri)
                    updateSubmitButton()
                }
            }

        }
        choiceUtil.setResultListener(listener)
        val takePhotoItem = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(value: Any?) {
                dialog.dismiss()
                choiceUtil.prepareCaptureFile(this@FAQFeedbackEditActivity)
            }
        }.apply {
            text = getString(R.string.take_photo)
            value = null
        }

        val selectImageItem = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(value: Any?) {
                dialog.dismiss()
                choiceUtil.pickImage(this@FAQFeedbackEditActivity)
            }
        }
        selectImageItem.text = getString(R.string.select_image2)
        selectImageItem.value = null
        dialog.addMenuItem(takePhotoItem)
        dialog.addMenuItem(selectImageItem)
        // The remove entry appears only when an image is attached. It resets the path, the URL and
        // the placeholder icon, then rechecks the commit state.
        if (!TextUtils.isEmpty(selectedImagePath)) {
            val removeImageItem = object : BottomSheetDialog.MenuItem<Any?>() {
                override fun onItemClick(value: Any?) {
                    dialog.dismiss()
                    selectedImagePath = null
                    uploadedImageUrl = null
                    uploadImageItemView.setImage(R.mipmap.icon_feedback_camera)
                    updateSubmitButton()
                }
            }
            removeImageItem.text = getString(R.string.remove_image_str)
            removeImageItem.value = null
            removeImageItem.textColor = Color.parseColor("#FF3B30")
            dialog.addMenuItem(removeImageItem)
        }
        val dismissTip = DismissSheetItem(dialog)
        dismissTip.text=(getString(R.string.cancel));
        dismissTip.textColor = Color.parseColor("#A0ABB5")
        dialog.setBottomMenuItem(dismissTip)
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Counts the required inputs that exist but are still empty. A missing labelBean counts as
     * one, which keeps commit disabled. Example: text is required and empty, contact is required
     * and filled, so the count is 1 and the button is disabled. Inputs with exists false are never
     * counted.
     */
    private fun updateSubmitButton() {
        var emptyCount = 0
        if (labelBean == null) {
            emptyCount = 1
        } else {
            labelBean!!.inputText?.let { textInputBean ->
                if (textInputBean.exists) {
                    if (textInputBean.require && TextUtils.isEmpty(inputText)) {
                        emptyCount = emptyCount + 1
                    }
                }
            }
            labelBean!!.inputImage?.let { imageInputBean ->
                if (imageInputBean.exists) {
                    if (imageInputBean.require && TextUtils.isEmpty(selectedImagePath)) {
                        emptyCount = emptyCount + 1
                    }
                }
            }
            labelBean!!.inputContact?.let { contactInputBean ->
                if (contactInputBean.exists) {
                    if (contactInputBean.require && TextUtils.isEmpty(inputContact)) {
                        emptyCount = emptyCount + 1
                    }
                }
            }
        }

        commitButton.isEnabled = (emptyCount == 0)
    }

    /**
     * Runs in two passes when an image needs uploading. The first pass uploads it and returns. The
     * success callback stores the URL and posts submitFeedback again, and that pass skips the
     * upload and sends the form.
     */
    private fun submitFeedback() {
        showLoading()
        // Uploads only when an image is attached and has no URL yet. An image uploaded by an
        // earlier submit is not sent again.
        if (TextUtils.isEmpty(uploadedImageUrl) && !TextUtils.isEmpty(selectedImagePath)) {
            // Upload the selected image first, then submit again with its URL
            val ossHelper = AliYunOSSHelper.getInstance(application)
            if (ossHelper != null) {
                ossHelper.uploadFile(selectedImagePath!!, object : UploadCallback {
                    override fun onSuccess(url: String) {
                        super.onSuccess(url)
                        uploadedImageUrl = url
                        // Posted to the handler so the second pass runs on the main thread. That
                        // pass calls showLoading again before submitting.
                        this@FAQFeedbackEditActivity.handler.post { submitFeedback() }
                    }

                    // uploadedImageUrl stays null, so the next commit tap tries the upload again.
                    override fun onFailure() {
                        hideLoading()
                        showToastText(this@FAQFeedbackEditActivity, "图片上传失败")
                    }
                })
            }
            return
        }
        // Context fields come from preBean, the label id comes from labelBean, and the user's
        // three inputs are added. input_type is sent as a string and metadata as JSON.
        val commitBean = FAQCommitBean.generate(this@FAQFeedbackEditActivity)
        commitBean.product_id = preBean!!.productId
        commitBean.product_name = preBean!!.productName
        commitBean.label_id = labelBean!!.id
        commitBean.input_type = "${preBean!!.inputType}"
        commitBean.metadata = toJsonString(preBean!!.metadata)
        commitBean.topic_id = preBean!!.topicId
        commitBean.cell_name = preBean!!.cellName
        commitBean.topic_number = preBean!!.topicNumber
        commitBean.input_contact = inputContact
        commitBean.input_text = inputText
        // Null when no image was attached.
        commitBean.input_image = uploadedImageUrl
        feedbackViewModel.commitFeedback(commitBean) {
            hideLoading()
            // On success a thank-you dialog opens and the view model finishes the feedback
            // activities. If the result is neither a success nor an error, only the loading
            // indicator is hidden.
            if (it.isSuccess()) {
                DialogActivity.start(this, "感谢反馈", "我们会尽快核实处理，以便为您提供更优质的服务", "好的")
                FAQFeedbackViewModel.finishFeedbackActivities()
            } else if (it.hasError()) {
                showToastText(this, it.getErrorMessage())
            }
        }
    }

}
