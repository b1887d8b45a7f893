/*
 * A class-discussion tab built on FragmentDiscussBase that loads up to m_nGetMsgNums messages for
 * the current role's class. It records the query's tail id in nMsgTailOrder, and a pull refresh
 * requests the class's messages from the account so that the base observers can reload this list.
 */
package com.midero.homeschool.leaf.activity.discuss;

import com.midero.homeschool.AccountCenter.IMsgReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.view.PullToRefreshView;

import java.util.ArrayList;

public class FragmentDiscussClass extends FragmentDiscussBase{
	/**
	 * Holds the tail message id plus one, from the account before the query and from the callback
	 * after it; -1 until the first load.
	 */
	private int nMsgTailOrder=-1;
	@Override
	protected void get_message_from_db(){
		if(mAccount != null && mAccount.GetCurRole() != null){
			// The query starts from the stored tail id plus one, so a tail id of 100 gives 101.
			nMsgTailOrder=mAccount.GetTailMsgIdOfClassDiscuss(mAccount.GetCurRole().ClassId())+1;
			mAccount.Async_QueryClassDiscussMsgWithTailMsgId(nMsgTailOrder,m_nGetMsgNums,mAccount.GetCurRole().ClassId(),
					new IMsgReadCallBack() {
				@Override
				public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime, int nEndTime, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr) {
				}
				@Override
				public void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nTailMsgId, int nCount, int nClassId, MsgTypeOfQuery oMsgType,int nAccountId, ArrayList<MsgInfoData> oArr) {
					// Runs when the asynchronous query finishes; the list is replaced, not
					// appended to, and the adapter and no-data callback are then updated.
					clearMsgInfoList();
		            nMsgTailOrder=nTailMsgId+1;
		            add_new_message(oArr);
		            notify_adapter();
				}
				@Override
				public void OnQueryTailMsgIdComplete(int nReqId, int nTailMsgId, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId) {
				}
	        });
		}
	}
	@Override
	protected String getTitile() {
		return "班级讨论";
	}
	@Override
	protected MsgDefine.enumMsgType getMsgType() {
		return MsgDefine.enumMsgType.MSG_CLASS_DISCUSS;
	}
	@Override
	protected String getNoMessageTips1() {
		return "暂无班级话题";
	}
	@Override
	protected String getNoMessageTips2() {
		return "发布第一个班级话题？";
	}
	@Override
	public int getClassId() {
		// Unlike the base checks, this assumes mAccount and a current role exist; it is reached
		// from item clicks in the class list.
		return mAccount.GetCurRole().ClassId();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Needs mAccount; with no current role it only ends the refresh.
		if(mAccount.GetCurRole() == null){
			cancelRefresh();
			return;
		}
		mAccount.Async_GetClassDiscussMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
	}
}
