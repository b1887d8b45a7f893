package com.midero.homeschool.system;

/**
 * 系统相关配置
 */
public class SystemConfig {

    // 是否在代码中开启Debug开关
    public final static boolean IS_DEBUG_MODEL = false;
    // 网络错误重试开关
    public static boolean NET_ERROR_TRY = false;
    // 是否开启Log记录
    public static boolean IS_LOG_RECORD_FILE = false;
    // net data thread number
    public static int NET_DATA_THREAD_POLL_SIZE = 10;

    public static final int IM_RECORD_CACHE_COUNT = 20;

    //轮询的频率  (秒)
    public static final int POLLING_INTERVAL = 240;

}
