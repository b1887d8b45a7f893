/*
 * Keeps public-class campaigns in two separate caches: rows in the app database through the
 * activities cache DAO, and a JSON list in preferences under J5_CACHE_KEY. loadTopCampaigns
 * fetches campaigns, keeps at most three, stores them as rows, and loadCachedActivities reads up
 * to three recent rows back. getPublicClassAsync fetches the campaign list, copies read flags over
 * from the preference cache, then rewrites that cache. Each async method does its network or
 * database work on an IO-scheduler thread and delivers to the main thread.
 */
package com.midero.homeschool.main.biz

import android.annotation.SuppressLint
import android.content.Context
import com.midero.homeschool.database.AppDbHelper
import com.midero.homeschool.database.entity.ActivitiesCache
import com.midero.homeschool.main.bean.CampaignsBean
import com.midero.homeschool.main.bean.PublicClassBean
import com.midero.homeschool.system.ApiConst
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.data.PreferenceUtil
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.net.HttpRequester
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import java.lang.ref.SoftReference

class PublicClassBiz private constructor() {

    companion object {
        private val lock = Any()
        private const val J5_CACHE_KEY = "public_class_cache"
        /**
         * A SoftReference lets the collector reclaim the singleton under memory pressure; the
         * class has no instance fields, so a new instance behaves the same.
         */
        private var instanceRef: SoftReference<PublicClassBiz>? = null
        @JvmStatic
        fun getInstance(): PublicClassBiz {
            // Locking makes the check and the creation one step, so concurrent callers share the
            // same live instance.
            synchronized(lock) {
                var biz = instanceRef?.get()
                if (biz == null) {
                    biz = PublicClassBiz()
                    instanceRef = SoftReference(biz)
                }
                return biz
            }
        }
    }


    /**
     * Precondition: oid must be non-null, or !! throws. hasRead is stored in isSynced, and the
     * bean's toString text is stored as value, which loadCachedActivities later parses back with
     * GsonHelper.
     */
    private fun toActivitiesCache(classBean: PublicClassBean): ActivitiesCache {
        val activitiesCache = ActivitiesCache()
        activitiesCache.key = classBean.oid!!
        activitiesCache.timestamp = classBean.longBeginTime
        activitiesCache.isSynced = classBean.hasRead
        activitiesCache.value = classBean.toString()
        return activitiesCache
    }
    private fun saveActivities(context: Context, activities: List<PublicClassBean>?) {
        if (activities.isNullOrEmpty()) {
            return
        }
        val activitiesCaches = ArrayList<ActivitiesCache>(activities!!.size)
        for(activity in activities) {
            // Beans with a null or empty oid are skipped here, so toActivitiesCache never sees a
            // null oid.
            val oid = activity.oid ?:continue
            if (oid.isEmpty()) {
                continue
            }
            activitiesCaches.add(toActivitiesCache(activity))
        }
        AppDbHelper.getInstance(context).getAppDb().getActivitiesCacheDao().insertAll(activitiesCaches)
    }

    fun fetchCampaigns(ctx: Context): CampaignsBean? {
        // Returns null without a request when no user is logged in, and loadTopCampaigns then
        // yields an empty list.
        if (!UserBiz.getInstance().isLoggedIn()) {
            return null
        }
        val builder = HttpRequester.RequestBuilder(ctx, AppConfig.urls.getBaseUrl())
        builder.setPlatform("appapi")
        val response = builder.send()
        return GsonHelper.fromJson2(CampaignsBean::class.java, response.getBodyText())
    }

