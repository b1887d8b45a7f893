/*
 * Defines the contract between a WebView page and the app: callback types for load progress and
 * page events, a bridge whose @JavascriptInterface methods page script calls, and Gson-mapped data
 * classes for messages from the page. Script calls land on BridgeOfH5AndApp, which forwards them
 * to an IEventHandler. OpenNewWebPage is also Parcelable, so a request to open another page can be
 * passed between components; its parcel write and read orders must match field by field.
 */
package com.midero.homeschool.main.webengine

import android.os.Parcel
import android.os.Parcelable
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.midero.homeschool.BaseFragment

@Keep
class WebViewContract {

    /**
     * Both callbacks are no-op defaults, so a subclass overrides only the ones it needs.
     */
    @Keep
    abstract class PageLoadListener {
        open fun onProgressChanged(i: Int) {}

        open fun onReceivedTitle(str: String) {}
    }

    /**
     * Only passDataToApp must be implemented; every other hook does nothing by default, and
     * getFragment returns null unless overridden.
     */
    @Keep
    abstract class IEventUIHandler {
        abstract fun passDataToApp(type: Int, jsonData: JsonObject?): String

        open fun setTitleInfo(info: WebTitleInfo?) {}

        open fun onPageStartedLoad(url: String) {}

        open fun onPageFinishedLoad(url: String) {}

        open fun setOnResumeRefreshH5(isRefresh: Boolean) {}

        open fun getFragment(): BaseFragment? {
            return null
        }
    }


    /**
     * Every member is abstract, so an implementer must supply each callback; here passDataToApp
     * may return null, unlike the IEventUIHandler version.
     */
    @Keep
    interface IEventHandler {

        fun reloadFailUrl()

        fun passDataToApp(type: Int, jsonData: String): String?

        /**
         * 页面开始加载
         */
        fun onPageStartedLoad(url: String?)

        /**
         * 页面加载完毕
         */
        fun onPageFinishedLoad(url: String?)

        /**
         * 页面加载失败
         */
        fun onLoadUrlFail(url: String?)

        fun checkUrl(url: String): Boolean
    }

    @Keep
    class BridgeOfH5AndApp(private val eventHandler: IEventHandler?) {

        @JavascriptInterface
        fun passDataToApp(type: Int, jsonData: String): String {
            // A missing handler or a null result both become an empty string, so script always
            // receives a string.
            return eventHandler?.passDataToApp(type, jsonData) ?: ""
        }

        @JavascriptInterface
        fun reloadFailUrl() {
            // With no handler, the call is silently ignored.
            eventHandler?.reloadFailUrl()
        }
    }

    /**
     * 图片放大
     */
    @Keep
    class PicturePreview {
        @SerializedName("images")
        var images: ArrayList<String>? = null
        @SerializedName("activeIndex")
        var activeIndex: Int = 0
    }


    /**
     * Gson fills these fields by their SerializedName keys, and keys missing from the page JSON
     * keep the defaults shown.
     */
    @Keep
    class WebTitleInfo {
        @SerializedName("forceInvisibleTitleBar")
        var forceInvisibleTitleBar: Boolean = false
        @SerializedName("labelName")
        var labelName: String? = null
        @SerializedName("titleShowMode")
        var titleShowMode = 0
        @SerializedName("feedbackData")
        var feedbackData: JsonElement? = null
        @SerializedName("title")
        var title: String? = null
        @SerializedName("interceptBack")
        var interceptBack: Boolean = false
        @SerializedName("backRefresh")
        var backRefresh: Boolean = false
    }

    /**
     * A request to open a new web page, filled from JSON by Gson and parcelled between components;
     * the constants name page kinds.
     */
    @Keep
    class OpenNewWebPage() : Parcelable {

