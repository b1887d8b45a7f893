package com.midero.homeschool.eventbus.eagleboy;

/**
 * 手动刷新完成
 */

public class ManualRefreshComplete {
}
