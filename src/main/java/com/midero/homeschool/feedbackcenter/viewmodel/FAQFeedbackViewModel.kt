/*
 * Runs the feedback center's network work as RxJava pipelines that do their requests on the io
 * scheduler and call back on the main thread. Fetching labels is a two-step chain: first it may
 * fill product name, grades and subject into the FAQPreBean, and then it queries labels using
 * those same fields. Committing sends one POST with the feedback fields and hands the parsed
 * result back. The companion closes the feedback activities that are still on the app's activity
 * stack.
 */
package com.midero.homeschool.feedbackcenter.viewmodel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.App
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackActivity
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackEditActivity
import com.midero.homeschool.feedbackcenter.bean.FAQCommitBean
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.feedbackcenter.bean.FAQProductInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.GsonHelper
import xyz.talsadex.netlib.http.HttpMode

class FAQFeedbackViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * ProductInfoMapper must run before LabelFetchMapper because it changes preBean in place, and
     * the label query reads the grades and subjectType it sets. Because of onErrorReturnItem, a
     * failure in either request still reaches complete, but with an empty list.
     */
    @SuppressLint("CheckResult")
    fun fetchLabels(
        preBean: FAQPreBean,
        complete: (ArrayList<FAQLabelBean>) -> Unit
    ) {
        val app = getApplication<App>()
        Observable.just(preBean)
            .map(ProductInfoMapper(app))
            .map(LabelFetchMapper(app))
            .onErrorReturnItem(ArrayList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LabelsCallback(complete), PreErrorIgnorer)
    }

    /**
     * This chain has no error fallback, so if the request or parsing throws, complete is never
     * called and the error is dropped by CommitErrorIgnorer.
     */
    @SuppressLint("CheckResult")
    fun commitFeedback(
        commitBean: FAQCommitBean,
        complete: (NetResultEntity) -> Unit
    ) {
        val app = getApplication<App>()
        Observable.just(commitBean)
            .map(CommitMapper(commitBean, app))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommitCallback(complete), CommitErrorIgnorer)
    }

    /**
     * Sends a GET with input_type, show_type, subject_type and grades, sending null subject or
     * grades as empty strings. It reads the "labels" field straight from the raw body text, and a
     * null parse result becomes an empty list.
     */
    private class LabelFetchMapper(private val app: App) :
        Function<FAQPreBean, ArrayList<FAQLabelBean>> {
        override fun apply(preBean: FAQPreBean): ArrayList<FAQLabelBean> {
            val request = HttpRequester.RequestBuilder(app, AppConfig.feedbackLabelsUrl())
            request.setPlatform("appapi")
            request.setParameters(listOf(
                NameValue("input_type", preBean.inputType.toString()),
                NameValue("show_type", preBean.showType.toString()),
                NameValue("subject_type", preBean.subjectType ?: ""),
                NameValue("grades", preBean.grades ?: "")))
            request.setMethod(HttpMode.GET)
            val response = request.send()
            val result = response.getBodyText()
            return GsonHelper.fromJsonFieldList(
                "labels", result,
                object : TypeToken<ArrayList<FAQLabelBean>>() {}) ?: ArrayList()
        }
    }

    /**
     * Returns the same instance it was given, after changing it in place.
     */
    private class ProductInfoMapper(private val app: App) : Function<FAQPreBean, FAQPreBean> {
        override fun apply(preBean: FAQPreBean): FAQPreBean {
            fillProductInfo(preBean)
            return preBean
        }

        private fun fillProductInfo(faqPreBean: FAQPreBean): FAQPreBean {
            // The request happens only when needGetProductInfo says so; otherwise the bean goes on
            // unchanged.
            if (faqPreBean.needGetProductInfo()) {
                val request = HttpRequester.RequestBuilder(app, AppConfig.productInfoUrl())
                request.setPlatform("discovery")
                request.setParameters(listOf(NameValue("salesPackType", faqPreBean.salesPackType ?: "")))
                // The product id goes into the URL path, while salesPackType goes in as a query
                // parameter.
                request.setPathParams(listOf(NameValue("id", faqPreBean.productId ?: "")))
                request.setMethod(HttpMode.GET)

                val response = request.send()
                val result = NetResultEntity.parse(response)
                // The product JSON is taken from the data part of the parsed response, not from
                // the whole body.
                val jsonString = result.getDataAsString()
                val productInfo = GsonHelper.fromJson2(FAQProductInfo::class.java, jsonString)
                // If parsing gives null, the three fields keep their old values. If product or
                // basicInfo is missing, all three fields are set to null.
                if (productInfo != null) {
                    faqPreBean.productName = productInfo.product?.basicInfo?.title
                    faqPreBean.grades = productInfo.product?.basicInfo?.gradeString
                    faqPreBean.subjectType = productInfo.product?.basicInfo?.subjectStr
                }
            }
            return faqPreBean
        }
    }

    /**
     * Builds the request from the commitBean passed to the constructor and ignores the emitted
     * bean. In commitFeedback these are the same object.
     */
    private class CommitMapper(private val commitBean: FAQCommitBean, private val app: App) :
        Function<FAQCommitBean, NetResultEntity> {
        override fun apply(bean: FAQCommitBean): NetResultEntity {
            val parameters = ArrayList<NameValue<String, String>>()
            // Every field except metadata is always sent, and null values go out as empty strings.
            run {
                parameters.add(NameValue("product_id", commitBean.product_id ?: ""))
                parameters.add(NameValue("product_name", commitBean.product_name ?: ""))
                parameters.add(NameValue("label_id", commitBean.label_id ?: ""))
                parameters.add(NameValue("input_type", commitBean.input_type ?: ""))
                parameters.add(NameValue("device", commitBean.device ?: ""))
                parameters.add(NameValue("topic_id", commitBean.topic_id ?: ""))
                parameters.add(NameValue("account", commitBean.account ?: ""))
                parameters.add(NameValue("account_id", commitBean.account_id ?: ""))
                parameters.add(NameValue("cell_name", commitBean.cell_name ?: ""))
                parameters.add(NameValue("topic_number", commitBean.topic_number ?: ""))
                parameters.add(
                    NameValue("input_image_key", commitBean.input_image_key ?: ""))
                parameters.add(NameValue("input_image", commitBean.input_image ?: ""))
                parameters.add(NameValue("input_text", commitBean.input_text ?: ""))
                parameters.add(NameValue("input_contact", commitBean.input_contact ?: ""))
                // Metadata is added only when it is non-empty, so the server receives no metadata
                // key at all in that case.
                if (!TextUtils.isEmpty(commitBean.metadata)) {
                    parameters.add(NameValue("metadata", commitBean.metadata ?: ""))
                }
            }
            val request = HttpRequester.RequestBuilder(app, AppConfig.feedbackCommitUrl())
            request.setPlatform("appapi")
            request.setParameters(parameters)
            request.setMethod(HttpMode.POST)
            // The whole response is parsed into a NetResultEntity, so the caller inspects success
            // or failure in that result.
            return NetResultEntity.parse(request.send())
        }
    }

    /**
     * Wraps the Kotlin callback as an RxJava Consumer so the subscribe call can take it.
     */
    private class LabelsCallback(private val complete: (ArrayList<FAQLabelBean>) -> Unit) :
        Consumer<ArrayList<FAQLabelBean>> {
        override fun accept(labels: ArrayList<FAQLabelBean>) {
            complete(labels)
        }
    }

    private class CommitCallback(private val complete: (NetResultEntity) -> Unit) :
        Consumer<NetResultEntity> {
        override fun accept(result: NetResultEntity) {
            complete(result)
        }
    }

    /**
     * Receives errors and does nothing, so nothing is logged or reported.
     */
    private object PreErrorIgnorer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
        }
    }

    private object CommitErrorIgnorer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
        }
    }

    companion object {
        /**
         * 关闭所有反馈中心相关Activity
         */
        fun finishFeedbackActivities() {
            // Walks the shared activity stack and finishes only the two feedback activity types,
            // leaving every other activity alone.
            val stack = ActivityStack.activityStack
            if (stack.isEmpty()) return
            val iterator = stack.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item is FAQFeedbackEditActivity || item is FAQFeedbackActivity) {
                    // Removing through the iterator rather than the stack avoids a
                    // ConcurrentModificationException during the loop. The entry is removed before
                    // finish is called.
                    iterator.remove()
                    item.finish()
                }
            }
        }
    }
}
