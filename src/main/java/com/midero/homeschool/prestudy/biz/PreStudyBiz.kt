/*
 * Fetches the preview data for one learning-list content item and hands it to a callback.
 * getPreviewInfo shows the activity's loading indicator. Inside the work given to
 * RxHelper.subscribe it builds a GET request with two path parameters, parses the response
 * envelope and converts its data into a MathPreStudyBean. The observer passes the bean on success
 * or null on any error, and hiding the loading indicator is left to the listener.
 */
package com.midero.homeschool.prestudy.biz

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.prestudy.bean.MathPreStudyBean
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import xyz.talsadex.netlib.http.HttpMode

object PreStudyBiz {

    fun getPreviewInfo(activity: BaseActivity, learningListId: String?, contentId: String?, listener: ((MathPreStudyBean?) -> Unit)) {
        activity.showLoading()
        RxHelper.subscribe({
            val pathParams = mutableListOf<NameValue<String, String>>()
            // A null id is sent as an empty path value rather than dropping the parameter.
            pathParams.add(NameValue("learningListId", learningListId ?: ""))
            pathParams.add(NameValue("contentId", contentId ?: ""))
            val requester = HttpRequester.RequestBuilder(activity, AppConfig.getPreStudyUrl())
            requester.setPlatform("go-discovery")
            requester.setPathParams(pathParams)
            requester.setMethod(HttpMode.GET)
            val response = requester.send()
            val netEntity = NetResultEntity.parse(response)
            // A null conversion result is thrown as an error, so the listener receives null
            // through the error branch instead of an empty bean through success.
            return@subscribe GsonHelper.fromJsonTree(MathPreStudyBean::class.java, netEntity.data) ?: throw RxErrorThrowable("")
        }, RxObserver({
            listener(it)
        }, {
            listener(null)
        }))
    }

}
