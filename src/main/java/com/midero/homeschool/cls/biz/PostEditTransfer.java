/*
 * Holds the in-memory state of a post being composed: picked images with a flag, record
 * attachments, receiver students, feedback mode and homework attachments. Screens share this state
 * through a lazily created singleton; free() drops it so the next getInstance starts empty. Only
 * the image methods synchronize on _lock, and the getters return the live lists rather than
 * copies, so changes callers make go straight into this state.
 */
package com.midero.homeschool.cls.biz;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.cls.bean.FeedbackModeBean;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.post.PostFeedbackModeChangedMessage;
import com.midero.homeschool.util.data.MediaHelper;

import java.util.ArrayList;

import xyz.talsadex.netlib.KeyValuePair;

public class PostEditTransfer {
	private static PostEditTransfer postEditTransfer;
	private Object _lock = new Object();

	private ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> mPostAttImgList = new ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>>();
	private ArrayList<PostAttachment> mPostAttRecordList = new ArrayList<PostAttachment>();
	private ArrayList<StudentInfo> mContactStudentInfoList = new ArrayList<>();

	private FeedbackModeBean mFeedbackMode;
	private ArrayList<PostAttachment> mPostAttHwList = new ArrayList<>();

	private PostEditTransfer() {

	}

	/**
	 * Creates the instance on first use without locking; after free() a new, empty instance is
	 * made.
	 */
	public final static PostEditTransfer getInstance() {
		if (null == postEditTransfer) {
			postEditTransfer = new PostEditTransfer();
		}
		return postEditTransfer;
	}

	public final static void free() {
		postEditTransfer = null;
	}

	// image list
	public int putImg(KeyValuePair<MediaHelper.MediaInfo, Boolean> imgData) {
		synchronized (_lock) {
			// add to attachment set
			mPostAttImgList.add(imgData);
			return mPostAttImgList.size() - 1;
		}
	}

	public void delImg(KeyValuePair<MediaHelper.MediaInfo, Boolean> imgData) {
		synchronized (_lock) {
			// The flag is cleared before removal so that anyone still holding this pair sees it as
			// dropped; remove itself matches through KeyValuePair's equals.
			imgData.value = false;
			mPostAttImgList.remove(imgData);
		}
	}

	/**
	 * use to get image done info
	 * 
	 * @return
	 */
	public ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> getAttachmentImgList() {
		synchronized (_lock) {
			return mPostAttImgList;
		}
	}

	/**
	 * Builds a new list on each call, with one img attachment per picked image whose uri is the
	 * image's oriPath; no images gives an empty list.
	 */
	public ArrayList<PostAttachment> getAttImgList() {
		synchronized (_lock) {
			int size = mPostAttImgList == null ? 0 : mPostAttImgList.size();
			if (size == 0)
				return new ArrayList<PostAttachment>();
			ArrayList<PostAttachment> posts = new ArrayList<>(size);
			PostAttachment p;
			for (int i = 0; i < size; ++i) {
				p = new PostAttachment("img");
				p.data.uri = mPostAttImgList.get(i).key.oriPath;
				posts.add(p);
			}
			return posts;
		}
	}

	public int putRecord(PostAttachment attachment) {
		mPostAttRecordList.add(attachment);
		return mPostAttRecordList.size() - 1;

	}

	/**
	 * Matches by identity or by equal uri and removes only the first match.
	 */
	public void delRecord(PostAttachment attachment) {
		for (int i = 0, size = mPostAttRecordList.size(); i < size; ++i) {
			PostAttachment tt = mPostAttRecordList.get(i);
			if (tt == attachment || tt.data.uri.equals(attachment.data.uri)) {
				mPostAttRecordList.remove(tt);
				break;
			}
		}
	}

	/**
	 * Uses the same matching rule as delRecord and returns -1 when nothing matches.
	 */
	public int indexOfRecord(PostAttachment attachment) {
		int k = -1;
		for (int i = 0, size = mPostAttRecordList.size(); i < size; ++i) {
			PostAttachment tt = mPostAttRecordList.get(i);
			if (tt == attachment || tt.data.uri.equals(attachment.data.uri)) {
				k = i;
				break;
			}
		}
		return k;
	}

	public ArrayList<PostAttachment> getAttachmentRecordList() {
		return mPostAttRecordList;
	}
	
	/**
	 * Always clears first, so null or empty input leaves no receivers; the elements are copied
	 * into the held list.
	 */
	public void setReceiver(ArrayList<StudentInfo> infos) {
		mContactStudentInfoList.clear();
		if (null == infos || infos.size() == 0) {
			return;
		}
		mContactStudentInfoList.addAll(infos);
	}

	public  ArrayList<StudentInfo> getReceiverList() {
		return mContactStudentInfoList;
	}
	
	public FeedbackModeBean getFeedbackMode() {
		return mFeedbackMode;
	}

	/**
	 * Also posts a PostFeedbackModeChangedMessage on the event bus; setDefaultFeedbackMode sets
	 * the value without the event.
	 */
	public void setFeedbackMode(FeedbackModeBean mFeedbackMode) {
		this.mFeedbackMode = mFeedbackMode;
		EventBusHelper.post(new PostFeedbackModeChangedMessage(mFeedbackMode));
	}

	public void setDefaultFeedbackMode(FeedbackModeBean mFeedbackMode){
		this.mFeedbackMode = mFeedbackMode;
	}
	
	//作业
	public int putHomework(PostAttachment attachment) {
		mPostAttHwList.add(attachment);
		return mPostAttHwList.size() - 1;
		
	}
	
	/**
	 * Homework entries match by identity only, unlike records, which also match by uri.
	 */
	public void delHomework(PostAttachment attachment) {
		for (int i = 0, size = mPostAttHwList.size(); i < size; ++i) {
			PostAttachment tt = mPostAttHwList.get(i);
			if (tt == attachment ) {
				mPostAttHwList.remove(tt);
				break;
			}
		}
	}
	
	public int indexOfHomework(PostAttachment attachment) {
		int k = -1;
		for (int i = 0, size = mPostAttHwList.size(); i < size; ++i) {
			PostAttachment tt = mPostAttHwList.get(i);
			if (tt == attachment ) {
				k = i;
				break;
			}
		}
		return k;
	}

	public ArrayList<PostAttachment> getAttachmentHwList() {
		return mPostAttHwList;
	}
}
