/*
 * Exposes a list of PublicClassBean through publicClasses and opens entries. refreshPublicClasses
 * posts two tasks on the App handler. The first republishes the cached list at once. The second,
 * 500 ms later, calls loadTopCampaigns and, in its callback, rereads the cache, so observers get
 * the cached list and then whatever that load stored.
 */
package com.midero.homeschool.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.activities.activity.ActivityCenterActivity
import com.midero.homeschool.main.bean.PublicClassBean
import com.midero.homeschool.main.biz.PublicClassBiz
import com.midero.homeschool.main.ui.activity.WebViewActivity

/**
 * 公益课VM
 */
class PublicClassViewModel(application: Application) : AndroidViewModel(application) {

    val publicClasses = MutableLiveData<ArrayList<PublicClassBean>>()

    /**刷新公益课， 先读缓存显示，延时500毫秒去拉服务器*/
    fun refreshPublicClasses() {
        val application = getApplication<App>()
        application.handler.post {
            fetchPublicClasses()
        }
        application.handler.postDelayed({
            PublicClassBiz.getInstance().loadTopCampaigns(application, object : io.reactivex.functions.Consumer<ArrayList<PublicClassBean>>{
                override fun accept(campaigns: ArrayList<PublicClassBean>?) {
                    // The loaded list is ignored; the cache is read again so both paths publish
                    // through fetchPublicClasses.
                    fetchPublicClasses()
                }
            })
        }, 500L)
    }

    /**获取缓存的活动*/
    fun fetchPublicClasses() {
        PublicClassBiz.getInstance().loadCachedActivities(getApplication(), object :io.reactivex.functions.Consumer<ArrayList<PublicClassBean>> {
            override fun accept(list: ArrayList<PublicClassBean>?) {
                publicClasses.value = list
            }
        })
    }

    /**打开公益课*/
    fun openPublicClass(activity: BaseActivity, bean: PublicClassBean?) {
        val url = bean?.redirectUrl
        // A null bean or an empty redirectUrl does nothing, and nothing is cached.
        if (!url.isNullOrEmpty()) {
            WebViewActivity.startWithUrl(activity, url)
            // Only classes that were actually opened are passed to saveToCache.
            PublicClassBiz.getInstance().saveToCache(activity, bean)
        }
    }

    /**活动中心*/
    fun openActivityCenter(activity: BaseActivity) {
        ActivityCenterActivity.start(activity)
    }
}
