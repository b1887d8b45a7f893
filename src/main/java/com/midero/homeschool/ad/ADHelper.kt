/*
 * Manages the app's advertisements. It caches ad images on disk under names built from their URLs,
 * picks one ad from a list with weights taken from their levels, and enforces daily display limits
 * for the start-screen ad and the main-screen pop-up ad. The limit counters live in the
 * "AD_USER_DATA" shared preferences, keyed by ad id or user id, and are reset when the stored date
 * differs from today. The @JvmStatic members read and write a separate "AD_DATA" store.
 * showPopupAd ties the pop-up pieces together: it reads the cached ad list, filters it by time
 * range, read mark and close count, picks one by level and shows a dialog, while openAd checks a
 * clicked ad's link before opening it.
 */
package com.midero.homeschool.ad

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.midero.homeschool.BaseActivity
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.ad.bean.ADBean
import com.midero.homeschool.ad.view.AdPopupDialog
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.main.ui.activity.ADDetailActivity
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.ImageFileHelper
import com.midero.homeschool.util.data.PreferenceUtil
import com.midero.homeschool.util.log.LogUtil
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.user.UserBiz
import com.midero.toolkit.thirdparty.fresco.FrescoImageLoader
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import java.io.File
import java.util.Calendar

/**
 *
 * 广告帮助者
 */
object ADHelper {
        /**
         *
         * 开机动画最大显示几次
         */
         val startLimit = 2

        /**
         *
         * 弹窗最大弹框
         */
         val popLimit = 2

        /**
         *
         * 下载所有广告数据里的图片
         */
        fun downloadADImages(list: List<ADBean>?){
                // A null or empty list is ignored; each bean goes to downloadADImage, which skips
                // beans without a URL and images already on disk.
                if(null==list || list.size==0)
                        return
                val count =list.size
                for (i in 0 until count){
                        val bean = list.get(i)
                        downloadADImage(bean)
                }
        }

        /**
         *url 转换成文件名
         */
        fun urlToFileName( url: String):String {
                if(url.length==0)
                        return ""
                return url.replace("://", "_").replace("/","_").replace(".","_")
        }

        /**
         *
         * 下载广告图片
         */
        fun downloadADImage( bean: ADBean?){
                if(null==bean || bean.adImgUrl == null){
                        return
                }
                bean.adImgUrl?.let {

                        val fileName = ADHelper.urlToFileName(it)
                        val fileSaveDir = SystemConst.adImageDir
                        // This path matches the one loadAdImage and showAD look up, so a saved
                        // image is found there; if the file already exists, the download is
                        // skipped.
                        val filePath  = fileSaveDir.plus("/").plus(fileName).plus(".jpg")
                        if(File(filePath).exists()){
                                return
                        }
                        // Fresco delivers the bitmap to this callback; saving it to a file runs on
                        // the RxJava io scheduler so the disk write happens on an io thread, and
                        // the returned path is ignored.
                        FrescoImageLoader.loadBitmap(it, { bm->
                                io.reactivex.Observable.just(bm)
                                        .map(object : io.reactivex.functions.Function<Bitmap, String> {
                                                override fun apply(t: Bitmap): String {
                                                        return ImageFileHelper.saveBitmap(t,fileName)
                                                }
                                        })
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribe { }

                        })
                }
        }

        /**
         *
         * 设置广告图片
         */
        fun loadAdImage(bean: ADBean?, img:AdmireImageView?){
                if(null==bean || null==img || bean.adImgUrl == null)
                        return
                var url = SystemConst.adImageDir +"/"+urlToFileName(bean.adImgUrl!!)+".jpg"
                if(File(url).exists()){
                        img.setImage("file://"+url)
                }else{
                        img.setImage(bean.adImgUrl)
                }
        }
        /**
         *
         * 从多个广告中按level权重随机挑选一个
         */
        fun pickByLevel( list: List<ADBean>?): ADBean? {
                // A null or empty list gives null, and a single ad is returned without weighting.
                if (list.isNullOrEmpty())
                        return null
                if(list.size==1)
                        return  list.get(0)

                try {
                        var total = 0.0
                        for (bean in list)
                                total += bean.level

                        // Each ad owns the slice [start, end] of [0, 1] in proportion to its
                        // level, and the first slice that contains the random number wins; e.g.
                        // levels 1 and 3 give a total of 4 and slices [0, 0.25] and [0.25, 1.0],
                        // so 0.6 picks the second ad and exactly 0.25 picks the first.
                        val randomNumber = Math.random()
                        LogUtil.d(  "randomNumber=$randomNumber")
                        var start = 0.0
                        var end = 0.0
                        for (i in list.indices) {
                                val bean = list[i]

                                end += bean.level.toDouble() / total
                                // start is rebuilt by adding the previous ad's share to the
                                // previous start, which makes it equal the previous end.
                                start = if (i == 0) 0.0 else start + list[i - 1].level.toDouble() / total

                                if (randomNumber in start..end) {
                                        return bean
                                }
                        }
                } catch (e: Exception) {
                        e.printStackTrace()
                }

                // Reached when no slice matched or an exception was caught.
                return null
        }

