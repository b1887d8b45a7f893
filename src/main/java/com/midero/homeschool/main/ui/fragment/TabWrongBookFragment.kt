/*
 * Tab that shows the wrong-book web page and bridges it to native screens. createView inflates the
 * layout and makes a WebViewHelper for that view's WebView. Once layout completes, the fragment
 * sets up pull-to-refresh and the loading animation, installs the handler for page events and only
 * then loads the page. Page event codes open search, scanner, camera or book-list screens, end a
 * refresh or change the grade. Base data goes back to the page on every resume and after each
 * grade change.
 */
package com.midero.homeschool.main.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.google.gson.JsonObject
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.discovery.ui.activity.OftenUseBookListActivity
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.main.bean.WebBaseData
import com.midero.homeschool.main.holder.IndexedIntHolder
import com.midero.homeschool.main.ui.activity.SearchBookAct
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.qrcode.ui.activity.ScannerActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.SelectDialogHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.PullRefreshView
import com.midero.homeschool.view.SelectDialogView
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.view.BaseRecyclerView

class TabWrongBookFragment: BaseTabFragment() {
    init {
        // Tab position 4; the same number goes out with grade changes posted from this tab.
        tabIndex = 4
    }
    val pullRefreshView: PullRefreshView by bindView(R.id.pullRefreshView)
    val pullAnimView: LottieAnimationView by bindView(R.id.pullAnimView)
    val webView: CustomWebView by bindView(R.id.webView)

    override fun onReady(savedInstanceState: Bundle?) {
        super.onReady(savedInstanceState)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_tab_wrong_book, container, false)
        // This must happen before onResume and onGlobalLayoutComplete, which use the lateinit
        // helper and would throw if it were unset.
        webViewHelper = WebViewHelper(baseActivity, webView)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Sends event 60 with freshly generated base data on each resume, so the page sees current
        // values after returning from another screen.
        webViewHelper.callbackToJs(60, JsonConverter.toJsonString(WebBaseData.generate(baseActivity), true))
    }

    override fun onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete()
        // Observes the view's lifecycle, so a view made again does not leave its old WebView behind.
        viewLifecycleOwner.lifecycle.addObserver(webView)
        // Dragging is off. The view returns to its place only when the page sends event 64.
        pullRefreshView.setCanDrag(false)
        pullAnimView.setRepeatCount(LottieDrawable.INFINITE)

        // Loads the looping loading animation from assets in the background. It is set on the view
        // but not started here.
        LottieCompositionFactory.fromAsset(requireContext(), "AeAnimation/LoadingHula.json").addListener(LottieListener<LottieComposition> {
            pullAnimView.setComposition(it!!)
        })

        // Installed before loadUrl below, so events sent during the page's first load can reach
        // this handler.
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun passDataToApp(eventCode: Int, json: JsonObject?): String {
                when (eventCode) {
                    // Page asks to end the pull-to-refresh gesture
                    64 -> {
                        // Posted with zero delay, so the reset runs on the handler's thread and
                        // not inside the bridge call.
                        handler.postDelayed({
                            pullRefreshView.resetPosition()
                        }, 0)
                    }
                    110 -> {
                        SearchBookAct.start(baseActivity)
                    }
                    111 -> {
                        ScannerActivity.launch(baseActivity)
                    }
                    112 -> {
                        CameraActivity.start(baseActivity)
                    }
                    // Let the user pick a new grade
                    113 -> {
                        val userInfo = UserBiz.instance().currentUserInfo
                        // The dialog starts at the current user's grade, or at 1 when there is no
                        // user info.
                        SelectDialogHelper
                            .showGradeDialog(baseActivity, userInfo?.grade
                                    ?: 1, object : SelectDialogView.SelectListener {
                                override fun onOptionSelected(option: BaseRecyclerView.TripleHolder<String, Boolean>?) {
                                    // With no option or no position this throws
                                    // NullPointerException, and nothing below runs.
                                    val gradeType = option?.position ?: throw NullPointerException()

                                    baseActivity.showLoading()
                                    // Loading stays visible until the update calls back.
                                    // Subscribers then get IndexedIntHolder(grade, 4), and the
                                    // page gets event 50 with regenerated base data.
                                    UserBiz.instance().modifyUserGrade(baseActivity, gradeType) {
                                        baseActivity.hideLoading()
                                        EventBusHelper.post(IndexedIntHolder(gradeType, 4))
                                        webViewHelper.callbackToJs(50, JsonConverter.toJsonString(WebBaseData.generate(baseActivity), true))
                                    }
                                }

                                override fun onOptionsSelected(options: java.util.ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>) {
                                }
                            })
                    }
                    114 -> {
                        OftenUseBookListActivity.start(baseActivity)
                    }
                    else -> {
                    }
                }
                // Every event, handled or not, answers the page with an empty string.
                return ""
            }
        })
        // Loaded last, once the refresh view, animation and event handler are set up.
        webView.loadUrl(AppConfig.wrongBookUrl())
    }

    /**
     * A user info change needs no action here, because the page gets fresh base data on each
     * resume.
     */
    override fun onUserInfoChanged(userInfo: UserInfo?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Made for each view in createView, so a page the pager attaches again acts on its new webView.
     */
    private lateinit var webViewHelper: WebViewHelper
}
