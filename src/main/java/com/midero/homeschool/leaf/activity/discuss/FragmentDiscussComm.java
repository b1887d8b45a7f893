/*
 * A common-discussion tab built on FragmentDiscussBase that loads up to m_nGetMsgNums common
 * discussion messages, which are not tied to a class. It reports class id 0, and a pull refresh
 * asks the account for common messages, after which the base observer reloads the list and ends
 * the refresh.
 */
package com.midero.homeschool.leaf.activity.discuss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.AccountCenter.IMsgReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.view.PullToRefreshView;

import java.util.ArrayList;

public class FragmentDiscussComm extends FragmentDiscussBase {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discuss_class_comm, null);
	}

	/**
	 * Loads only when the account has a current role, even though the query takes no class id;
	 * without a role the list is left as it is.
	 */
	@Override
	protected void get_message_from_db() {
		if(mAccount != null && mAccount.GetCurRole() != null){
			// The start value is the account's common-discussion tail id plus one and is kept only
			// for this query.
			int nMsgTailOrder = mAccount.GetTailMsgIdOfCommonDiscuss()+1;
			mAccount.Async_QueryCommonDiscussMsgWithTailMsgId(nMsgTailOrder,m_nGetMsgNums,
					new IMsgReadCallBack() {
				@Override
				public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime, int nEndTime, int nClassId, MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr) {
				}
				@Override
				public void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nTailMsgId, int nCount, int nClassId, MsgTypeOfQuery oMsgType,int nAccountId, ArrayList<MsgInfoData> oArr) {
					// Replaces the whole list with the returned batch, then redraws the list and
					// reports to the callback whether it is empty.
					clearMsgInfoList();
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
		return "公共讨论";
	}
	@Override
	protected MsgDefine.enumMsgType getMsgType() {
		return MsgDefine.enumMsgType.MSG_COMMON_DISCUSS;
	}
	@Override
	protected String getNoMessageTips1() {
		return "暂无公共话题";
	}
	@Override
	protected String getNoMessageTips2() {
		return "发布第一个公共话题？";
	}
	@Override
	public int getClassId() {
		// There is no class for common discussion, so 0 is what opening a message's detail view
		// receives as the class id.
		return 0;
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// No role check is made here; the refresh ends when OnRecvCommonDiscussMsg reaches the
		// base observers.
		mAccount.Async_GetCommonDiscussMsg();
	}
}
