/*
 * Shows the cropped image from the camera state as a black-and-white or color bitmap, lets the
 * user erase strokes on it, and saves the result. Switching mode converts dstMat on a background
 * job under conversionLock, then showBitmap sizes the ProcessorImageView to fit and records the
 * fit scale. Strokes live in the view's pointStepList. Undo moves the last stroke onto
 * historyStack, redo moves it back, and a new stroke clears that history. On save, strokes are
 * scaled back onto the bitmap, both images are written to files, and the result goes to an open
 * wrong-topic screen or to a new save screen.
 */
package com.midero.homeschool.imageprocess.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.discovery.ui.activity.ModifyWrongTopicActivity
import com.midero.homeschool.discovery.ui.activity.SaveWrongTopicActivity
import com.midero.homeschool.imageprocess.ImgResultHolder
import com.midero.homeschool.imageprocess.bean.EraserHistory
import com.midero.homeschool.imageprocess.bean.ImgProcessorResult
import com.midero.homeschool.imageprocess.ui.view.ProcessorImageView
import com.midero.homeschool.imageprocess.viewmodel.CameraViewModel
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.setFullScreen
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.view.RectangleDrawable
import com.qfleng.cvkit.CvHelper
import com.qfleng.cvkit.cv.Mat

import io.reactivex.functions.Consumer

import java.util.Stack

class ImageProcessorActivity : BaseActivity() {

  companion object {
    fun start(activity: BaseActivity) {
      val intent = Bundle()
      ActivityStack.startActivity(activity, ImageProcessorActivity::class.java, intent)
    }
  }

  /**
   * Eraser stroke widths in pixels, one per eraser button; lazy defers the conversion until first
   * use in onGlobalLayoutComplete.
   */
  val eraserSize1 by lazy { dpToPxFloat(4f) }
  val eraserSize2 by lazy { dpToPxFloat(8f) }
  val eraserSize3 by lazy { dpToPxFloat(12f) }

  val closeBtn by bindActivityView<TextView>(R.id.closeBtn)
  val saveBtn by bindActivityView<TextView>(R.id.saveBtn)
  val eraserBtnSizeLayout by bindActivityView<LinearLayout>(R.id.eraserBtnSizeLayout)

  val imageViewLayout by bindActivityView<RelativeLayout>(R.id.imageViewLayout)
  val modeRadioGroup by bindActivityView<RadioGroup>(R.id.head_bar_layout)
  val undoBtn by bindActivityView<TextView>(R.id.editBackBtn)
  val redoBtn by bindActivityView<TextView>(R.id.editNextBtn)
  val resetBtn by bindActivityView<TextView>(R.id.resetEditStepBtn)
  val eraserView1 by bindActivityView<ImageView>(R.id.eraser1)
  val eraserView2 by bindActivityView<ImageView>(R.id.eraser2)
  val eraserView3 by bindActivityView<ImageView>(R.id.eraser3)

  init {
    bindActivityView<View>(2131296437)
  }

  /**
   * Shared camera state; its dstMat is the source for both modes and is also saved as the color
   * image.
   */
  val cameraViewModel = CameraViewModel.getState()

  /**
   * Bitmap currently on screen, set only by showBitmap; saveImage paints strokes directly into it,
   * so a mode must have been shown before saving.
   */
  var bitmap: Bitmap? = null
  /**
   * Ratio of displayed size to bitmap size, 0 until the first showBitmap; saveImage divides by it.
   */
  var scale: Float = 0f

