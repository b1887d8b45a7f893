/*
 * Maps any input string to a channel value fetched from the server; the input itself is never
 * read.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import io.reactivex.functions.Function

/**
 * 获取渠道信息
 */
internal class ChannelHeaderFunction(private val context: Context) : Function<String, String> {

    override fun apply(t: String): String {
        return fetchChannelHeader(t)
    }

    private fun fetchChannelHeader(it: String): String {
        val builder = HttpRequester.RequestBuilder(context, AppConfig.channelHeaderPath())
        builder.setPlatform("usercenter")
        // Sends a blocking request on the "usercenter" platform and reads the X-Yqj-Channel
        // response header; a missing header yields an empty string, so later steps never get null.
        return builder.send().getHeader("X-Yqj-Channel") ?: ""
    }
}