    @SuppressLint("CheckResult")
    fun loadTopCampaigns(ctx: Context, consumer: io.reactivex.functions.Consumer<ArrayList<PublicClassBean>>) {
        io.reactivex.Observable.just("")
            .map {
                val activities = ArrayList<PublicClassBean>()
                val campaigns = fetchCampaigns(ctx)
                if (campaigns?.campaigns != null) {
                    // Caps the list at three. With 5 campaigns count is 3 and indices 0..2 are
                    // taken; with 2 campaigns count is 2.
                    val count = if (campaigns.campaigns!!.size < 3) {
                        campaigns.campaigns!!.size
                    } else {
                        3
                    }
                    for (i in 0 until count) {
                        activities.add(campaigns.campaigns!!.get(i))
                    }
                }
                // Called even when the list is empty, in which case saveActivities returns without
                // touching the database.
                saveActivities(ctx, activities)
                activities
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver(consumer))
    }
    @SuppressLint("CheckResult")
    fun loadCachedActivities(ctx: Context, consumer: io.reactivex.functions.Consumer<ArrayList<PublicClassBean>>) {
        io.reactivex.Observable.just("")
            .map {
                val activities = ArrayList<PublicClassBean>()
                // getRecent(3) bounds the result to three rows. A null parse result makes !! throw
                // inside map, which fails the stream.
                val activitiesCaches = AppDbHelper.getInstance(ctx).getAppDb().getActivitiesCacheDao().getRecent(3)
                if (activitiesCaches != null && !activitiesCaches.isEmpty()) {
                    for (ac in activitiesCaches) {
                        val bean = GsonHelper.fromJson2(PublicClassBean::class.java, ac.value)!!
                        bean.hasRead = ac.isSynced
                        activities.add(bean)
                    }
                }
                activities
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver(consumer))
    }

    @SuppressLint("CheckResult")
    fun saveToCache(ctx:Context, classBean: PublicClassBean?, callback: (()-> Unit)? = null) {
        if (classBean == null) {
            return
        }
        io.reactivex.Observable.just("").map {
            AppDbHelper.getInstance(ctx).getAppDb().getActivitiesCacheDao().insert(
                toActivitiesCache(classBean)
            )
            ""
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ callback?.invoke() }, { it.printStackTrace() })
    }

    // J5's user centre (PersonalTabPresenter): the campaigns from J5's server, cached in the
    // preferences with whether the user has opened each one, so the tab reads them at once.

    fun getPublicClassAsync(activity: com.midero.homeschool.base.BaseActivity,
                            subscriber: rx.Subscriber<ArrayList<PublicClassBean>>) {
        rx.Observable.just("").map {
            val message = HttpRequester.findOptMessage(
                HttpRequester.instance.getSync(activity, ApiConst.URL_CAMPAIGN, null, null))
            if (!message.isSuccess()) {
                // Fails the stream with the server's error text, else its message, else a fixed
                // fallback string.
                throw IllegalStateException(message.error ?: message.message ?: "请求失败")
            }
            val read = HashSet<String>()
            for (bean in loadCachePublicClassData(activity)) {
                if (bean.hasRead && bean.oid != null) read.add(bean.oid)
            }
            // Read flags carry over by oid. Example: the cache holds A (read) and B (unread) and
            // the server returns A and C, so A comes back read, C unread, and the saved cache
            // becomes A and C.
            val list = ArrayList(PublicClassBean.arrayPublicClassBeanFromData(message.getDataStr(), ""))
            for (bean in list) {
                if (bean.oid != null && read.contains(bean.oid)) bean.hasRead = true
            }
            saveJ5Cache(activity, list)
            list
        }.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * Returns a new mutable list on each call, so callers may edit it without touching the stored
     * string until they save.
     */
    fun loadCachePublicClassData(ctx: Context): ArrayList<PublicClassBean> =
        ArrayList(PublicClassBean.arrayPublicClassBeanFromData(
            PreferenceUtil.getString(ctx, J5_CACHE_KEY, ""), ""))

    /** Marks the campaign opened in the cache. */
    fun modifyCachePublicClass(ctx: Context, classBean: PublicClassBean?) {
        if (classBean == null) return
        // The passed bean is flagged too, so the caller's object matches the cache. Cached beans
        // whose oid equals classBean.oid, null included, are marked.
        classBean.hasRead = true
        val list = loadCachePublicClassData(ctx)
        for (bean in list) {
            if (bean.oid == classBean.oid) bean.hasRead = true
        }
        saveJ5Cache(ctx, list)
    }

    fun allRead(ctx: Context) {
        val list = loadCachePublicClassData(ctx)
        for (bean in list) bean.hasRead = true
        saveJ5Cache(ctx, list)
    }

    private fun saveJ5Cache(ctx: Context, list: List<PublicClassBean>) {
        // Replaces the whole stored list with one JSON string.
        PreferenceUtil.putString(ctx, J5_CACHE_KEY, com.midero.homeschool.util.data.GsonHelper.toJsonString(list))
    }
}