        /**
         *
         * 广告页当天已经显示了  按天作区分
         */
        fun isStartShownToday(ctx:Context):Boolean{
                // Days are compared as formatted date strings, so the day boundary follows
                // TimeFormatter.formatDate.
                val today = TimeFormatter.formatDate(Calendar.getInstance().time)
                return today==getStartShowDate(ctx)
        }

        /**
         *
         * 开机动画当天显示的日期
         */
        fun  getStartShowDate(ctx: Context):String{
                return SharedPrefsUtil.getValue(ctx,"ad_start_show_date","","AD_USER_DATA")
        }
        
        /**
         *
         * 开机动画每天显示了几次 按id区分
         */
        fun getStartShowTimes(ctx:Context,adBean: ADBean):Int{
                // Keyed per ad id, e.g. ad_start_show_times_7, so each start ad has its own daily
                // count.
                return SharedPrefsUtil.getValue(ctx,String.format("ad_start_show_times_%s",adBean.id),0,"AD_USER_DATA")
        }

        /**
         *
         *设置启动页当天显示了几次
         */
        fun setStartShowTimes(ctx:Context,adBean: ADBean,count:Int){
                SharedPrefsUtil.putValue(ctx,String.format("ad_start_show_times_%s",adBean.id),count,"AD_USER_DATA")
        }

        /**
         *
         *保存今天显示开机动画的日期
         */
        fun saveStartShowDate(ctx:Context){
                val today = TimeFormatter.formatDate(Calendar.getInstance().time)
                SharedPrefsUtil.putValue(ctx,"ad_start_show_date",today,"AD_USER_DATA")
        }

        /**
         *
         * 开机动画显示次数加一，并记录今天的显示日期
         */
        fun increaseStartShowTimes(ctx:Context,ad: ADBean){
                val count = ADHelper.getStartShowTimes(ctx,ad)+1
                ADHelper.setStartShowTimes(ctx,ad,count)
                // Storing today's date makes isStartShownToday true, so the next shouldShowStart
                // compares the count instead of resetting it.
                ADHelper.saveStartShowDate(ctx)
        }

        fun isInTimeRange(bean: ADBean?):Boolean{
                if(null==bean)
                        return false
                val  currentTimeMillis =  System.currentTimeMillis()
                val begin = bean.beginTime
                val end = bean.endTime
                // Both bounds are inclusive and are compared with the current epoch milliseconds,
                // so beginTime and endTime must be in milliseconds.
                return (currentTimeMillis>=begin && currentTimeMillis<=end)
        }

        /**
         *
         * 是否应该显示开机动画
         */

        fun shouldShowStart(ctx:Context,data:ADBean?):Boolean{
                if(null==data)
                        return false
                // On a new day the ad's count is cleared and the ad is shown whatever its
                // showNumber; the count then rises through increaseStartShowTimes.
                if(!ADHelper.isStartShownToday(ctx)){
                        ADHelper.setStartShowTimes(ctx,data,0)
                        return true;
                }
                // e.g. showNumber 3 with 3 shows today gives false.
                return ADHelper.getStartShowTimes(ctx,data)<data.showNumber

        }

        /***
         *
         * 重置开机动画可以显示的次数
         */
        fun resetStartShowTimes(ctx:Context,list: List<ADBean>?){
                list?.let {
                        // Counts are removed only when the start ad has not been shown today, so
                        // same-day counts stay intact.
                        if(isStartShownToday(ctx))
                                return
                        for (data in it){
                                SharedPrefsUtil.remove2(ctx,
                                        String.format("ad_start_show_times_%s",data.id),"AD_USER_DATA")
                        }
                }
        }

        /**
         *
         * 弹窗广告是否已经阅读过了
         */
        fun isPopRead(ctx: Context,userId:String,adBean: ADBean):Boolean{
                // Keys combine the user id and the ad id, e.g. ad_pop_read_u1_7, so each user has
                // a separate read mark for each ad.
                return SharedPrefsUtil.getValue(ctx,String.format("ad_pop_read_%1\$s_%2\$s",userId,adBean.id),false,"AD_USER_DATA")
        }


        /**
         *
         * 弹窗广告当天已经点击了多少次关闭按钮
         */
        fun getPopCloseTimes(ctx: Context,userId:String,adBean: ADBean):Int{
                return SharedPrefsUtil.getValue(ctx,String.format("ad_pop_close_times_%1\$s_%2\$s",userId,adBean.id),0,"AD_USER_DATA")
        }

        /***
         *
         * 弹窗广告当天已经显示了多少次
         */
        fun getPopShowTimesToday(activity : Activity,userId:String):Int{
                val today = TimeFormatter.formatDate(Calendar.getInstance().time)
                // This getter also writes to the store, so calling it is what starts a new day for
                // the pop-up counts.
                val key = String.format("ad_pop_show_times_%s",userId)
                // The first call on a new day stores the date and clears every user's count, so it
                // returns 0.
                if(today!=SharedPrefsUtil.getValue(activity,"ad_pop_show_date","","AD_USER_DATA")) {
                        SharedPrefsUtil.putValue(activity, "ad_pop_show_date", today, "AD_USER_DATA")
                        SharedPrefsUtil.getPreferences(activity,"AD_USER_DATA").all.keys.filter { it.startsWith("ad_pop_show_times_") }
                                .forEach { SharedPrefsUtil.remove2(activity,it,"AD_USER_DATA") }
                }
                 return  SharedPrefsUtil.getValue(activity,key,0,"AD_USER_DATA")
        }

