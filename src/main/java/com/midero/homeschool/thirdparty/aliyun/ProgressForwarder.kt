/*
 * Passes OSS upload progress to an optional UploadCallback and logs each current/total byte pair,
 * for example 512 of 2048.
 */
package com.midero.homeschool.thirdparty.aliyun

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.midero.homeschool.util.EmptyUtil

internal class ProgressForwarder(private val callback: UploadCallback?) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, current: Long, total: Long) {
        EmptyUtil.logE("currentSize: " + current + " totalSize: " + total)
        callback?.onProgress(current, total)
    }
}
