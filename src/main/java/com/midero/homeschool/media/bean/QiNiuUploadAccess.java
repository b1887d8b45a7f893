/*
 * A plain data holder for an upload key and domain; @Keep stops shrinking from removing or
 * renaming it.
 */
package com.midero.homeschool.media.bean;

import android.support.annotation.Keep;

import com.midero.homeschool.bean.BaseType;

@Keep
public class QiNiuUploadAccess implements BaseType {
    /**
     * 七牛key
     */
    public String key;
    public String domain;
}
