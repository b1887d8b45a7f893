/*
 * Holds three pieces of process-wide configuration: a domain whitelist that gates URLs, a hotfix
 * config whose regex pulls a domain out of a URL host, and a grayscale test token. Each value is
 * loaded off the main thread by a short RxJava chain that starts from a dummy empty string and
 * passes it through small Function and Consumer classes. Loaded values are kept in
 * AppPreferenceStore under fixed keys and mirrored into fields, which are mostly written under the
 * object's class lock. refresh starts the three chains independently, so isUrlAllowed may run
 * against the default hotfix config and the built-in whitelist until they finish.
 */
package com.midero.homeschool.main.biz

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.main.bean.ConfigBean
import com.midero.homeschool.main.bean.HotfixConfigBean
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.net.HttpRequester
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.toJsonString
import java.net.HttpURLConnection
import java.util.regex.Pattern

/**
 * Singleton object; instance returns the object itself so Java-style callers can reach it the same
 * way.
 */
object AppConfigManager {
    val instance: AppConfigManager get() = this


    /**
     * Ignores its input and returns the token stored in preferences, which GrayscaleTokenWriter
     * then copies into memory.
     */
    private class GrayscaleTokenReader(private val context: Context) :
        io.reactivex.functions.Function<String, String> {
        override fun apply(t: String): String {
            return AppPreferenceStore.getString(context, "KEY_GRAYSCALE_TEST_TOKEN")
        }
    }

    /**
     * Stores the token read from preferences into the field under the class lock.
     */
    private object GrayscaleTokenWriter :
        io.reactivex.functions.Consumer<String> {
        override fun accept(t: String) {
            synchronized(AppConfigManager::class) { AppConfigManager.grayscaleToken = t }
        }
    }

    // 特殊地址白名单
    private val domainWhiteList =
        mutableListOf(
            "eduapp-cn.example",
            "eduapp.example",
            "clouddn.com",
            "qiniucdn.com",
            "aliyuncs.com",
            "discovery.eduapp.example",
            "appstatic.eduapp.example",
            "owl.eduapp.example",
            "i.eduapp.example",
            "work-bucket.storage.example",
            "webapp.eduapp.example",
            "mp.weixin.qq.com",
            "qq.com",
            "mp.weixinbridge.com",
            "weixinbridge.com"
        )

    /**
     * Null until a fetch or save finishes; getGrayscaleToken turns null into an empty string.
     */
    private var grayscaleToken: String? = null

    /**
     * Starts as a default bean and is replaced as a whole by HotfixConfigApplier, never edited in
     * place here.
     */
    private var hotfixConfig = HotfixConfigBean()

    /**
     * The returned subscription is not kept, so the read cannot be cancelled once started.
     */
    @SuppressLint("CheckResult")
    private fun fetchGrayscaleToken(context: Context) {
        io.reactivex.Observable.just("")
            .map(GrayscaleTokenReader(context))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(GrayscaleTokenWriter)
    }

