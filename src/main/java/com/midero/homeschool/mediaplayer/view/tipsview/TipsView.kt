/*
 * Manages the tip overlays shown on top of the player: loading, loading-only, error, network
 * change and not-purchased. Each show method builds its view on the first call, centers it through
 * addTipView, and then makes it visible. Hide methods only set it INVISIBLE, so the same instance
 * is reused. Clicks in the child views pass through NetChangeHandler, ErrorHandler or an anonymous
 * buy listener to the one TipsListener. setTheme must run before the first show call, because
 * addTipView unwraps the stored theme.
 */
package com.midero.homeschool.mediaplayer.view.tipsview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.alivc.player.AliyunErrorCode
import com.midero.homeschool.R
import com.midero.homeschool.mediaplayer.view.AliyunPlayerView
import com.midero.mediaplayer.log.Logger

class TipsView : RelativeLayout, com.midero.homeschool.mediaplayer.view.theme.ThemeAwareView {
	/**
	 * Each tip view stays null until its show method first runs, and stays a child of this layout
	 * afterwards.
	 */
	private var netChangeView: NetChangeView? = null
	private var loadingView: LoadingView? = null
	private var errorView: ErrorView? = null
	private var onlyLoadingView: LoadingView? = null
	private var notPurchaseView: NotPurchaseView? = null
	
	private val netChangeHandler = NetChangeHandler()
	private val errorHandler = ErrorHandler()
	private var tipListener: TipsListener? = null
	/**
	 * Holds the errorType argument of the latest showError call, not its code argument;
	 * hideNetErrorTip compares against it.
	 */
	private var errorCode: Int = 0
	private var theme: AliyunPlayerView.Theme? = null
	
	private var faqFeedbackListener: View.OnClickListener? = null
	
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
	
