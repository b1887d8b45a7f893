package com.midero.homeschool.thirdparty.aliyun

/**
 * The temporary upload credentials that the server's OSS config hands out ("config" of its data),
 * from which AliYunOSSHelper builds the federation token of its OSS client.
 */
class PlaybackLogger {
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    /** the time the credentials run out, in GMT (ISO 8601) */
    var expiration: String = ""
}
