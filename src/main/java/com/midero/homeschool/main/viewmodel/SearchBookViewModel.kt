package com.midero.homeschool.main.viewmodel

import android.app.Application
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchBean
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchItemBean
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.AdmireTextView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import xyz.talsadex.netlib.http.HttpMode

class SearchBookViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Shared by all instances through the companion; nothing in this class reads or writes it.
         */
        var searchKey: String? = null
        //未搜索到内容的提示
        fun setNotFoundHint(targetView: TextView) {
            val context = targetView.getContext()
            val color = context.getResources().getColor(R.color.colorAccent)
            val originalStr = context.getResources().getString(R.string.search_not_found_hint_str)
            val text = StringBuilder(originalStr)
            val spanStr = SpannableString(text)
            // The span covers four characters starting seven from the end; for a 20-character hint
            // that is 13 to 17. The hint string must be at least seven characters long for these
            // bounds to be valid.
            val start = text.length - 7
            val end = start + 4
            spanStr.setSpan(AdmireTextView.ColorClickableSpan(color, SearchLinkClickListener()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            targetView.setText(spanStr)
            // Without LinkMovementMethod, taps would never reach the clickable span's listener.
            targetView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Opens the customer-service centre with fixed arguments, whatever the search key was.
         */
        class SearchLinkClickListener : AdmireTextView.ColorClickableSpan.OnSpanClickListener {
            override fun onClick(widget: View) {
                val context = widget.getContext()
                QiyuCSBiz.toCustomerServiceCentre(context, "", "搜索", "商品搜索")
            }
        }

        /**
         * Matching is case-sensitive and matches do not overlap: "banana" with "ana" colours only
         * index 1, and "aaaa" with "aa" colours 0 and 2. If either input is empty, an unstyled
         * copy is returned.
         */
        fun highlightKeyword(oriStr: CharSequence, keyWord: String?, color: Int): SpannableString {
            if (TextUtils.isEmpty(oriStr) || TextUtils.isEmpty(keyWord)) {
                return SpannableString(oriStr)
            }
            val spannableString: SpannableString
            val keyWordLength = if (keyWord != null) keyWord.length else 0
            val k = ArrayList<Int>() // k用来存储每次出现关键字的位置
            var startPos = 0
            while (true) {
                val str = oriStr.toString()
                val index = str.indexOf(keyWord ?: throw NullPointerException(), startPos, false) // 遍历整个string
                if (index >= 0) {
                    k.add(index)
                    // Skipping past the whole match is what keeps matches from overlapping.
                    startPos = index + keyWordLength
                    continue
                }
                break
            }
            spannableString = SpannableString(oriStr)

            // Each match gets a new span object; setting one span object again would move it
            // rather than add a second.
            for (i in k) { // 词条循环
                val foregroundColorSpan = ForegroundColorSpan(color)
                spannableString.setSpan(foregroundColorSpan, i, i + keyWordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 设置前景色
            }
            return spannableString
        }
    }

    /**
     * Adapts the Kotlin callback to an Rx Consumer for subscribe.
     */
    private class SearchResultConsumer(
            private val complete: (bookList: ArrayList<OnlineBookSearchItemBean>) -> Unit
    ) : Consumer<ArrayList<OnlineBookSearchItemBean>> {

        override fun accept(t: ArrayList<OnlineBookSearchItemBean>) {
            this.complete(t)
        }
    }

    /**
     * A stateless mapper shared through a single instance.
     */
    private class SearchItemBuilder private constructor() : Function<ArrayList<OnlineBookSearchBean>, ArrayList<OnlineBookSearchItemBean>> {
        companion object {
            val instance = SearchItemBuilder()
        }

        override fun apply(t: ArrayList<OnlineBookSearchBean>): ArrayList<OnlineBookSearchItemBean> {
            return buildSearchItems(t)
        }

        /**
         * Example: category A with count 5 and three books, and category B with no books, give a
         * title for A, three book rows, a "more" row holding 5, and a footer. B is skipped. The
         * "more" row depends on count, not on list length, and null book entries are dropped.
         */
        fun buildSearchItems(books: ArrayList<OnlineBookSearchBean>): ArrayList<OnlineBookSearchItemBean> {
            val onlineBooks = ArrayList<OnlineBookSearchItemBean>()
            var oldLength = 0
            for (oneCategory in books) {
                val onlineBookListLength = oneCategory.onlineBookListSize()
                if (onlineBookListLength == 0) continue
                val title = OnlineBookSearchItemBean()
                title.type = OnlineBookSearchItemBean.ITEM_TYPE_TITLE
                title.categoryId = oneCategory.categoryId
                title.categoryName = oneCategory.categoryName
                onlineBooks.add(title)
                for (onlineBook in oneCategory.onlineBookList ?: throw NullPointerException()) {
                    if (onlineBook == null) continue
                    val book = OnlineBookSearchItemBean()
                    book.type = OnlineBookSearchItemBean.ITEM_TYPE_BOOK
                    book.onlineBookBean = onlineBook
                    book.categoryId = oneCategory.categoryId
                    book.categoryName = oneCategory.categoryName
                    onlineBooks.add(book)
                }
                if (oneCategory.count > 3) { // 如果这类数量超过3本，那么显示更多
                    val moreInfo = OnlineBookSearchItemBean()
                    moreInfo.type = OnlineBookSearchItemBean.ITEM_TYPE_MORE_INFO
                    moreInfo.count = oneCategory.count
                    moreInfo.categoryId = oneCategory.categoryId
                    moreInfo.categoryName = oneCategory.categoryName
                    onlineBooks.add(moreInfo)
                }
            }
            // oldLength stays 0, so a footer is added whenever any row was built; empty results
            // return an empty list.
            if (onlineBooks.size > oldLength) { // 如果长度为0说明无搜索结果，可以忽略
                val footer = OnlineBookSearchItemBean()
                footer.type = OnlineBookSearchItemBean.ITEM_TYPE_FOOTERINFO
                onlineBooks.add(footer)
            }
            return onlineBooks
        }
    }

    /**
     * apply ignores its argument and sends the constructor's key; searchBooks passes the same key
     * to both. send() blocks the calling thread.
     */
    private class SearchRequest(private val key: String,
                                private val activity: BaseActivity) : Function<String, ArrayList<OnlineBookSearchBean>> {
        override fun apply(t: String): ArrayList<OnlineBookSearchBean> {
            return requestSearchResults(t)
        }

        private fun requestSearchResults(query: String): ArrayList<OnlineBookSearchBean> {
            val param = ArrayList<NameValue<String, String>>()
            param.add(NameValue("key", key))
            val requester = HttpRequester.RequestBuilder(activity,
                    AppConfig.discoveryUrl)
            requester.setParameters(param)
            requester.setMethod(HttpMode.GET)
            requester.setPlatform("discovery")
            val response = requester.send()
            val request = NetResultEntity.parse(response)
            val searchBooks = GsonHelper.fromJsonFieldList<OnlineBookSearchBean>("info",
                    request.dataAsString, SearchResultListType())
            // An unparseable "info" list yields an empty list, which later becomes an empty result
            // with no footer.
            return searchBooks ?: ArrayList()
        }

        /**
         * The TypeToken subclass keeps the generic list type at runtime so Gson can rebuild the
         * elements.
         */
        class SearchResultListType : TypeToken<ArrayList<OnlineBookSearchBean>>()
    }

    /**
     * subscribeOn(io) keeps the blocking request off the main thread, and observeOn delivers
     * complete on it.
     */
    fun searchBooks(activity: BaseActivity, key: String, complete: (books: ArrayList<OnlineBookSearchItemBean>) -> Unit) {
        Observable.just(key)
                .map(SearchRequest(key, activity))
                .map(SearchItemBuilder.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchResultConsumer(complete), Consumer<Throwable> { it.printStackTrace() })
    }
}
