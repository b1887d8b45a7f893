/*
 * Fetches a preview count for the chapter and content currently selected in
 * VipStudyViewModel.SHARE and hands it to a caller-supplied callback. loadNewWordPreviewCount
 * seeds an RxJava stream with one dummy item. It maps that item through NewWordPreviewFetcher on
 * the io scheduler, which makes a blocking GET and parses the response. The result is delivered on
 * the main thread to NewWordPreviewConsumer. Any thrown error, including missing data, goes to
 * ErrorConsumer instead of the callback.
 */
package com.midero.homeschool.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.bean.NewWordPreviewCount
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.util.GsonHelper
import xyz.talsadex.netlib.http.HttpMode

/**
 * 新词预习ViewModel
 *
 */
class NewWordPreviewViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The Disposable returned by subscribe is discarded, so the lint check on unused results is
     * silenced.
     */
    @SuppressLint("CheckResult")
    fun loadNewWordPreviewCount(activity: BaseActivity, complete: (NewWordPreviewCount) -> Unit) {
        val chapter = VipStudyViewModel.SHARE.curSelChapter
        val content = VipStudyViewModel.SHARE.curSelContent
        val chapterId = chapter?.id
        val contentId = content?.id
        // If no chapter or content is selected, or either has a null id, no request is made and
        // complete is never called.
        if (chapterId != null && contentId != null) {
            // just("") emits exactly one item, so the fetcher's map runs once per call, and its
            // input string is ignored.
            io.reactivex.Observable.just("").map(
                NewWordPreviewFetcher(
                    activity,
                    chapterId,
                    contentId
                )
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
            ).subscribe(
                NewWordPreviewConsumer(complete), ErrorConsumer
            )

        }

    }

    private class NewWordPreviewConsumer(private val complete: (newWordPreviewCount: NewWordPreviewCount) -> Unit) :
        io.reactivex.functions.Consumer<NewWordPreviewCount?> {
        /**
         * A null value is dropped silently rather than forwarded to complete.
         */
        override fun accept(it: NewWordPreviewCount?) {
            if (it != null) {
                complete(it)
            }
        }
    }

    private object ErrorConsumer : io.reactivex.functions.Consumer<Throwable?> {
        override fun accept(t: Throwable?) {

        }
    }

    private class NewWordPreviewFetcher(
        private val activity: BaseActivity,
        private val chapterId: String,
        private val contentId: String
    ) :
        io.reactivex.functions.Function<String, NewWordPreviewCount> {

        /**
         * Runs on an io thread, where send can block without stalling the UI. The two ids are sent
         * as learningListId and contentId path parameters.
         */
        override fun apply(it: String): NewWordPreviewCount {
            val requester = HttpRequester.RequestBuilder(activity, AppConfig.apiBaseUrl())
            requester.setPlatform("go-discovery")
            requester.setMethod(HttpMode.GET)
            requester.setPathParams(
                listOf(
                    NameValue("learningListId", chapterId),
                    NameValue("contentId", contentId)
                )
            )
            val result = requester.send()
            val entity = NetResultEntity.parse(result)
            // A null parse result is turned into an exception so that it takes the error path of
            // the stream.
            return GsonHelper.fromJsonTree(NewWordPreviewCount::class.java, entity.data)
                ?: throw RxErrorThrowable("data is null ")

        }


    }
}
