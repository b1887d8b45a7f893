/*
 * Loads a page described by a parcelable OpenNewWebPage. start packs the page into the Intent
 * under "__DATA", and onCreate sets the lazily inflated root view and reads the page back. The web
 * setup happens in onGlobalLayoutComplete. It builds the WebViewHelper, hides the loading overlay
 * at full progress and sets the bar title from page title events. It then toggles the header
 * shadow from scroll offsets and finally loads the URL with its headers. Subclasses can supply
 * other web and close views through the open getters.
 */
package com.midero.homeschool.main.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.bindColor
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.main.view.SlidingView

/**
 * Shows a web page inside a sliding board.
 */
open class WebViewSlideActivity : BaseBoardActivity() {
  companion object {
    fun start(activity: Activity, openNewWebPage: WebViewContract.OpenNewWebPage) {
      val intent = Intent(activity, WebViewSlideActivity::class.java)
      intent.putExtra("__DATA", openNewWebPage)
      activity.startActivity(intent)
    }
  }

  /**
   * Assigned only in onGlobalLayoutComplete; a subclass reading it earlier gets
   * UninitializedPropertyAccessException.
   */
  protected lateinit var webViewHelper: WebViewHelper
  private var openNewWebPage: WebViewContract.OpenNewWebPage? = null
  /**
   * Each JvmName renames the generated getter, because getWebView, getCloseView, getRootView and
   * getContentLayout are declared below and would otherwise clash on the JVM.
   */
  @get:JvmName("webViewValue")
  private val webView by bindActivityView<CustomWebView>(R.id.define_sliding_desc_layout)
  @get:JvmName("closeViewValue")
  private val closeView by bindActivityView<View>(R.id.slide_close_view)
  @get:JvmName("contentLayoutValue")
  private val contentLayout by bindActivityView<RelativeLayout>(R.id.define_sliding_content_layout)

  @get:JvmName("rootViewValue")
  private val rootView by lazy {
    LayoutInflater.from(this).inflate(R.layout.activity_slide_board_webview, null, false)
  }

  private val maskColor by bindColor(R.color.transparent_30)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getRootView())
    // The page must be present: onGlobalLayoutComplete asserts it non-null with !! before loading.
    openNewWebPage = intent.getParcelableExtra("__DATA")
    getCloseView().setOnClickListener {
      goBack()
    }
  }

  override fun onGlobalLayoutComplete(view: View) {
    webViewHelper = WebViewHelper(this, getWebView())
    webViewHelper.setPageLoadListener(object : WebViewContract.PageLoadListener() {
      override fun onProgressChanged(newProgress: Int) {
        // Hides the overlay that is made visible right after the load call.
        if (newProgress >= 100) {
          findViewById<ConstraintLayout>(R.id.loadingAnimLayout).visibility = View.GONE
        }
      }

    })

    webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
      override fun setTitleInfo(titleInfo: WebViewContract.WebTitleInfo?) {
        if (titleInfo != null) {
          // handler.post runs the title update on that handler's thread rather than in the
          // callback's own context.
          handler.post {
            val barTitleView = findViewById<TextView>(R.id.barTitleView)
            barTitleView!!.text = titleInfo.title
          }
        }
      }

      override fun onPageFinishedLoad(url: String) {

      }

      override fun onPageStartedLoad(url: String) {

      }

      override fun passDataToApp(type: Int, jsonObject: JsonObject?): String {
        return ""
      }

      override fun setOnResumeRefreshH5(needRefresh: Boolean) {

      }
    })

    // Tapping the root view closes the screen, the same as the close view does.
    getRootView().setOnClickListener { goBack() }

    val sv = findViewById<SlidingView>(R.id.slidingdrawer)
    sv!!.setScrollListener(object : SlidingView.ScrollListener {
      override fun onOpened() {
      }

      override fun onClosed() {

      }

      override fun onContentScroll(offset: Int) {
        // the header shadow is only shown once the content is scrolled
        if (offset == 0) {
          findViewById<View>(R.id.headShadowView)!!.visibility = View.GONE
        } else {
          findViewById<View>(R.id.headShadowView)!!.visibility = View.VISIBLE
        }
      }

      override fun onScroll(position: Int) {

      }

    })
    // Loading starts only after the page-load, UI-event and scroll listeners are attached, so
    // early progress and title callbacks have somewhere to go.
    webViewHelper.loadUrlWithHeaders(openNewWebPage!!.url, openNewWebPage!!.getHeadersMap())
    findViewById<ConstraintLayout>(R.id.loadingAnimLayout).visibility = View.VISIBLE
  }

  /**
   * Open so subclasses can pass a different view to WebViewHelper.
   */
  protected open fun getWebView(): CustomWebView {
    return webView
  }

  protected open fun getCloseView(): View {
    return closeView
  }

  fun getRootView(): View {
    return rootView
  }

  fun getContentLayout(): RelativeLayout {
    return this.contentLayout
  }

}
