/*
 * Holds the int codes for a post's message type and the PostTypeDef annotation that limits an int
 * to them; SOURCE retention means the check exists only at compile and lint time.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * @ClassName: PostType 
 * @Description: （家长圈发布时该消息的类型）
 *
 */
@Keep
public class PostType {
	//0：普通文字消息
	public static final int GENERAL_TEXT = 0;
	//1：分条的文字消息
	public static final int ITEMS_TEXT = 1;
	
	@IntDef({
		GENERAL_TEXT,
		ITEMS_TEXT,
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface PostTypeDef {}
}
