/*
 * Builds web addresses for product pages, opens them in the in-app web view, and wraps the
 * discovery network requests behind one lazily created shared instance. Most request methods
 * follow one pattern: a single-item Observable maps to a blocking HttpRequester call on the io
 * scheduler, and the parsed result is handed to the caller's listener on the Android main thread.
 * The companion's open methods choose a URL from the product's category, an explicit URL or server
 * data, then start WebViewActivity. The two purchased-product openers then call submitSalesPack on
 * the shared instance, so opening a purchased item also sends a sales-pack request when both id
 * and type are present.
 */
package com.midero.homeschool.discovery.biz

import android.text.TextUtils
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.bean.BoughtProductInfoBean
import com.midero.homeschool.resourcebox.bean.CollectionBookBean
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.http.HttpMode

class DiscoveryBiz {
    companion object {
        /**
         * The synchronized lazy creates the instance under a lock on the first getInstance call,
         * so callers on different threads all receive the same object.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            DiscoveryBiz()
        }
        fun getInstance() = instanceLazy.value

        /**
         * Paper and teaching categories format their URL templates with the product id and add
         * categoryType and from=purchased. Every other category fills the {productId} and
         * {salesPackType} placeholders of the template URL. Nothing opens when the item or its
         * product is null.
         */
        fun openPurchasedProduct(activity: BaseActivity, boughtItemInfo: BoughtProductInfoBean.BoughtItemInfo?) {
            val product = boughtItemInfo?.product?:return
            val urlBuilder = StringBuilder()
            try {

                // The constant is on the left, so a null categoryType fails the comparison and
                // falls through to the next branch.
                if(OnlineBookBean.CATEGORY_TYPE_PAPER == product.categoryType){
                    urlBuilder.append(String.format(AppConfig.paperProductUrl(), product.id))
                            .append("&categoryType=").append(product.categoryType)
                            .append("&from=purchased")
                }else if(OnlineBookBean.CATEGORY_TYPE_TEACHING == product.categoryType) {
                    urlBuilder.append(String.format(AppConfig.productPageUrl(), product.id))
                            .append("&categoryType=").append(product.categoryType)
                            .append("&from=purchased")
                }else{
                    // Both replace calls run before append. If id or salesPackType is null, the !!
                    // throws before anything is appended, and the page opens with an empty URL.
                    urlBuilder.append(AppConfig.productTemplateUrl().replace("{productId}",product.id!!)
                            .replace("{salesPackType}",boughtItemInfo?.salesPackType!!))
                }

            } catch (e: Exception) {
                // the url stays as far as it was built
            }
            val page = WebViewContract.OpenNewWebPage()
            page.url = urlBuilder.toString()
            WebViewActivity.start(activity, page)
            // This runs after the page is open and outside the try. Missing id or salesPackType are
            // passed as "", and submitSalesPack then sends nothing.
            DiscoveryBiz.getInstance().submitSalesPack(activity,product.id?:"",boughtItemInfo?.salesPackType?:"")

        }
        //视频
        fun openThirdpartyVideo(activity: BaseActivity, bean: BoughtProductInfoBean.BoughtItemInfo?) {
           // A null bean returns quietly, but a bean with a null product throws at the !! on the
           // next line.
           if(bean == null)return
            val product = bean.product!!
            // The callback's string decides the URL. An empty string falls back to the video
            // product template formatted with the product id. Any other string is read as a JSON
            // object whose entries become the query string of videoUrl.
            VideoPlayBiz.loadProductName(activity,product.id?:""){
                val sUrlBuilder = StringBuilder()
                val page = WebViewContract.OpenNewWebPage()
                if(TextUtils.isEmpty(it)){
                    sUrlBuilder.append(String.format(AppConfig.videoProductUrl(), bean.product!!.id))
                }else{
                    sUrlBuilder.append(AppConfig.videoUrl())
                            .append("?")
                    if(it.length > 0){
                        // The text must be a well-formed JSON object. JsonParser throws on
                        // malformed text, and asJsonObject throws when the value is an array or a
                        // primitive.
                        val dataJson = JsonParser().parse(it)
                        if(!dataJson.isJsonNull){
                            val resultSet = dataJson.asJsonObject.entrySet()
                            if(resultSet!= null && resultSet.size > 0){
                                for(map in resultSet){
                                    if(map == null || TextUtils.isEmpty(map.key) || map.value == null)continue;
                                    // Entries with an empty key or a null value are skipped.
                                    sUrlBuilder.append(map.key)
                                            .append("=")
                                            .append(if(map.value.isJsonPrimitive) map.value.asString else map.value.toString())
                                            .append("&")
                                }
                                // Removes the separator left after the last appended pair.
                                sUrlBuilder.deleteCharAt(sUrlBuilder.lastIndexOf("&"))
                            }
                        }

                    }
                }
                page.url = sUrlBuilder.toString()
                WebViewActivity.start(activity, page)
                // The sales-pack submission is sent only after the page has been started, inside
                // the callback.
                DiscoveryBiz.getInstance().submitSalesPack(activity,bean.product!!.id?:"",bean.salesPackType?:"")
            }
        }
        /**
         * A non-empty productUrl is used as is, and categoryType is ignored. Otherwise
         * categoryType 3 uses the paper template, 4 uses the video template, and 1, 2 or any other
         * value (including the default 0) uses the product page template. For example,
         * categoryType 3 with productId "7" formats paperProductUrl with "7".
         */
        fun openProductPage(activity: BaseActivity, productId: String, productUrl:String? = null, categoryType: Int=0, fromPurchased: Boolean = false){
            val urlBuilder = StringBuilder()
            if(productUrl.isNullOrEmpty()){
                when(categoryType){
                    1, 2 -> urlBuilder.append(String.format(AppConfig.productPageUrl(),productId))
                    3 -> urlBuilder.append(String.format(AppConfig.paperProductUrl(),productId))
                    4 -> urlBuilder.append(String.format(AppConfig.videoProductUrl(),productId))
                    else -> urlBuilder.append(String.format(AppConfig.productPageUrl(),productId))
                }
            }else{
                urlBuilder.append(productUrl)
            }
            val page = WebViewContract.OpenNewWebPage()
            page.url = urlBuilder.toString()
            WebViewActivity.start(activity, page)

        }
    }
    /**
     * Requests productInfoUrl with the product id as a path parameter and passes the response data
     * string to the listener on the main thread.
     */
    fun fetchRedirectUrl(activity: BaseActivity, productId: String,listener:(url:String)-> Unit) {
        // Observable.just supplies exactly one item, so the map body runs once. Because of
        // subscribeOn(Schedulers.io()), the blocking send inside it runs off the main thread.
        val reqObserver = Observable.just("")
                .map {_ ->
                    val reqParams = ArrayList<NameValue<String, String>>()
                    reqParams.add(NameValue("id", productId))
                    val builder = HttpRequester.RequestBuilder(activity, AppConfig.productInfoUrl())
                    builder.setPathParams(reqParams)
                    builder.setMethod(HttpMode.DELETE)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    val resultEntity = NetResultEntity.parse(requester)
                    // On an error the method hides the loading indicator and shows the message,
                    // but it does not stop the chain. The map still returns dataAsString
                    // afterwards.
                    if(resultEntity.hasError()){
                        // The map runs on an io thread, so the loading view and the toast are
                        // posted to the UI thread.
                        activity.runOnUiThread {
                            activity.hideLoading()
                            showToastText(activity,resultEntity.errorMessage)
                        }
                    }
                    resultEntity.dataAsString
                }
        reqObserver.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener(it)
                }
    }

    /**
     * Sends productId and salesPackType as request parameters to the sales-pack order URL. The
     * parsed entity reaches the listener unchanged, even when it holds an error, so the caller
     * must check hasError itself.
     */
    fun requestSalesPackOrder(activity: BaseActivity, productId: String, salesPackType:String, listener:(resultEntity: NetResultEntity)-> Unit) {
        val reqObserver = Observable.just("")
                .map {_ ->
                    val reqParams = ArrayList<NameValue<String, String>>()
                    reqParams.add(NameValue("productId", productId))
                    reqParams.add(NameValue("salesPackType", salesPackType))
                    val builder = HttpRequester.RequestBuilder(activity, AppConfig.salesPackOrderUrl())
                    builder.setParameters(reqParams)
                    builder.setMethod(4)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    val resultEntity = NetResultEntity.parse(requester)
                    resultEntity
                }
        reqObserver.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener(it)
                }
    }
    /**
     * Reads the "data" field of the raw response body directly into BoughtProductInfoBean, without
     * going through NetResultEntity.
     */
    fun fetchBoughtProduct(activity: BaseActivity, listener: (productInfoBean: BoughtProductInfoBean) -> Unit) {
        val observable = Observable.just("")
                .map {
                    val url = AppConfig.boughtProductUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setMethod(1)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    GsonHelper.fromJsonField<BoughtProductInfoBean>(BoughtProductInfoBean::class.java, requester.getBodyText(), "data")
                }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The listener takes a non-null bean, so the result is asserted non-null
                    // before the call.
                    listener(it!!)
                }
    }

    fun fetchCollectionBooks(activity:BaseActivity,listener:(productList : ArrayList<CollectionBookBean>?)->Unit){
        val observable = Observable.just("")
                .map {
                    val url = AppConfig.collectionBooksUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setMethod(HttpMode.GET)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    val data = NetResultEntity.parse(requester)
                    // The list is wrapped in a one-element array because an RxJava 2 map must not
                    // emit null. The array lets a null list reach the subscriber, which unwraps it
                    // at index 0.
                    arrayOf<ArrayList<CollectionBookBean>?>(if(TextUtils.isEmpty(data.dataAsString)){
                        null
                    }else{
                        // Only the "products" field of the data string is read as the list.
                        val collectionBooks = GsonHelper.fromJsonFieldList("products",data.dataAsString, object: TypeToken<ArrayList<CollectionBookBean>>(){})
                        collectionBooks
                    })
                }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener(it[0])
                }
    }

    /**
     * 获取目录下书籍
     */
    fun requestCatalogBooks(activity:BaseActivity, id: String?, catalogId: String?, type:Int, listener: (resultEntity: NetResultEntity) -> Unit) {
        // catalogId and type are sent as request parameters, and id is sent as a path parameter. A
        // null id or catalogId is sent as an empty string.
        val observable = Observable.just("")
                .map  {
                    val params = ArrayList<NameValue<String, String>>()
                    params.add(NameValue("catalogId", catalogId?:""))
                    params.add(NameValue("type", type.toString()))
                    val pathParams = ArrayList<NameValue<String, String>>()
                    pathParams.add(NameValue("id", id?:""))
                    val builder = HttpRequester.RequestBuilder(activity, AppConfig.catalogBooksUrl())
                    builder.setMethod(HttpMode.POST)
                    builder.setParameters(params)
                    builder.setPathParams(pathParams)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    NetResultEntity.parse(requester)
                }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener(it)
                }
    }

    /**
     * 获取商品，包含数字包
     */
    fun fetchBoughtProductInfo(activity:BaseActivity, listener: (productInfoBean: BoughtProductInfoBean) -> Unit) {
        // Uses the same parsing as fetchBoughtProduct, but against salesPackOrderUrl. Its result
        // is delivered through an RxObserver instead of a plain lambda.
        val observable = Observable.just("")
                .map {
                    val url = AppConfig.salesPackOrderUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setMethod(1)
                    builder.setPlatform("discovery")
                    val requester = builder.send()
                    GsonHelper.fromJsonField<BoughtProductInfoBean>(BoughtProductInfoBean::class.java, requester.getBodyText(), "data")
                }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver({
                    listener(it!!)
                }))
    }
    fun getWrongBookPrintUrl(activity:BaseActivity, mistakeIds:String?, quizIds:String?, subject: String?, grade: String?, variants: String?, listener: (resultEntity: NetResultEntity) -> Unit) {
        // RxHelper receives the request block and the observer, so threading here is left to that
        // helper. Null arguments are sent as empty strings, and the platform tag differs from the
        // other requests.
        RxHelper.subscribe({
                    val params = ArrayList<NameValue<String, String>>()
                    params.add(NameValue("mistakeIds", mistakeIds?:""))
                    params.add(NameValue("quizIds", quizIds?:""))
                    params.add(NameValue("subject", subject?:""))
                    params.add(NameValue("grade", grade?:""))
                    params.add(NameValue("variants", variants?:""))
                    val builder = HttpRequester.RequestBuilder(activity, AppConfig.wrongBookPrintUrl())
                    builder.setMethod(HttpMode.POST)
                    builder.setParameters(params)
                    builder.setPlatform("go-discovery")
                    val requester = builder.send()
                    NetResultEntity.parse(requester)
                }, RxObserver({
                    listener(it)
                }))

    }
    /**
     * Sends the product id and sales-pack type to the sales-pack order URL only when both are
     * non-empty. Callers get no result back from this method.
     */
    fun submitSalesPack(activity:BaseActivity,productId:String,salesPackType:String){
        if(productId.isNotEmpty() && salesPackType.isNotEmpty()){
            val observable = Observable.just("")
                    .map {
                        val params = ArrayList<NameValue<String, String>>()
                        params.add(NameValue("productId", productId))
                        params.add(NameValue("salesPackType", salesPackType))
                        val url = AppConfig.salesPackOrderUrl()
                        val builder = HttpRequester.RequestBuilder(activity, url)
                        builder.setParameters(params)
                        builder.setMethod(3)
                        builder.setPlatform("discovery")
                        val requester = builder.send()
                        NetResultEntity.parse(requester)
                    }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        it.errorMessage
                    }
        }
    }
}
