package com.midero.homeschool.net.cache;

/**
 * 缓存策略
 */
public enum CachePolicy {
    /** 网络请求，但不写入缓存,一般下载文件用此方式 */
    POLICY_NOCACHE,
    /** 只加载缓存,如果没有缓存直接报错 */
    POLICY_CACHE_ONLY,
    /** 先从缓存中读取数据返回给UI，再发送请求到页面，更新UI界面 */
    POLICY_CACHE_AND_REFRESH,
    /** 请求失败后读取缓存 */
    POLICY_ON_NET_ERROR,
    /** 先请求网络，如果请求网络失败则读取缓存，如果请求成功则把数据写缓存 */
    POLICY_BEFORE_AND_AFTER_NET,

}
