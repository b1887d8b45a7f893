/*
 * Integer constants naming feedback modes, INVALID (-1) and WITHOUT (0) through HW_ONLINE (4).
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class PostFeedbackMode {
    /**
     * Source retention, so only lint checks that ModeDef values are one of these six.
     */
    @IntDef({INVALID, WITHOUT, TEXT, PICTURE, RECORD, HW_ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {
    }

    public static final int INVALID = -1;
    public static final int WITHOUT = 0;
    public static final int TEXT = 1;
    public static final int PICTURE = 2;
    public static final int RECORD = 3;
    public static final int HW_ONLINE = 4;
}