        fun setPopShowTimes(ctx: Context,userId: String,count:Int){
                // Writes the same per-user key that getPopShowTimesToday reads and clears.
                SharedPrefsUtil.putValue(ctx,String.format("ad_pop_show_times_%s",userId),count,"AD_USER_DATA")
        }

        /**
         *
         * 点击广告时，用来打开广告详情页
         */
        /**
         * J5's image view: the saved copy of the ad image when there is one, else its URL.
         */
        @JvmStatic
        fun showAD(bean: ADBean?, img: com.midero.homeschool.widget.AdmireImageView?) {
                if (null == bean || null == img || bean.adImgUrl == null)
                        return
                val path = SystemConst.adImageDir + "/" + urlToFileName(bean.adImgUrl!!) + ".jpg"
                // Same lookup as loadAdImage, but for the other AdmireImageView type used by J5's
                // screens.
                img.setImage(if (File(path).exists()) "file://$path" else bean.adImgUrl)
        }

        /** J5: an ad may show only within its time range. */
        @JvmStatic
        fun validAD(bean: ADBean?): Boolean = isInTimeRange(bean)

        /*
         * J5's main screen and pop-up ad (MainActivity, PopUpADView) keep their pop-up records per
         * user in the "AD_DATA" preferences, where PopUpADView writes the close count and the read
         * mark.
         */
        @JvmStatic
        fun getPopUpShowTimes(ctx: Context, userId: String?): Int =
                PreferenceUtil.getInteger(ctx, J5_AD_PREFS, String.format("ad_pop_show_times_%s", userId), 0)

        /**
         * These members share key formats with the AD_USER_DATA helpers but use the separate
         * store, so values written through one set are never read through the other.
         */
        @JvmStatic
        fun putPopUpShowTimes(ctx: Context, userId: String?, times: Int) =
                PreferenceUtil.putInteger(ctx, J5_AD_PREFS, String.format("ad_pop_show_times_%s", userId), times)

        @JvmStatic
        fun getPopUpADCloseTimes(ctx: Context, userId: String?, adBean: ADBean): Int =
                PreferenceUtil.getInteger(ctx, J5_AD_PREFS, String.format("ad_pop_close_times_%1\$s_%2\$s", userId, adBean.id), 0)

        /**
         * A null userId is formatted as the text "null", which gives keys like ad_pop_read_null_7.
         */
        @JvmStatic
        fun getADReadState(ctx: Context, userId: String?, adBean: ADBean): Boolean =
                PreferenceUtil.getBoolean(ctx, J5_AD_PREFS, String.format("ad_pop_read_%1\$s_%2\$s", userId, adBean.id), false)

        private const val J5_AD_PREFS = "AD_DATA"

        /**
         * Shows the main screen's pop-up ad to a logged-in user: one of the cached pop-up ads within its
         * time range that the user has not opened nor closed popLimit times, while fewer than popLimit
         * were shown today.
         */
        fun showPopupAd(activity: BaseActivity) {
                // Without a logged-in user the method returns before touching any records.
                val userId = UserBiz.instance.getCurrentUserInfo()?.userId ?: return
                val json = SharedPrefsUtil.getValue(activity, "ad_pop_data", "", "AD_USER_DATA")
                // The daily check runs before parsing, and through getPopShowTimesToday it also
                // starts a new day's counts.
                if (json.isEmpty() || getPopShowTimesToday(activity, userId) >= popLimit)
                        return
                val ads = GsonHelper.fromJsonList<ADBean>(json, object : TypeToken<ArrayList<ADBean>>() {}) ?: return
                // The filter can leave an empty list; pickByLevel then returns null and nothing is
                // shown.
                val bean = pickByLevel(ads.filter {
                        isInTimeRange(it) && !isPopRead(activity, userId, it) && getPopCloseTimes(activity, userId, it) < popLimit
                }) ?: return
                val dialog = AdPopupDialog()
                dialog.setAdBean(bean)
                dialog.show(activity.supportFragmentManager, "")
        }

        fun openAd(activity: Activity, bean: ADBean?){
                // A missing ad or an empty redirectUrl only shows a toast.
                if(null==bean || TextUtils.isEmpty(bean.redirectUrl)){
                        showToastText(activity,"广告详情链接为空！")
                        return
                }
                // The link opens in ADDetailActivity only if AppConfigManager allows it; otherwise
                // a toast says the link is not in the allow list.
                if(AppConfigManager.isUrlAllowed(bean.redirectUrl)){
                        ADDetailActivity.open(activity,bean.redirectUrl ?: "")
                }else{
                        showToastText(activity,"广告链接不在白名单中！")
                }

        }

}
