/*
 * Holds an image key and an int state, both set once by the constructor and read through public
 * fields.
 */
package com.midero.homeschool.eventbus.uploadimage;

import android.support.annotation.Keep;

@Keep
public class UploadImageResultMessage {
    public String imageKey;
    public int state;

    public UploadImageResultMessage(String imageKey, int state){
        this.imageKey = imageKey;
        this.state = state;
    }
}
