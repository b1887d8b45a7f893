/*
 * Field-less class with an explicit no-argument constructor, so its type alone is the signal.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 拍照卡屏问题处理
 * */

public class EditPostTakePicMessage {

    public EditPostTakePicMessage() {
    }
}
