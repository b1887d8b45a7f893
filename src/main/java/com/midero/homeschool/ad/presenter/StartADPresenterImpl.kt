/*
 * Picks one start ad from a JSON list cached in shared preferences and drives one of two views
 * with it. On the AdPopupView path, attachView wires the clicks and loadCachedAD reads the
 * "AD_USER_DATA" store, filters, picks, loads the image and counts a show; showStartAD then pops
 * the ad up only if one was picked and the user is logged in. On the StartADView path, setView
 * comes first, then loadStartAD reads the "AD_DATA" store and sets the image and skip button, and
 * checkADShow starts the countdown or moves on. Both paths write the shared selectedAD, so the
 * last load decides.
 */
package com.midero.homeschool.ad.presenter

import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.ad.ADHelper
import com.midero.homeschool.ad.view.AdPopupView
import com.midero.homeschool.ad.view.StartADView
import com.midero.homeschool.ad.bean.ADBean
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.log.LogUtil
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.PreferenceUtil

class StartADPresenterImpl(private val activity: Activity) : StartADPresenter {
    /**
     * Set only by attachView, so attachView must run before loadCachedAD, showStartAD or any click
     * handler, or this lateinit access throws.
     */
    lateinit var startADView: AdPopupView
    private var selectedAD: ADBean? = null

    override fun attachView(startADView: AdPopupView) {
        this.startADView = startADView
        initViewClickEvents()
    }

    override fun loadCachedAD() {
        val value = PreferenceUtil.SharedPrefsUtil.getValue(activity, "ad_start_data", "", "AD_USER_DATA")
        if (TextUtils.isEmpty(value)) return
        // A list that filterADs turns into null ends the load here, leaving selectedAD and the
        // popup untouched.
        val adBeans = filterADs(GsonHelper.fromJsonList<ADBean>(value, object : TypeToken<ArrayList<ADBean>>() {})) ?: return
        selectedAD = ADHelper.pickByLevel(adBeans)
        selectedAD?.apply {
            startADView.bindViews()
            LogUtil.d("筛选过后的广告：${id!!}")
            ADHelper.loadAdImage(this, startADView.getPopupImage())
            ADHelper.increaseStartShowTimes(activity, this)
        } ?: startADView.apply {
            dismissPopup()
            initViews()
        }
    }

    private var j5View: StartADView? = null

    override fun setView(view: StartADView) {
        j5View = view
    }

    override fun loadStartAD() {
        // J5's MainActivity keeps the start ads in "AD_DATA"
        val value = PreferenceUtil.SharedPrefsUtil.getValue(activity, "ad_start_data", "", "AD_DATA")
        // Unlike loadCachedAD, a missing value still goes through pickByLevel, with null.
        val adBeans = if (TextUtils.isEmpty(value)) null
        else filterADs(GsonHelper.fromJsonList<ADBean>(value, object : TypeToken<ArrayList<ADBean>>() {}))
        selectedAD = ADHelper.pickByLevel(adBeans)
        // The ad is selected even when no view is set; only the view setup is skipped.
        val view = j5View ?: return
        selectedAD?.adImgUrl?.let { view.getADView().setImage(it) }
        view.getSkipView().setOnClickListener {
            view.cancelCountDownTimer()
            view.nextStep()
        }
    }

    override fun checkADShow() {
        val view = j5View ?: return
        val ad = selectedAD
        if (ad != null) {
            // This path counts a show when the ad is displayed, while loadCachedAD counts it at
            // load time.
            ADHelper.increaseStartShowTimes(activity, ad)
            view.showStartADUI()
            view.startCountDownTimer()
        } else {
            view.hideStartADUI()
            view.nextStep()
        }
    }

    /**
     * Mutates and returns the same list, dropping ads outside their time range or over their
     * start-show limit. Null or empty input gives null, but a list whose entries are all removed
     * comes back empty, not null.
     */
    private fun filterADs(adlist: ArrayList<ADBean>?): ArrayList<ADBean>? {
        if (null == adlist || adlist.size == 0) return null
        ADHelper.resetStartShowTimes(activity, adlist)
        // Removing through the iterator avoids the ConcurrentModificationException that removal
        // inside a for-each loop would throw.
        val iterator = adlist.iterator()
        while (iterator.hasNext()) {
            val ad = iterator.next()
            if (!ADHelper.isInTimeRange(ad) || !ADHelper.shouldShowStart(activity, ad)) {
                iterator.remove()
            }
        }
        return adlist
    }

    override fun showStartAD() {
        if (null != selectedAD && UserBiz.getInstance().isLoggedIn) {
            startADView.showPopup()
        } else {
            startADView.setListeners()
        }
    }

    private fun initViewClickEvents() {
        ViewClickHelper.bindClick(startADView.getPopupImage()) {
            // Throws ClassCastException unless the activity is a BaseActivity, and finishes the
            // activity even when no ad was selected.
            ADHelper.openAd(activity as BaseActivity, selectedAD)
            if (selectedAD != null) startADView.initViews()
            activity.finish()
        }
        // Closing leaves the view in the same state as showStartAD's no-ad branch.
        ViewClickHelper.bindClick(startADView.getCloseText()) {
            startADView.initViews()
            startADView.setListeners()
        }
    }
}
