/*
 * Copies feedback records between the FeedbackInfo cache entity and this Middleware subclass with
 * public fields. from reads each of the six getters into a new instance, and toFeedbackInfo builds
 * a fresh entity from the same six fields.
 */
package com.midero.db.storer.bean.cache;

import com.midero.db.green.cache.bean.FeedbackInfo;
import com.midero.db.storer.bean.Middleware;

public class MiddFeedbackInfoCache extends Middleware {

	public String feedbackId;
	public String postId;// 帖子id
	public long createdAt;// feedback创建时间
	public long likeCount;// 点赞数量
	public int atTop; // 置顶标记
	public String data;// 其他数据
	@Override
	public boolean isValid() {
		return false;
	}
	/**
	 * Reads all six values with no null check on the argument, so passing null throws
	 * NullPointerException.
	 */
	public static MiddFeedbackInfoCache from(FeedbackInfo conversation) {
		MiddFeedbackInfoCache middle = new MiddFeedbackInfoCache();

		middle.feedbackId = conversation.getFeedbackId();
		middle.postId = conversation.getPostId();
		middle.createdAt = conversation.getCreatedAt();
		middle.likeCount = conversation.getLikeCount();
		middle.atTop = conversation.getAtTop();
		middle.data = conversation.getData();

		return middle;
	}
	
	/**
	 * Creates a new FeedbackInfo on every call, so setting fields on the result does not change
	 * this object.
	 */
	public final FeedbackInfo toFeedbackInfo(){
		FeedbackInfo cNote=new FeedbackInfo();
		cNote.setAtTop(atTop);
		cNote.setCreatedAt(createdAt);
		cNote.setData(data);
		cNote.setFeedbackId(feedbackId);
		cNote.setLikeCount(likeCount);
		cNote.setPostId(postId);
		
		return cNote;
	}
	
	
}