        companion object {
            const val H5_PRODUCTDETAIL_PAPER = "h5_productdetail_paper"

            const val H5_PRODUCTDETAIL_REFERENCE = "h5_productdetail_reference"

            const val H5_TOPICLIST_PAPER = "h5_topiclist_paper"

            const val H5_TOPICLIST_REFERENCE = "h5_topiclist_reference"

            const val H5_TOPICDETAIL_PAPER = "h5_topicdetail_paper"

            const val H5_TOPICDETAIL_REFERENCE = "h5_topicdetail_reference"
            /**
             * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
             * looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<OpenNewWebPage> = object : Parcelable.Creator<OpenNewWebPage> {
                override fun createFromParcel(source: Parcel): OpenNewWebPage {
                    return OpenNewWebPage(source)
                }

                override fun newArray(size: Int): Array<OpenNewWebPage?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * h5新页面的地址
         */
        @SerializedName("url")
        var url: String? = null

        /**
         * 界面的参数
         */
        @SerializedName("values")
        var values: String? = null

        /**
         * 跳入的那个页面的标签
         */
        @SerializedName("name")
        var name: String? = null

        /**
         * 关闭上一个界面
         */
        @SerializedName("clozeLastPage")
        var clozeLastPage = false

        /**
         * 返回到时，界面是否刷新
         */
        @SerializedName("refresh")
        var refresh = false

        /**
         * 进去的界面是否全屏显示
         */
        @SerializedName("fullScreen")
        var fullScreen = false

        /**
         * 界面横竖屏方式
         */
        @SerializedName("screenOrientation")
        var screenOrientation = 0

        /**
         * Unlike the other flags, titleBarVisible, showLoadAnim and closeLoadAnimByH5 default to
         * true when the JSON omits them.
         */
        @SerializedName("titleBarVisible")
        var titleBarVisible = true

        @SerializedName("headBarTransparent")
        var headBarTransparent = false

        @SerializedName("headerArray")
        var headers: List<Header>? = null

        @SerializedName("showLoadAnim")
        var showLoadAnim = true
        @SerializedName("closeLoadAnimByH5")
        var closeLoadAnimByH5 = true

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Returns null for a null or empty list; otherwise it skips headers with a null or empty
         * key or value, so [{a,1},{b,""}] yields {a=1}, and a later duplicate key overwrites an
         * earlier one.
         */
        fun getHeadersMap(): HashMap<String, String>? {
            return if (headers.isNullOrEmpty()) {
                null
            } else {
                val map = HashMap<String, String>()
                headers?.forEach {
                    if (!it.key.isNullOrEmpty() && !it.value.isNullOrEmpty()) {
                        map[it.key!!] = it.value!!
                    }
                }
                map
            }
        }

        /**
         * This field order is the parcel layout: the Parcel constructor must read the same types
         * in the same order, with each boolean stored as one byte of 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.url)
            dest.writeString(this.values)
            dest.writeString(this.name)
            dest.writeByte(if (this.clozeLastPage) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.refresh) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.fullScreen) 1.toByte() else 0.toByte())
            dest.writeInt(this.screenOrientation)
            dest.writeByte(if (this.titleBarVisible) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.headBarTransparent) 1.toByte() else 0.toByte())
            dest.writeTypedList(this.headers)
            dest.writeByte(if (this.showLoadAnim) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.closeLoadAnimByH5) 1.toByte() else 0.toByte())
        }

        /**
         * Mirrors writeToParcel step by step, and any nonzero byte reads back as true.
         */
        constructor(parcel: Parcel) : this() {
            this.url = parcel.readString()
            this.values = parcel.readString()
            this.name = parcel.readString()
            this.clozeLastPage = parcel.readByte() != 0.toByte()
            this.refresh = parcel.readByte() != 0.toByte()
            this.fullScreen = parcel.readByte() != 0.toByte()
            this.screenOrientation = parcel.readInt()
            this.titleBarVisible = parcel.readByte() != 0.toByte()
            this.headBarTransparent = parcel.readByte() != 0.toByte()
            // Rebuilds the list with Header.CREATOR to match writeTypedList, so a null list
            // written comes back as null.
            this.headers = parcel.createTypedArrayList(Header.CREATOR)
            this.showLoadAnim = parcel.readByte() != 0.toByte()
            this.closeLoadAnimByH5 = parcel.readByte() != 0.toByte()

        }

        /**
         * One header pair from the page's headerArray, parcelled as two strings, key then value,
         * and read back in that order.
         */
        @Keep
        class Header() : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Header> = object : Parcelable.Creator<Header> {
                    override fun createFromParcel(source: Parcel): Header {
                        return Header(source)
                    }

                    override fun newArray(size: Int): Array<Header?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            @SerializedName("key")
            var key: String? = null

            @SerializedName("value")
            var value: String? = null

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(this.key)
                parcel.writeString(this.value)
            }

            constructor(parcel: Parcel) : this() {
                this.key = parcel.readString()
                this.value = parcel.readString()

            }
        }
    }
}
