/*
 * Event payload carrying one ClassPost whose cached class announcement data was updated.
 */
package com.midero.db.eventbus.cache;

import com.midero.db.green.cache.bean.ClassPost;

/**
 * 班级公告信息更新
 *
 */
public class ClassPostCacheChanged {

    public ClassPost cache;

    public ClassPostCacheChanged(ClassPost cache) {
        this.cache = cache;
    }
}
