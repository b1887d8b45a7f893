/*
 * Reads and writes entries in the app database's video play history table without blocking the
 * main thread. Each method seeds an RxJava chain with a dummy item, does the database work inside
 * map on the io scheduler, and hands the outcome to the caller's callback on the Android main
 * thread. Video info is stored under the bare product id, while plain strings are stored in the
 * same table under the key prefixed with "str_", so the two kinds of entry for one product never
 * collide.
 */
package com.midero.homeschool.discovery.biz

import android.content.Context
import android.text.TextUtils
import com.midero.homeschool.database.AppDbHelper
import com.midero.homeschool.database.entity.VideoPlayHistory
import com.midero.homeschool.mediaplayer.bean.VideoInfo
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper

/**
 * <p>desc:视频播放业务
 */
object VideoPlayBiz {
    /* 加载预览播放视频信息 */
    fun loadVideoInfo(ctx: Context, productId: String, complete: (videoInfo: VideoInfo?) -> Unit) {
        // An empty id returns a null result at once, without touching the database.
        if(TextUtils.isEmpty(productId)) {
            complete(null)
            return
        }

        io.reactivex.Observable.just("")
            .map {
                val videoPlayHistory = AppDbHelper.getInstance(ctx).getAppDb().getVideoPlayHistoryDao()
                    .getByKey(productId)
                // With no stored row this lambda yields null, which RxJava 2 signals as an error
                // rather than as an item, so that case ends in the failure callback and still
                // reports null.
                videoPlayHistory?.let { GsonHelper.fromJson2(VideoInfo::class.java, it.value) }
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver({
                complete(it)
            }, {
                complete(null)
            }))
    }

    /* 加载作品保存的字符串 */
    fun loadProductName(ctx: Context, productId: String, complete: (name: String) -> Unit) {
        if(TextUtils.isEmpty(productId)) {
            complete("")
            return
        }

        io.reactivex.Observable.just("")
            .map {
                val videoPlayHistory = AppDbHelper.getInstance(ctx).getAppDb().getVideoPlayHistoryDao()
                    .getByKey("str_$productId")
                videoPlayHistory?.value ?: ""
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver({
                complete(it)
            }, {
                complete("")
            }))
    }

    /* 记录播放历史 */
    fun recordVideoHistory(ctx: Context, videoData: VideoInfo?, complete: () -> Unit) {
        // A missing or empty product id returns without starting the write or calling complete.
        if(videoData?.productId.isNullOrEmpty()) return

        io.reactivex.Observable.just("")
            .map {
                val videoPlayHistory = VideoPlayHistory().apply {
                    key = videoData!!.productId!!
                    // This stored value is what loadVideoInfo later parses back into a VideoInfo
                    // with GsonHelper.
                    value = videoData.toString()
                }
                AppDbHelper.getInstance(ctx).getAppDb().getVideoPlayHistoryDao()
                    .insert(videoPlayHistory)
                ""
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver({
                complete()
            }))
    }

    /* 保存字符串 */
    fun saveStringHistory(ctx: Context, key: String?, value: String?, complete: () -> Unit) {
        // If either argument is null or empty, this returns silently and complete is not invoked.
        if(key.isNullOrEmpty() || value.isNullOrEmpty()) return

        io.reactivex.Observable.just("")
            .map {
                val videoPlayHistory = VideoPlayHistory().apply {
                    this.key = "str_$key"
                    this.value = value
                }
                AppDbHelper.getInstance(ctx).getAppDb().getVideoPlayHistoryDao()
                    .insert(videoPlayHistory)
                ""
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(RxObserver({
                complete()
            }))
    }
}