    /**
     * The cached whitelist is restored before the network request in the same chain, so the last
     * saved list is in place even if the request fails. The callback, if given, runs on the main
     * thread.
     */
    fun loadConfig(ctx: Context, callback: ((config: ConfigBean) -> Unit)? = null) {
        io.reactivex.Observable.just("")
            .map(WhiteListLoader(ctx))
            .map(ConfigLoader(ctx))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver(ConfigCallback(callback)))
    }

    /**
     * The remote fetch only writes the cache; the next step always reads from the cache, so the
     * applied config is the newest valid one stored, whether or not this fetch succeeded.
     */
    @SuppressLint("CheckResult")
    private fun refreshHotfixConfig(context: Context) {
        io.reactivex.Observable.just("")
            .map(RemoteHotfixFetcher(context))
            .map(CachedHotfixLoader(context))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(HotfixConfigApplier)
    }

    fun getGrayscaleToken(): String {
        return grayscaleToken ?: ""
    }

    fun getHotfixConfig(): HotfixConfigBean {
        // Returns the current reference under the lock; callers get the whole bean, never a
        // half-replaced one.
        synchronized(AppConfigManager::class) { return this.hotfixConfig }
    }

    fun hasGrayscaleToken(): Boolean {
        return !grayscaleToken.isNullOrEmpty()
    }

    /**
     * The three loads run on separate chains, so they finish in no fixed order.
     */
    fun refresh(ctx: Context) {
        refreshHotfixConfig(ctx)
        loadConfig(ctx)
        fetchGrayscaleToken(ctx)
    }

    @SuppressLint("CheckResult")
    fun saveGrayscaleToken(context: Context, token: String?) {
        // A null or empty token is ignored and the previous token stays in place.
        if (token.isNullOrEmpty()) {
            return
        }
        // The in-memory token is set only after the preference write returns, whatever boolean it
        // reports.
        io.reactivex.Observable.just("")
            .map(GrayscaleTokenSaver(context, token))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(GrayscaleTokenCommitter(token))
    }

    /**
     * 验证链接是否合法，如果合法需要做白名单控制
     *
     * @param url       需要验证的地址
     * @param whiteList 是否直接忽略白名单验证
     */
    fun isUrlAllowed(url: String?, whiteList: Boolean = false): Boolean {
        // Passing true skips every check, even for a null URL.
        if (whiteList) {
            return true
        }
        if (url.isNullOrEmpty()) {
            return false
        }
        try {
            // These fixed local or blank pages are allowed without consulting the regex or
            // whitelist.
            if (url == SystemConst.blankUrl) {
                return true
            }
            if ("about:blank".equals(url, ignoreCase = true)) {
                return true
            }
            if ("file:///android_asset/errorpage/error.html".equals(url, ignoreCase = true)) {
                return true
            }
            // The regex comes from the hotfix config and is applied to the host; find takes the
            // first match. For a pattern such as one matching the last two labels, host
            // "static.qiniucdn.com" yields "qiniucdn.com", which is in the built-in list.
            val pattern = Pattern.compile(getHotfixConfig().urlInspectRe)
            val uri = Uri.parse(url)
            // A URL without a host or a malformed regex throws here, and the catch below turns
            // that into false.
            val matcher = pattern.matcher(uri.host)
            // 没有找到，或者匹配到空域名，不允许加载
            if (!matcher.find()) {
                return false
            }
            val domain = matcher.group()
            if (domain.isNullOrEmpty()) {
                return false
            }
            // The matched text must equal a whitelist entry exactly.
            return containsDomain(domain)
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Locked because the loaders clear and refill the list on io threads.
     */
    private fun containsDomain(domain: String): Boolean {
        synchronized(AppConfigManager::class) {
            return domainWhiteList.contains(domain)
        }
    }


    /**
     * Replaces the whitelist only when the cached JSON parses to a non-empty list; otherwise the
     * current list is kept. Returns an empty string just to feed the next map.
     */
    private class WhiteListLoader(private val context: Context) :
        io.reactivex.functions.Function<String, String> {

        private class StringListToken : TypeToken<ArrayList<String>>()

        override fun apply(t: String): String {
            val whiteListJson =
                AppPreferenceStore.getString(context, "KEY_CONFIG_WHITE_LIST")
            if (whiteListJson.isNotEmpty()) {
                synchronized(AppConfigManager::class) {
                    val whiteList = GsonHelper.fromJsonList<String>(
                        whiteListJson,
                        StringListToken()
                    )
                    if (whiteList?.isNotEmpty() == true) {
                        domainWhiteList.clear()
                        domainWhiteList.addAll(whiteList)
                    }
                }
            }
            return ""
        }
    }

    /**
     * Fetches the remote config; a non-empty urlWhiteList is both saved for the next start and
     * swapped into memory, while an empty or missing list leaves the current one.
     */
    private class ConfigLoader(private val context: Context) :
        io.reactivex.functions.Function<String, ConfigBean> {
        override fun apply(t: String): ConfigBean? {
            val request = HttpRequester.RequestBuilder(context, AppConfig.configUrl())
            val response = request.send()
            val responseBody = response.getBodyText()
            val config = GsonHelper.fromJson2(ConfigBean::class.java, responseBody)
            if (null == config) {
                return null
            }
            val whiteList = config.common?.urlWhiteList
            if (whiteList?.isNotEmpty() == true) {
                AppPreferenceStore.putString(
                    context,
                    "KEY_CONFIG_WHITE_LIST",
                    whiteList.toJsonString()
                )
                synchronized(AppConfigManager::class) {
                    domainWhiteList.clear()
                    domainWhiteList.addAll(whiteList)
                }
            }
            return config
        }
    }

    /**
     * With a null callback the loaded config is simply dropped.
     */
    private class ConfigCallback(private val callback: ((config: ConfigBean) -> Unit)?) :
        io.reactivex.functions.Consumer<ConfigBean> {
        override fun accept(t: ConfigBean) {
            callback?.invoke(t)
        }
    }


    /**
     * Returns the result of the preference write, which GrayscaleTokenCommitter does not inspect.
     */
    private class GrayscaleTokenSaver(
        private val context: Context,
        private val token: String
    ) : io.reactivex.functions.Function<String, Boolean> {
        override fun apply(t: String): Boolean {
            return AppPreferenceStore.putString(
                context,
                "KEY_GRAYSCALE_TEST_TOKEN",
                token
            )
        }
    }

    private class GrayscaleTokenCommitter(private val token: String) :
        io.reactivex.functions.Consumer<Boolean> {
        override fun accept(t: Boolean) {
            synchronized(AppConfigManager::class) { AppConfigManager.grayscaleToken = token }
        }
    }

    /**
     * 读取remote热更新config
     */
    private class RemoteHotfixFetcher(private val context: Context) :
        io.reactivex.functions.Function<String, String> {

        /**
         * Only an HTTP 200 response with a body that parses to a valid config is cached; any other
         * outcome leaves the previous cached value.
         */
        override fun apply(t: String): String {
            val request =
                HttpRequester.RequestBuilder(context, AppConfig.hotfixConfigUrl())
            val response = request.send()
            if (HttpURLConnection.HTTP_OK == response.getCode() && null != response.getBody()) {
                val config = GsonHelper.fromJson2(HotfixConfigBean::class.java, String(response.getBody()!!))
                if (null != config && config.isValid()) {
                    AppPreferenceStore.putString(
                        context,
                        "KEY_HOTFIX_CONFIG",
                        config.toString()
                    )
                }
            }
            return ""
        }
    }

    /**
     * 读取cache中hotfix配置
     */
    private class CachedHotfixLoader(private val context: Context) :
        io.reactivex.functions.Function<String, HotfixConfigBean> {
        /**
         * Falls back to a new default bean when the cache is empty, unparsable or fails isValid.
         */
        override fun apply(t: String): HotfixConfigBean {
            val configJson = AppPreferenceStore.getString(context, "KEY_HOTFIX_CONFIG")
            var config = GsonHelper.fromJson2(HotfixConfigBean::class.java, configJson)
            if (null == config || !config.isValid()) {
                config = HotfixConfigBean()
            }
            return config
        }
    }

    private object HotfixConfigApplier :
        io.reactivex.functions.Consumer<HotfixConfigBean> {
        /**
         * Only a bean passing isValid replaces the current config, so an invalid fallback never
         * overwrites what is already loaded.
         */
        override fun accept(t: HotfixConfigBean) {
            if (t.isValid()) {
                synchronized(AppConfigManager::class) {
                    AppConfigManager.hotfixConfig = t
                }
            }
        }
    }
}
