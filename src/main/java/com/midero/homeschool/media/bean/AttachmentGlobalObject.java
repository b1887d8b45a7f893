/*
 * Holds static, process-wide state for the pictures, homework attachments and description picked
 * while composing a post, plus token request message codes; clearPublishData resets the picks but
 * keeps the camera/album count.
 */
package com.midero.homeschool.media.bean;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.bean.HomeworkAttachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentGlobalObject {

	public static final int GET_QINIU_TOKEN_START = 1000;
	/**
	 * Success and failure codes follow the start code: 1001 and 1002.
	 */
	public static final int GET_QINIU_TOKEN_SUCCESS = GET_QINIU_TOKEN_START + 1;
	public static final int GET_QINIU_TOKEN_FAIL = GET_QINIU_TOKEN_START + 2;
	public static List<String> mCurSelectPics = new ArrayList<String>();
	public static String mCurInputPicDescription = "";
	public static int mCurCameraAlbumPictureCount = 0;

	public static Group<HomeworkAttachment> mCurSelectHwAttachments = new Group<HomeworkAttachment>();

	public static void clearPublishData() {
		mCurSelectPics.clear();
		mCurSelectHwAttachments.clear();
		mCurInputPicDescription = "";
	}

}
