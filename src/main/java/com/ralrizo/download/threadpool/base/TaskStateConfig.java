package com.ralrizo.download.threadpool.base;

/**
 * The constant order sets ordinal(), so reordering changes any stored or compared ordinals.
 */
public enum TaskStateConfig {
    WAITING,//等待中
    CONNECTING,//连接中
    START,//已开始
    PAUSE,//暂停状态
    STOP,//停止中
    DOWNLOADING,//下载中
    FINISH,//下载完成;
    ERROR//出错了
}