	/**
	 * Tips are wrap_content and centered, so they stack in the middle of the player. The theme!!
	 * throws if setTheme has not been called yet.
	 */
	private fun addTipView(view: View) {
		val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.CENTER_IN_PARENT)
		this.addView(view, params)
		if (view is com.midero.homeschool.mediaplayer.view.theme.ThemeAwareView) {
			view.setTheme(this.theme!!)
		}
	}
	
	/**
	 * Only hides views; none are removed, so the next show call reuses the same instance.
	 */
	fun hideAllTips() {
		this.hideNetChange()
		this.hideError()
		this.resetState()
		this.hideLoading()
		this.hideOnlyLoading()
		this.hideNotPurchase()
	}
	
	fun resetState() {
	}
	
	/**
	 * The safe call makes this a no-op when the loading view was never created; the same holds for
	 * the other hide methods.
	 */
	fun hideLoading() {
		if (this.loadingView?.visibility == View.VISIBLE) {
			this.loadingView?.visibility = View.INVISIBLE
		}
	}
	
	fun hideError() {
		if (this.errorView?.visibility == View.VISIBLE) {
			this.errorView?.visibility = View.INVISIBLE
		}
	}
	
	fun hideNetChange() {
		if (this.netChangeView?.visibility == View.VISIBLE) {
			this.netChangeView?.visibility = View.INVISIBLE
		}
	}
	
	/**
	 * Hides the error view only for a loading timeout. For example, after
	 * showError(ALIVC_ERROR_LOADING_TIMEOUT.code, …) this hides it, but after any other errorType
	 * the error stays on screen.
	 */
	fun hideNetErrorTip() {
		Logger.debug(TAG, " hideNetErrorTipView errorCode = " + this.errorCode)
		if (this.errorView?.visibility == View.VISIBLE && this.errorCode == AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT.code) {
			this.errorView?.visibility = View.INVISIBLE
		}
	}
	
	fun hideOnlyLoading() {
		if (this.onlyLoadingView?.visibility == View.VISIBLE) {
			this.onlyLoadingView?.visibility = View.INVISIBLE
		}
	}
	
	fun hideNotPurchase() {
		if (this.notPurchaseView?.visibility == View.VISIBLE) {
			this.notPurchaseView?.visibility = View.INVISIBLE
		}
	}
	
	fun isErrorShowing(): Boolean {
		return this.errorView?.visibility == View.VISIBLE
	}
	
	fun showLoading() {
		if (this.loadingView == null) {
			this.loadingView = LoadingView(this.context)
			this.addTipView(this.loadingView!!)
		}
		
		if (this.loadingView?.visibility != View.VISIBLE) {
			this.loadingView?.visibility = View.VISIBLE
		}
	}
	
	/**
	 * Hides the network-change tip first, so the two never overlap. Text and visibility are
	 * refreshed on every call, even when the view already exists.
	 */
	fun showError(errorType: Int, code: Int, errorMsg: String) {
		if (this.errorView == null) {
			this.errorView = ErrorView(this.context)
			this.errorView?.setOnRetryClickListener(this.errorHandler)
			this.addTipView(this.errorView!!)
		}
		this.hideNetChange()
		this.errorCode = errorType
		this.errorView?.setError(errorType, code, errorMsg)
		this.errorView?.visibility = View.VISIBLE
		Log.d(TAG, " errorCode = " + this.errorCode)
	}
	
	fun showNetChange() {
		if (this.netChangeView == null) {
			this.netChangeView = NetChangeView(this.context)
			this.netChangeView?.setOnNetChangeClickListener(this.netChangeHandler)
			this.addTipView(this.netChangeView!!)
		}
		
		// An error on screen takes priority: the net-change view is created but left hidden.
		if (this.errorView?.visibility == View.VISIBLE) {
			return
		}
		this.netChangeView?.visibility = View.VISIBLE
	}
	
	/**
	 * A second LoadingView instance, set up by setOnlyLoading, that is shown and hidden
	 * independently of loadingView.
	 */
	fun showOnlyLoading() {
		if (this.onlyLoadingView == null) {
			this.onlyLoadingView = LoadingView(this.context)
			this.onlyLoadingView?.setOnlyLoading()
			this.addTipView(this.onlyLoadingView!!)
		}
		
		if (this.onlyLoadingView?.visibility != View.VISIBLE) {
			this.onlyLoadingView?.visibility = View.VISIBLE
		}
	}

	fun showNotPurchase() {
		if(this.notPurchaseView == null) {
			notPurchaseView = NotPurchaseView(this.context)
			// Both callbacks unwrap tipListener, so setOnTipClickListener must be called before
			// the user taps buy or cancel.
			notPurchaseView?.setOnBuyClickListener(object:NotPurchaseView.OnBuyActionListener{
				override fun onBuyClick() {
					tipListener!!.onBuyClick()
				}

				override fun onBuy() {
					tipListener!!.onCancelBuy()
				}
			})
			this.addTipView(notPurchaseView!!)
		}
		if (this.notPurchaseView?.visibility != View.VISIBLE) {
			this.notPurchaseView?.visibility = View.VISIBLE
		}
		// Reattached on every call, so a listener set after the first show takes effect on the
		// next show. The layout must contain R.id.alivc_feedback.
		if(faqFeedbackListener != null) {
			notPurchaseView!!.findViewById<View>(R.id.alivc_feedback).setOnClickListener(faqFeedbackListener)
		}
	}

	/**
	 * Makes sure the loading view exists and is visible before its progress is set.
	 */
	fun showLoadingProgress(loadPercent: Int) {
		showLoading()
		this.loadingView?.setProgress(loadPercent)
	}
	
	fun setFaqFeedbackBtnClickListener(listener: OnClickListener) {
		this.faqFeedbackListener = listener
	}
	
	
	fun setOnTipClickListener(listener: TipsListener) {
		this.tipListener = listener
	}
	
	/**
	 * The theme is kept for tips created later and also pushed to every themed child that already
	 * exists.
	 */
	override fun setTheme(theme: AliyunPlayerView.Theme) {
		this.theme = theme
		val childCount = this.childCount
		
		for (i in 0 until childCount) {
			val childAt = this.getChildAt(i)
			if (childAt is com.midero.homeschool.mediaplayer.view.theme.ThemeAwareView) {
				childAt.setTheme(theme)
			}
		}
	}
	
	/**
	 * onBuyClick requires a listener; the play callbacks are silently dropped when none is set.
	 */
	inner class NetChangeHandler : NetChangeView.NetChangeListener {
		
		override fun onBuyClick() {
			tipListener!!.onBuyClick()
		}

		override fun onContinuePlay() {
			if (tipListener != null) {
				tipListener?.onContinuePlay()
			}
		}
		
		
		override fun onStopPlay() {
			if (tipListener != null) {
				tipListener?.onStopPlay()
			}
			
		}
	}
	
	/**
	 * Forwards retry taps from the error view; a buy tap without a listener throws.
	 */
	inner class ErrorHandler: ErrorView.ErrorListener {

		override fun onBuyClick() {
			tipListener!!.onBuyClick()
		}

		//重新播放的回调方法
		override fun onRetryClick() {
			if (tipListener != null) {
				tipListener?.onRetryPlay()
			}
		}
		
	}
	
	interface TipsListener {
		//重新播放的回调方法
		fun onRetryPlay()
		//网络切换后点击继续播放的回调方法
		fun onContinuePlay()
		//网络切换后点击停止播放的回调方法
		fun onStopPlay()

		fun onBuyClick()

		fun onCancelBuy()
	}
	
	companion object {
		private val TAG = TipsView::class.java!!.getSimpleName()
	}
	
}
