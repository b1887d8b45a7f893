package com.midero.homeschool.thirdparty.aliyun

/**
 * All methods have empty bodies by default, so implementers override only what they need.
 */
interface UploadCallback{
    fun onProgress(current: Long, total: Long){}
    fun onSuccess(url: String){}
    fun onFailure(){}
}
