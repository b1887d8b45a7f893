/*
 * Saves a grayscale token through AppConfigManager when one arrives; an empty string skips the
 * write, so a token stored earlier stays in place.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.main.biz.AppConfigManager
import io.reactivex.functions.Consumer

/**
 * 保存非空的灰度token
 */
internal class CacheSaveConsumer(private val context: Context) : Consumer<String> {
    override fun accept(grayscaleToken: String) {
        if (grayscaleToken.isNotEmpty()) {
            AppConfigManager.instance.saveGrayscaleToken(context, grayscaleToken)
        }
    }
}
