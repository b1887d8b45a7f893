/*
 * Requests the detail of one message from the current account. Class id 0 selects the
 * common-discussion request; any other id selects the class-message request. Both answers go
 * through report(), which calls success() with the detail only for GET_SUC and failed() for any
 * other result. After destroy() no callback is made.
 */
package com.midero.homeschool.leaf.util;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IGetMsgDetailCallBack;
import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;

/**
 * Fetches the detail (replies, read state) of a message of a class, or of a common discussion when
 * the class id is 0.
 */
public class c_help_get_dynamic_msg_detail {
	public interface i_get_dymaic_msg_detail {
		public void success(MsgDetailData oMsgDetailData);

		public void failed();
	}

	private MsgInfoData mMsg;
	private int mClassId;
	private i_get_dymaic_msg_detail mCallBack;

	public c_help_get_dynamic_msg_detail(MsgInfoData msg, int classId, i_get_dymaic_msg_detail callBack) {
		mMsg = msg;
		mClassId = classId;
		mCallBack = callBack;
	}

	public void start_get() {
		// A single callback object serves both request kinds, since each answer method just
		// forwards to report().
		IGetMsgDetailCallBack oCallBack = new IGetMsgDetailCallBack() {
			@Override
			public void OnGetMsgDetailResult(int nReqId, int nClassId, int nMsgId, enumGetMsgDetailResult result, MsgDetailData oDetail) {
				report(result, oDetail);
			}

			@Override
			public void OnGetCommonDiscussMsgDetailResult(int nReqId, int nMsgId, enumGetMsgDetailResult result, MsgDetailData oDetail) {
				report(result, oDetail);
			}
		};
		// Class id 0 marks a common discussion that has no class.
		if (mClassId == 0) {
			AccountCenter.GetInstance().GetCurAccount().Async_GetCommonDiscussMsgDetail(mMsg.MsgId(), oCallBack);
		} else {
			AccountCenter.GetInstance().GetCurAccount().Async_GetMsgDetail(mClassId, mMsg.MsgId(), oCallBack);
		}
	}

	private void report(IGetMsgDetailCallBack.enumGetMsgDetailResult result, MsgDetailData oDetail) {
		// A null callback means destroy() was called, so late answers are ignored.
		if (mCallBack == null) {
			return;
		}
		if (result == IGetMsgDetailCallBack.enumGetMsgDetailResult.GET_SUC) {
			mCallBack.success(oDetail);
		} else {
			mCallBack.failed();
		}
	}

	public void destroy() {
		mCallBack = null;
	}
}
