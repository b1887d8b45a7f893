/*
 * Base class for the middle beans, defining the shared read-status constants and the IntDef that
 * limits annotated ints to them. Each bean implements the abstract isValid. createFrom and
 * convertTo are generic hooks that return null at this level unless a subclass overrides them.
 */
package com.midero.db.storer.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 中间件，用于同步接口层传来的数据到本地数据库并返回到UI层，负责数据交换过程以及简单的数据逻辑业务处理
 * 封装数据交换操作，相当于转换层。
 */
public abstract class Middleware {

    // ==================================== 常量与接口回调======================================
    @IntDef(value = {OPT_STATUS_UNREAD, OPT_STATUS_HAS_READ, OPT_IGNORE_STATUS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptStatus {
    }

    /**
     * OptStatus allows only 0, 1 and -1, and only where a parameter or field carries the
     * annotation, since its SOURCE retention leaves nothing at runtime.
     */
    public static final int OPT_STATUS_UNREAD = 0;// 未读状态
    public static final int OPT_STATUS_HAS_READ = 1;//  已读状态

    /**
     * 忽略操作状态
     */
    public static final int OPT_IGNORE_STATUS = -1;

    // ==================================== 构造与初始化======================================

    /**
     * 判断是否是合法的数据
     *
     * @return true 合法的数据
     */
    public abstract boolean isValid();

    // ==================================== 业务逻辑======================================
    public <T> Middleware createFrom(T object) {

        return null;
    }

    public <T> T convertTo(Class<T> tClass) {
        return null;
    }
}
