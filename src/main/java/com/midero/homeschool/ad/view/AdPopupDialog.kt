/*
 * Shows one pop-up ad full screen; `setAdBean` supplies the ad before the dialog is shown. Each
 * resume loads the ad image and raises today's show counter for the current user. Tapping the
 * image marks that user and ad as read, opens the ad and dismisses the dialog. The close button or
 * the back key raises a per-user, per-ad close counter instead. All of these values live in the
 * "AD_USER_DATA" preferences, keyed by user id (empty when no user) and ad id.
 */
package com.midero.homeschool.ad.view

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.ad.ADHelper
import com.midero.homeschool.ad.bean.ADBean
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import kotlinx.android.synthetic.main.popup_ad_layout.*

class AdPopupDialog : DialogFragment() {
    private var adBean: ADBean? = null
    private var userInfo: UserInfo? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0xffffff))
        // Filling the window in both directions makes the dialog cover the whole screen. It is
        // done here because the dialog's window exists by this point.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.popup_ad_layout, container, false)
        userInfo = UserBiz.instance.getCurrentUserInfo()
        // This is requested before the dialog receives its content view, because window features
        // cannot be requested after that.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps do not cancel, so the dialog can only be left through the back key, the
        // close button or the image, and each of those records its event.
        dialog?.setCanceledOnTouchOutside(false)

        // The back key is consumed: it counts as a close, and returning true keeps the dialog's
        // own cancel handling from running.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                recordCloseCount()
                dismiss()
                return@OnKeyListener true
            }
            false
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        // `onResume` runs every time the dialog returns to the foreground, so the image reload and
        // the show count happen on each resume, not once per dialog.
        ADHelper.loadAdImage(adBean, ivPopupAd)
        recordPopupShowCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivPopupAd.setOnClickListener {
            recordAdRead()
            ADHelper.openAd(activity as BaseActivity, adBean)
            dismiss()
        }
        ivClose.setOnClickListener {
            recordCloseCount()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getAdBean(): ADBean? {
        return adBean
    }

    // Call this before the dialog resumes. With a null bean the read and close records return
    // early, but the show count still goes up.
    fun setAdBean(bean: ADBean?) {
        adBean = bean
    }

    private fun recordAdRead() {
        if (adBean == null) {
            return
        }
        // For example, user "42" and ad id 7 give "ad_pop_read_42_7"; with no user the key is
        // "ad_pop_read__7".
        val sKey = String.format("ad_pop_read_%1\$s_%2\$s", userInfo?.userId ?: "", adBean!!.id)
        SharedPrefsUtil.putValue(activity as BaseActivity, sKey, true, "AD_USER_DATA")
    }

    private fun recordCloseCount() {
        if (adBean == null) {
            return
        }
        val sKey = String.format("ad_pop_close_times_%1\$s_%2\$s", userInfo?.userId ?: "", adBean!!.id)
        // A missing key starts at 0, so the first close stores 1; a stored 2 becomes 3.
        var times = SharedPrefsUtil.getValue(activity as BaseActivity, sKey, 0, "AD_USER_DATA")
        times++
        SharedPrefsUtil.putValue(activity as BaseActivity, sKey, times, "AD_USER_DATA")
    }

    private fun recordPopupShowCount() {
        // Unlike the read and close keys, this counter is per user only, not per ad, and it does
        // not check `adBean`.
        val times = ADHelper.getPopShowTimesToday(activity as BaseActivity, userInfo?.userId?:"") + 1
        ADHelper.setPopShowTimes(activity as BaseActivity, userInfo?.userId?:"", times)
    }
}
