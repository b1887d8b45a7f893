/*
 * Appends a size query to an image address; width 100 and height 80 append "?/1/w/100/h/80", and
 * an empty or null address yields an empty string.
 */
package com.midero.homeschool.thirdparty.qiniu;

import android.text.TextUtils;

/**
 * 用于从七牛获取的原图地址生成压缩图地址
 */
public class QiniuUriHelper {
    public static String getThumbnailUri(String originalUri, int width, int height) {
        if (TextUtils.isEmpty(originalUri)) {
            return "";
        }
        return originalUri + String.format("?/1/w/%d/h/%d", width, height);
    }
}
