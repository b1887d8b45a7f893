/*
 * Holds app-wide mutable switches for debug mode, local log writing, network retry and network
 * thread pool size, plus a fixed polling interval.
 */
package com.midero.homeschool.data;

/**
 * 配置项目全局功能
 */
public class SystemConfig
{
  // 是否开启debug模式
  public static boolean IS_DEBUG_MODEL = false;
  // 是否进行写本地日志
  public static boolean IS_LOG_RECORD_FILE = true;
  // 网络异常是否试试再次请求
  public static boolean NET_ERROR_TRY = IS_DEBUG_MODEL;
  // 通讯线程池大小
  public static int NET_DATA_THREAD_POLL_SIZE = 10;

  public final static int POLLING_INTERVAL = 240; // 轮询时间间隔
}
