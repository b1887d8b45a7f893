/*
 * Redeems a membership code. Each public method names a type and calls redeem, which shows the
 * loading view, sends the code and type as a JSON body to the VIP code address through RxHelper,
 * and parses the reply into a NetResultEntity. Both observer paths hide the loading view first.
 * Success refreshes the VIP status and opens the card dialog; failure toasts the server's message
 * or the exception's message.
 */
package com.midero.homeschool.user.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.fragment.VipGetCardDialogFragment
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.JsonConverter

/**
 * 兑换会员码: a learning card (16 characters) or a gift pack (12 characters). On success the VIP
 * status is fetched again and the card won is shown; otherwise the server's message is shown.
 */
class VipCodeViewModel(application: Application) : AndroidViewModel(application) {

    fun redeemCardCode(activity: BaseActivity, code: String) = redeem(activity, code, "card")

    fun redeemSpreeCode(activity: BaseActivity, code: String) = redeem(activity, code, "spree")

    /**
     * Sends the same "card" type as redeemCardCode, so the two calls make identical requests.
     */
    fun exchangeVipCode(activity: BaseActivity, code: String) = redeem(activity, code, "card")

    private fun redeem(activity: BaseActivity, code: String, type: String) {
        activity.showLoading()
        RxHelper.subscribe({
            val body = JsonObject()
            body.addProperty("code", code)
            body.addProperty("type", type)
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.vipCodeUrl())
            builder.setPlatform("go-discovery")
            builder.setMethod(3)
            builder.setJson(body.toString())
            NetResultEntity.parse(builder.send())
        }, RxObserver({ entity: NetResultEntity ->
            activity.hideLoading()
            if (entity.isSuccess()) {
                UserBiz.instance.fetchVipStatus(activity)
                val content = VipGetCardDialogFragment.CardContent()
                // imageUrl stays null when the reply carries no data; otherwise it is the "image"
                // value, or "" when that key is absent.
                content.imageUrl = entity.data?.asJsonObject?.let { JsonConverter.getJsonValue(it, "image", "") }
                VipGetCardDialogFragment.show(activity, content)
            } else {
                showToastText(activity, entity.getErrorMessage())
            }
        }, { error: Throwable ->
            activity.hideLoading()
            // A null exception message shows no toast, since showToastText returns early on null
            // or empty text.
            showToastText(activity, error.message)
        }))
    }
}
