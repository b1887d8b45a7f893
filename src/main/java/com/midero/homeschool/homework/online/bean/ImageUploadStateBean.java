/*
 * Holds one image's key, user info and upload state, and the TYPE_ constants give the state values
 * 0 to 3.
 */
package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

@Keep
public class ImageUploadStateBean {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_UPLOADING = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_FAIL = 3;
    public String userinfo;
    public String imgKey;
    public int state;
}