  val imageView by lazy {
    ProcessorImageView(this).apply {
      setOptListener(object : ProcessorImageView.OptListener {
        // A new stroke starts a fresh branch, so undone steps can no longer be redone; undo is
        // enabled only while the view holds at least one step.
        override fun onEraseFinished() {
          historyStack.clear()
          redoBtn.isEnabled = false
          undoBtn.isEnabled = pointStepList.size > 0
        }
      })
    }
  }
  var historyStack = Stack<EraserHistory>()
  /**
   * Passed unchanged to CvHelper.toBlackWhite on every black-white conversion.
   */
  var thresholdValue = 31
  var constantC = 10.0
  private val conversionLock = Any()
  override fun onCreate(savedInstanceState: Bundle?) {
    label = ImageProcessorActivity::class.simpleName
    // Orientation and full screen are set before super.onCreate; the layout then follows rotation,
    // landscape for 90 or 270.
    requestedOrientation = cameraViewModel.getExifOrientation()
    setFullScreen(this)
    super.onCreate(savedInstanceState)
    setContentView(
        if (90 == cameraViewModel.rotation || 270 == cameraViewModel.rotation) R.layout.activity_image_processor_landscape
        else R.layout.activity_image_processor)
    RectangleDrawable.applyBackground(closeBtn, intArrayOf(Color.WHITE), dpToPx(180f))

    RectangleDrawable.applyBackground(saveBtn, intArrayOf(Color.parseColor("#FF734A")), dpToPx(180f))

    RectangleDrawable.applyBackground(eraserBtnSizeLayout, intArrayOf(Color.parseColor("#272727")), dpToPx(10f))

    // With no source mat, only a toast is shown; the activity stays open.
    if (cameraViewModel.dstMat == null) {
      showToastText(this, "无效资源")
    }
  }

  /**
   * Wiring happens here, not in onCreate, because showBitmap reads the measured width and height
   * of imageViewLayout to compute scale.
   */
  override fun onGlobalLayoutComplete(rootView: View) {
    super.onGlobalLayoutComplete(rootView)

    modeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
      RxHelper.subscribe({
        var bitmap: Bitmap? = null
        // The lock serializes conversions, so quick mode switches never create or release mats at
        // the same time.
        synchronized(conversionLock) {
          val mat = when (checkedId) {
            R.id.editModeBlackWhite -> CvHelper.toBlackWhite(cameraViewModel.dstMat!!, thresholdValue, constantC)
            R.id.editModeColor -> {
              cameraViewModel.dstMat!!
            }
            else -> null
          } ?: throw RxErrorThrowable("mat is null")
          // Bitmap width is the mat's column count and height its row count.
          bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
          CvHelper.matToBitmap(mat, bitmap)
          // only the black-white mat is created here; dstMat stays in use
          if (R.id.editModeBlackWhite == checkedId) mat.release()
        }
        if (bitmap == null) throw RxErrorThrowable("bitmap is null")
        bitmap!!
      }, RxObserver(Consumer<Bitmap> {
        showBitmap(it)
      }))
    }
    // Checked after the listener is set, so the change runs the conversion for the first bitmap
    // shown.
    modeRadioGroup.check(R.id.editModeBlackWhite)
    eraserView1.setOnClickListener {
      selectEraser(eraserView1, eraserSize1)
    }
    eraserView2.setOnClickListener {
      selectEraser(eraserView2, eraserSize2)
    }
    eraserView3.setOnClickListener {
      selectEraser(eraserView3, eraserSize3)
    }
    // The smallest eraser is selected by default.
    selectEraser(eraserView1, eraserSize1)

    resetBtn.setOnClickListener {
      // Clears both the stroke list and the redo history, so neither button has anything left to
      // act on.
      historyStack.clear()
      redoBtn.isEnabled = false
      undoBtn.isEnabled = false
      imageView.pointStepList.clear()
      imageView.invalidate()
    }
    // Undo moves the newest stroke onto historyStack; clicks within 500 ms are merged.
    ViewClickHelper.bindDebouncedClick(undoBtn, 500) {
      val removeList = imageView.pointStepList.last()
      historyStack.push(removeList)
      redoBtn.isEnabled = true
      imageView.pointStepList.remove(removeList)
      undoBtn.isEnabled = imageView.pointStepList.size > 0
      imageView.invalidate()
    }
    ViewClickHelper.bindDebouncedClick(redoBtn, 500) {
      // Pop returns the most recently undone stroke, so undo twice then redo twice restores the
      // original order.
      val step = historyStack.pop()
      redoBtn.isEnabled = !historyStack.isEmpty()
      imageView.pointStepList.add(step)
      undoBtn.isEnabled = imageView.pointStepList.size > 0
      imageView.invalidate()
    }
    ViewClickHelper.bindDebouncedClick(closeBtn, 1000) {
      finish()
    }

