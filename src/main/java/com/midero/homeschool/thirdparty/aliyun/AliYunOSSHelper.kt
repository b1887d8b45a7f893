/*
 * Uploads local files to OSS object storage and reports progress, the object URL or failure to an
 * optional UploadCallback. One lazily created instance builds one OSS client. Its federation
 * credential provider asks the config URL for temporary credentials each time the SDK wants a
 * token, and keeps the parsed result in config. uploadFile builds a time-stamped object key,
 * attaches a ProgressForwarder and starts an async put. On success it turns the request's bucket,
 * the current ENDPOINT and the key into a URL through buildObjectUrl.
 */
package com.midero.homeschool.thirdparty.aliyun

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.util.GsonHelper
import xyz.talsadex.netlib.http.HttpMode

class AliYunOSSHelper private constructor(val application: Application) {
    /**
     * Every upload goes to this bucket; the success URL takes the bucket name back from the
     * finished request.
     */
    private var bucket = "yqj-api"
    @Volatile
    private var ossClient : OSS ?= null
    /**
     * Overwritten by each token request; it stays null when the fetch or the parse yields null.
     */
    private var config: PlaybackLogger ?= null
    init {
        // Connect and socket timeouts are 15 000 ms each, at most 5 requests run at once, and a
        // failed request is retried up to 2 times.
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000
            socketTimeout = 15 * 1000
            maxConcurrentRequest = 5
            maxErrorRetry = 2
            // the Host header that the client sends to an endpoint at an IP address (this machine's server)
            ipWithHeader = java.net.URI(ENDPOINT).authority
        }
        // The SDK calls getFederationToken whenever it needs credentials, so each token costs one
        // HTTP request, made inside the call.
        val credentialProvider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                config = fetchConfig(application)
                // With no config, null is returned, and the SDK gets no credentials.
                return config?.let { OSSFederationToken(it.accessKeyId, it.accessKeySecret, it.securityToken, it.expiration) }
            }
        }
        ossClient = OSSClient(application, ENDPOINT, credentialProvider, conf)
    }
    companion object {
        /**
         * Read from AppConfig on every access; it is not cached here.
         */
        val ENDPOINT: String get() = AppConfig.ossEndpoint
        @Volatile
        private var instance: AliYunOSSHelper?=null
        /**
         * Double-checked locking under the class lock; the application argument is used only by
         * the first successful call, and later calls get the same instance.
         */
        fun getInstance(application: Application) : AliYunOSSHelper?{
            if(instance == null){
                synchronized(AliYunOSSHelper::class.java){
                    if(instance == null){
                        instance = AliYunOSSHelper(application)
                    }
                }
            }
            return instance
        }
    }

    fun fetchConfig(context: Context?): PlaybackLogger?{
        // A null context throws at the !! before any request is sent.
        val requester = HttpRequester.RequestBuilder(context!!, AppConfig.ossConfigUrl)
        requester.setMethod(HttpMode.GET)
        requester.setPlatform("usercenter")
        val response = requester.send()
        val entity = NetResultEntity.parse(response)
        // Reads the "config" field of the response's data string into a PlaybackLogger.
        return GsonHelper.fromJsonField(PlaybackLogger::class.java, entity.getDataAsString(),"config")

    }

    fun buildObjectUrl(bucketName: String, endpoint: String, objectKey: String): String{
        // as the client addresses it: a host other than OSS's own (this machine's server) holds the objects at its root
        val uri = java.net.URI(endpoint)
        if (!com.alibaba.sdk.android.oss.common.utils.OSSUtils.isOssOriginHost(uri.host)) return "$endpoint/$objectKey"
        return uri.scheme + "://" + bucketName + "." + uri.authority + "/" + objectKey
    }

    fun uploadFile(path: String,callback: UploadCallback?,  folder: String = ""){
        // Takes the text after the last "/"; a path with no "/" gives lastIndexOf -1, so the whole
        // path is used.
        val name = path.substring(path.lastIndexOf("/") + 1)
        // Folder "img/", time 123 and path "/sd/a.jpg" give "img/android_123_a.jpg"; the folder
        // needs its own trailing "/", and the default "" puts the object at the bucket root.
        val objectKey = folder + "android_" + System.currentTimeMillis() + "_" + name
        val request = PutObjectRequest(bucket, objectKey, path)
        request.progressCallback = ProgressForwarder(callback)
        // Fails with a NullPointerException if the client was not built.
        ossClient!!.asyncPutObject(request,object : OSSCompletedCallback<PutObjectRequest,PutObjectResult>{
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                EmptyUtil.doNotEmptyNorNull(callback){
                    val bucketName = request.bucketName
                    val objectKey = request.objectKey
                    callback?.onSuccess(buildObjectUrl(bucketName, ENDPOINT,objectKey))
                }
            }
            // Failures are logged, and the caller is told.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // The caller is told before any details are logged.
                callback?.onFailure()
                // 请求异常。
                clientException?.printStackTrace()
                // 服务异常。
                serviceException?.let {
                    EmptyUtil.logE(it.errorCode)
                    EmptyUtil.logE(it.requestId)
                    EmptyUtil.logE(it.hostId)
                    EmptyUtil.logE(it.rawMessage)
                }
            }

        })
    }
}
