package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;

/**
 * Handed to the "more replies" screen: the class, the first-level reply, its message and detail.
 */
public class c_bean_discuss_more_reply {
	public int iClassId;
	public ReplyInfoData mReplyInfo;
	public MsgInfoData mMsgInfoData;
	public MsgDetailData mMsgDetailData;

	public c_bean_discuss_more_reply(int iClassId, ReplyInfoData replyInfo, MsgInfoData msgInfoData, MsgDetailData msgDetailData) {
		this.iClassId = iClassId;
		this.mReplyInfo = replyInfo;
		this.mMsgInfoData = msgInfoData;
		this.mMsgDetailData = msgDetailData;
	}
}
