/*
 * Builds every server and page address from one base. serverBase is the homeschool.server system
 * property, or OWN_SERVER when that is unset or empty, with trailing slashes cut and "/k5/" added.
 * api appends a path to it, and page appends "h5/" and then a path. Because serverBase is a
 * getter, each address is rebuilt on every read and follows the property as it stands at that
 * moment. The nested Env, Urls, Settings and Config classes hold no state; their accessors create
 * a fresh instance on each read, and that instance calls back into the same helpers.
 */
package com.midero.homeschool.system

/**
 * Addresses of the live (K5) servers and H5 pages. Every K5 request goes to one gateway that routes by
 * the X-Yqj-Service header; the base address comes from the system property "homeschool.server" plus
 * "/k5/" when it is set, else from the code's own address.
 * Other K5 parts: change or add the path of your endpoint here, one line each.
 */
object AppConfig {
    private const val OWN_SERVER = "https://api.app.example"

    /**
     * Returns the object itself, so reaching AppConfig through instance or directly gives the same
     * addresses.
     */
    val instance: AppConfig get() = this

    /** http://host:port/k5/ */
    val serverBase: String
        get() = (System.getProperty("homeschool.server")?.takeIf { it.isNotEmpty() } ?: OWN_SERVER).trimEnd('/') + "/k5/"

    private fun api(path: String) = serverBase + path
    /**
     * Pages sit under the h5/ segment of the same base, so page("discovery") is serverBase
     * followed by "h5/discovery".
     */
    private fun page(path: String) = serverBase + "h5/" + path

    /** the server environment in use */
    class Env {
        /** where WeChat Pay's order request posts (its only caller, WeiXinPayManagerCompat, adds no path) */
        fun serverUrl(): String = api("pay/wechat")
    }

    /**
     * Each read builds a new Env, so two reads are never the same instance, but the addresses they
     * return are equal.
     */
    val currentEnv: Env get() = Env()

    class Urls {
        // Both of these are ordinary api addresses (campaigns and events), not a separate base.
        fun getBaseUrl(): String = api("campaigns")
        fun getUploadUrl(): String = api("events")
    }

    val urls: Urls get() = Urls()

    class Settings {
        fun getPrecautionsUrl(): String = page("precautions")
    }

    val settings: Settings get() = Settings()

    class Config {
        val discoveryUrl: String get() = page("discovery")
    }

    val config: Config get() = Config()

    // ---- base addresses
    val serverUrl: String get() = api("read/{learningListId}/{contentId}")
    val baseUrl: String get() = page("study")
    /**
     * page("") gives the bare H5 root, serverBase plus "h5/", ending in a slash.
     */
    val webBaseUrl: String get() = page("")
    fun apiBaseUrl(): String = api("word_preview/{learningListId}/{contentId}")
    /**
     * Resources sit under res/ of the base directly, without the h5/ segment.
     */
    fun getResHost(): String = serverBase + "res/"
    fun configUrl(): String = api("config")
    fun hotfixConfigUrl(): String = api("android_config")

    // ---- usercenter
    fun loginUrl(): String = api("user/login/reset")
    fun loginPath(): String = api("user/login/phone")
    fun passwordLoginPath(): String = api("user/login/password")
    fun phoneCodeLoginUrl(): String = api("user/login/code")
    fun phonePasswordVerifyUrl(): String = api("user/login/verify")
    fun sendVerifyCodeUrl(): String = api("user/verify_code")
    fun qqLoginUrl(): String = api("user/login/qq")
    fun wxLoginUrl(): String = api("user/login/wx")
    fun userCenterUrl(): String = api("user/center")
    fun phoneChannelUrl(): String = api("user/channel")
    fun channelHeaderPath(): String = api("user/channel_header")
    fun learningVipPath(): String = api("user/learning_vip")
    fun vipCodeUrl(): String = api("user/vip_code")
    fun userFieldsUrl(): String = api("user/fields")

    // ---- appapi
    fun getHomeADUrl(): String = api("ads")
    fun checkParentLockUrl(): String = api("parent_lock/check")
    fun parentLockUrl(): String = api("parent_lock")
    fun feedbackLabelsUrl(): String = api("feedback/labels")
    fun feedbackCommitUrl(): String = api("feedback")
    fun oftenUseBooksUrl(): String = api("books/often_use")
    val ossConfigUrl: String get() = api("oss/config")
    /** the OSS upload address: this machine's OSS stand-in or server (the setting) when it is set, else Aliyun's Beijing region */
    val ossEndpoint: String get() = (System.getProperty("homeschool.oss") ?: System.getProperty("homeschool.server"))?.takeIf { it.isNotEmpty() }?.trimEnd('/') ?: "https://oss-cn-beijing.aliyuncs.com"
    val prepayUrl: String get() = api("pay/prepay")
    val productPayUrl: String get() = api("pay/product")
    val productDetailUrl: String get() = api("pay/product_detail/{id}")
    fun getPaymentUrl(): String = api("pay/alipay")
    fun getQqPaymentUrl(): String = api("pay/qq")
    fun getAllActivityUrl(): String = api("activities")
    fun getJoinedActivityUrl(): String = api("activities/joined")
    /**
     * The fetch and commit addresses share one prefix; the commit address only adds "/commit".
     */
    fun getFetchUrl(): String = api("oral_calc/{learningListId}/{contentId}")
    fun getCommitUrl(): String = api("oral_calc/{learningListId}/{contentId}/commit")

