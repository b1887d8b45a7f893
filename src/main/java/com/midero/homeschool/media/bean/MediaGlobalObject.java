/*
 * Holds process-wide static state for composing a picture post: the selected picture paths, the
 * typed description and a camera picture counter, plus three token-request result codes.
 */
package com.midero.homeschool.media.bean;

import java.util.ArrayList;
import java.util.List;

public class MediaGlobalObject {
	// 获取7牛的token开始
	public static final int GET_QINIU_TOKEN_START = 1000;
	// 获取7牛的token成功
	public static final int GET_QINIU_TOKEN_SUCCESS = 1001;
	// 获取7牛的token失败
	public static final int GET_QINIU_TOKEN_FAIL = 1002;
	// 当前选定发表的图片
	public static List<String> mCurSelectPics = new ArrayList<String>();
	// 当前输入的图片描述
	public static String mCurInputPicDescription = "";
	// 记录当前临时拍照图片位置
	public static int mCurCameraAlbumPictureCount = 0;
	
	/**
	 * 清空发布的数据
	 */
	public static void clearPublishData(){
		// The camera picture counter is left as it is; only the selection and the description are
		// reset.
		mCurSelectPics.clear();
		mCurInputPicDescription = "";
	}
}