    ViewClickHelper.bindDebouncedClick(saveBtn, 1000) {
      saveImage {
        // The wrong-topic screen that opened the camera takes the images as a sticky event;
        // without one, a new save screen opens with them.
        if (resolveTopicActivityName() != null) {
          EventBusHelper.postSticky(ImgResultHolder(it))
        } else {
          SaveWrongTopicActivity.start(this, JsonConverter.toJsonString(it))
        }
        CameraViewModel.finishCameraFlow()
      }
    }
  }

  private fun saveImage(callback: (ImgProcessorResult) -> Unit) {
    RxHelper.subscribe({
      // Both files go to SystemConst.imageDir, named with a bw_ or color_ prefix and the current
      // time in milliseconds.
      val bwImgUrl = "${SystemConst.imageDir}/bw_${System.currentTimeMillis()}.jpg"
      val oriCropImgUrl = "${SystemConst.imageDir}/color_${System.currentTimeMillis()}.jpg"
      val result = ImgProcessorResult(bwImgUrl, oriCropImgUrl)

      val canvas = Canvas(bitmap!!)
      val paint = Paint(imageView.eraserPaint)
      // eraser paths are in view coordinates; scale them back to the bitmap
      imageView.pointStepList.forEach {
        // Example: a 2000 px wide bitmap shown at 1000 px gives scale 0.5, so an 8 px stroke
        // becomes 16 px and a point at (100, 40) maps to (200, 80).
        paint.strokeWidth = it.width / scale
        val matrix = Matrix()
        matrix.postScale(1 / scale, 1 / scale)
        // transform() writes into a separate path, so each step's stored path keeps view coordinates.
        val path = Path()
        it.path!!.transform(matrix, path)
        canvas.drawPath(path, paint)
      }
      val mat = Mat()
      // The edited bitmap is written to bwImgUrl whichever mode is shown, while the color file is
      // always the unedited dstMat.
      CvHelper.bitmapToMat(bitmap!!, mat)
      CvHelper.saveMat(mat, result.bwImgUrl)
      mat.release()
      CvHelper.saveMat(cameraViewModel.dstMat, result.oriCropImgUrl)
      result
    }, RxObserver(Consumer<ImgProcessorResult> {
      callback(it)
    }))
  }

  private var selectedEraserView: ImageView? = null

  /**
   * Clears the previous button's highlight unless it is the same view, sets the eraser width, then
   * highlights the chosen button.
   */
  private fun selectEraser(view: ImageView, eraserSize: Float) {
    selectedEraserView?.apply {
      if (this != view) background = null
    }
    selectedEraserView = null
    imageView.setEraserSize(eraserSize)
    RectangleDrawable.applyBackground(view, intArrayOf(Color.parseColor("#070707")), dpToPx(6f))
    selectedEraserView = view
  }

  private fun showBitmap(bitmap: Bitmap) {
    this.bitmap = bitmap
    // The same imageView is removed before being added again, since an Android view can have only
    // one parent.
    imageViewLayout.removeAllViews()
    scale = ProcessorImageView.fitScale(bitmap, imageViewLayout.width.toFloat(), imageViewLayout.height.toFloat())
    // Example: scale 0.5 on a 1080 x 1920 bitmap gives a 540 x 960 view, centered; the sizes are
    // truncated to whole pixels.
    val lay = RelativeLayout.LayoutParams((bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
    lay.addRule(RelativeLayout.CENTER_IN_PARENT)
    imageViewLayout.addView(imageView, lay)
    imageView.setBitmap(bitmap)
  }

  /**
   * Checks the save screen first, then the modify screen; the caller only tests whether the result
   * is null.
   */
  private fun resolveTopicActivityName(): String? {
    return when {
      ActivityStack.findActivity(SaveWrongTopicActivity::class.simpleName!!) != null -> SaveWrongTopicActivity::class.simpleName!!
      ActivityStack.findActivity(ModifyWrongTopicActivity::class.simpleName!!) != null -> ModifyWrongTopicActivity::class.simpleName!!
      else -> null
    }
  }
}
