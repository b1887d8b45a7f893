/*
 * Stateless signal class with only an empty no-argument constructor.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 通知重新加载post缓存
 */

public class ReLoadPostCache {

    public ReLoadPostCache() {
    }
}