    // ---- discovery
    fun productInfoUrl(): String = api("products/info/{id}")
    fun salesPackOrderUrl(): String = api("products/sales_pack_order")
    fun catalogBooksUrl(): String = api("books/catalog")
    fun boughtProductUrl(): String = api("products/bought")
    fun collectionBooksUrl(): String = api("books/collection")
    fun getSearchBooksApi(): String = api("books/search")
    val qrScanUrl: String get() = api("qr_scan")
    fun playListUrl(): String = api("media/play_list/{id}")
    fun videoListUrl(): String = api("media/video_list/{id}")
    fun audioDetailUrl(): String = api("media/audio_detail/{productId}/{audioId}")

    // ---- go-discovery
    val textbooksUrl: String get() = api("learning/textbooks")
    val learningServersUrl: String get() = api("learning/servers")
    val learningServerUrl: String get() = api("learning/server")
    val clearLearningServersUrl: String get() = api("learning/servers/clear")
    fun getReadRecommendListUrl(): String = api("read/recommend")
    fun getReadLikeUrl(): String = api("read/like")
    fun getHasReadDetailUrl(): String = api("read/detail")
    fun getUploadReadResultUrl(): String = api("read/result")
    fun getReadRedEnvelopeUrl(): String = api("read/red_envelope")
    /**
     * Despite their constant-style names, both RECITE_ values are getters, rebuilt from serverBase
     * on each read like the rest.
     */
    val RECITE_TEXT_URL: String get() = api("recite/{learningListId}/{contentId}")
    val RECITE_RESULT_RREPORT_URL: String get() = api("recite/{learningListId}/{contentId}/report")
    fun getPreStudyUrl(): String = api("pre_study/{learningListId}/{contentId}")
    fun saveWrongTopicUrl(): String = api("mistakes")
    fun modifyMistakeAnswerUrl(): String = api("mistakes/{mistakeId}")
    fun wrongBookPrintUrl(): String = api("mistakes/print")

    // ---- payment
    fun paymentStatusUrl(): String = api("payment/status")
    fun paymentResultUrl(): String = api("payment/result")
    fun coinAccountUrl(): String = api("payment/coin_account")
    fun rechargeHistoryUrl(): String = api("payment/recharge_history")
    fun consumeHistoryUrl(): String = api("payment/consume_history")
    val queryCouponUrl: String get() = api("payment/coupons")

    // ---- H5 pages
    fun wrongBookUrl(): String = page("wrong_book")
    fun readingPageUrl(): String = page("reading")
    fun sampleReadPageUrl(): String = page("sample_read")
    fun getReciteUrl(): String = page("recite")
    fun getReciteResultUrl(): String = page("recite/result")
    fun getReciteShareUrl(): String = page("recite/share")
    /**
     * The trailing "&" leaves the query open, so more parameters can be appended right after
     * {type}.
     */
    fun getWordPreviewUrl(): String = page("word_preview?type={type}&")
    fun vipCenterUrl(): String = page("vip_center")
    fun vipPurchaseUrl(): String = page("vip_purchase")
    val myVipCenterEntry: String get() = page("my_vip_center")
    /**
     * The %s forms are String.format templates. For example, String.format(productPageUrl(), "42")
     * ends in "h5/product?productId=42".
     */
    fun productPageUrl(): String = page("product?productId=%s")
    fun productTemplateUrl(): String = page("product/{productId}/{salesPackType}")
    fun paperProductUrl(): String = page("paper_product?productId=%s")
    val paperProductDetailUrl: String get() = page("paper_product/detail?productId=%s")
    fun videoProductUrl(): String = page("video_product/%s")
    fun videoUrl(): String = page("video")
    val videoUrlFormat: String get() = page("video/%s/%s/%s/%s")
    /**
     * Takes four format arguments, in the order productId, topicId, catalogId, saleType.
     */
    val audioBookDetailUrl: String get() = page("audio_book?productId=%s&topicId=%s&catalogId=%s&saleType=%s")
    /**
     * Unlike the pages around it, this goes through api, so the address has no h5/ segment.
     */
    fun barcodeSearchUrl(): String = api("books/barcode")
    val discoveryUrl: String get() = page("discovery")
    /**
     * Returns the same string as the discoveryUrl property above.
     */
    fun discoveryUrl(): String = page("discovery")
    fun helpCenterUrl(): String = page("help")
    fun getIntroductionUrl(): String = page("introduction")
    fun getUserAgreementUrl(): String = page("user_agreement")
    val apiServiceUrl: String get() = page("service_agreement")
    fun getPenHelpUrl(): String = page("pen_help")
    // ---- reading pen
    fun penAudioPacksUrl(): String = api("pen/audio_packs")
    fun penBindUrl(): String = api("pen/bind")
    fun penUnbindUrl(): String = api("pen/unbind")
    fun penReadUrl(): String = api("pen/read")
    fun penMarkUrl(): String = api("pen/mark")
    fun penSpeakUrl(): String = api("pen/speak")
}
