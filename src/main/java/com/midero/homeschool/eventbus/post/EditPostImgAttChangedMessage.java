/*
 * Pairs an ADD or DEL type code with the affected image, given as a media info paired with a
 * Boolean flag.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.util.data.MediaHelper;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 编辑Post的图片数据项变化
 */

public class EditPostImgAttChangedMessage {
    public static final int ADD = 1;
    public static final int DEL = 2;


    public KeyValuePair<MediaHelper.MediaInfo,Boolean> img;
    public int type;                    //消息类型

    /**
     * The type is stored without checking it against ADD or DEL.
     */
    public EditPostImgAttChangedMessage(int type,KeyValuePair<MediaHelper.MediaInfo,Boolean> img) {
        this.type = type;
        this.img = img;
    }
}
