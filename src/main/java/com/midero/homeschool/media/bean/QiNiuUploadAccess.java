package com.midero.homeschool.media.bean;

import android.support.annotation.Keep;

/**
 * Kept from shrinking and renaming so its field names stay as written.
 */
@Keep
public class QiNiuUploadAccess {
    /**
     * 七牛key
     */
    public String key;
    public String domain;
}
