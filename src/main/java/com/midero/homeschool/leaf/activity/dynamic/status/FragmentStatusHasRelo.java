/*
 * Status screen for a user with a class role. It shows the class name, a list of homework and
 * notices in a child FragmentDynamicContent, and a badge for new system notices or replies. It
 * also has buttons for switching role, publishing and opening the message screen. On each resume
 * it reads homework and notices from the account's local store, or asks the server when nothing is
 * stored. Account observers then refresh the list as batches arrive, and the list fragment pages
 * further back through i_get_message_data. The static isNewRelpy keeps the badge state shared
 * across instances.
 */
package com.midero.homeschool.leaf.activity.dynamic.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.BaseClassInfoHelper;
import com.midero.homeschool.AccountCenter.IMsgObserver;
import com.midero.homeschool.AccountCenter.IMsgReadCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyToMeInfoData;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.activity.dynamic.FragmentDynamicContent;
import com.midero.homeschool.leaf.bean.c_bean_send_public_message_homework_publisher;
import com.midero.homeschool.leaf.dialog.DialogDynamicPublicNotifyAndHomeWrok;
import com.midero.homeschool.leaf.dialog.DialogDynamicShenfenMan;
import com.midero.homeschool.leaf.interface_ex.i_get_message_data;
import com.midero.homeschool.service.ServiceMessageNotify;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentStatusHasRelo extends FragmentStatusBase implements i_get_message_data
{
	protected LinearLayout mLayout_reloinfo;
	protected ImageButton mImgbtn_public_notify;
	protected ImageButton mImgbtn_recive_reply_msg;
	protected TextView mText_class_name;
	protected FragmentDynamicContent mFragmentContent;
	protected ImageView image_new_sys_notify;
	private ProgressDialog mProgressDialog;

	/**
	 * Page size for every local homework and notice query.
	 */
	private final int m_nGetMsgNums = 24;
	/**
	 * Local homework tail id plus one. A value of 1 or less is treated as nothing stored for the
	 * class.
	 */
	private int nMessageId = -1;
	/**
	 * Paging cursor: the id of the last message in the latest non-empty local result. It stays -1
	 * until such a result arrives.
	 */
	private int nRecordMsgId = -1;
	/**
	 * Time of that same last message. The network fallback passes one less than this value, so the
	 * initial 0 becomes -1.
	 */
	private int iGetTimeTo = 0;

	private boolean b_message_data_end = false;
	
	/**
	 * Set when a homework or notice batch arrives. cancelRefresh stops the list's refresh only
	 * once both are set, and then clears both.
	 */
	private boolean mIsAddNewHomework = false;
	private boolean mIsAddNewNotify = false;

	/**
	 * Records which kinds of badge events came in since the last tap on the message button. They
	 * decide whether that screen opens on notices only.
	 */
	private boolean isHadReply = false;
	private boolean isHadNotify = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// super runs init_data and the notice observer registration first, so mAccount and
		// mCurRoleInfo are ready for the steps below.
		super.onActivityCreated(savedInstanceState);

		regist_msg_obs();
		init_view();
		init_event();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View content_View = inflater.inflate(R.layout.fragment_dynamic_has_relo, container, false);

		return content_View;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Observers, views and the list are set up here only when no list fragment is attached
		// yet.
		if(mFragmentContent == null)
		{
			regist_msg_obs();
			init_view();
			initFragmentContent();
		}
		// Local messages are reloaded on every resume, not only the first.
		get_msgDat_from_db();
		// isNewRelpy is static, so a badge raised or cleared by another instance is reflected
		// here.
		if(isNewRelpy)
		{
			image_new_sys_notify.setVisibility(View.VISIBLE);
		}
		else
		{
			image_new_sys_notify.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// super.onDestroy has already removed the notice and reply observers; the message
		// observers and the EventBus subscription are removed here.
		remove_msg_obs();
	}

	private void init_view()
	{
		mLayout_reloinfo = (LinearLayout) getView().findViewById(R.id.layout_reloinfo);
		mImgbtn_public_notify = (ImageButton) getView().findViewById(R.id.imgbtn_public_notify);

		mImgbtn_recive_reply_msg = (ImageButton) getView().findViewById(R.id.imgbtn_recive_reply_msg);
		mText_class_name = (TextView) getView().findViewById(R.id.text_class_name);
		image_new_sys_notify = (ImageView) getView().findViewById(R.id.image_new_sys_notify);

		// Without a current role, the class name text is left as laid out. If the class info
		// lookup fails, the numeric class id is shown instead.
		if(mCurRoleInfo != null)
		{
			BaseClassInfo oClassInfo = BaseClassInfoHelper.GetInstance().GetBaseClassInfo(mCurRoleInfo.ClassId());
			if(oClassInfo != null)
			{
				mText_class_name.setText(oClassInfo.ClassName());
			}
			else
			{
				mText_class_name.setText(String.valueOf(mCurRoleInfo.ClassId()));
			}
		}
		
		initFragmentContent();
	}

	private void initFragmentContent()
	{
		// A list restored with the activity is taken again, so no second one is stacked beside it.
		mFragmentContent = (FragmentDynamicContent) getChildFragmentManager().findFragmentById(R.id.dynamic_layout);
		if(mFragmentContent != null)
		{
			mFragmentContent.setLoadDataListener(this);
			return;
		}
		mFragmentContent = new FragmentDynamicContent();
		mFragmentContent.setLoadDataListener(this);
		// commitAllowingStateLoss lets the add go through even after state is saved, at the risk
		// of it not being restored.
		getChildFragmentManager().beginTransaction().add(R.id.dynamic_layout, mFragmentContent).commitAllowingStateLoss();

	}

	private void init_event()
	{
		mLayout_reloinfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogDynamicShenfenMan dailog = new DialogDynamicShenfenMan();
				// The dialog gets every role of the account, not the entered-class subset built in
				// init_data, and mAllReloInfo is replaced by that full list.
				mAllReloInfo = AccountCenter.GetInstance().GetCurAccount().GetAllRoles();
				dailog.setObserver(mISysNotifyMsgObserver);
				dailog.set_all_roleinfo(mAllReloInfo, mCurRoleInfo);
				dailog.show(getFragmentManager(), "DialogDynamicRoleinfo");
			}
		});

		mImgbtn_public_notify.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DialogDynamicPublicNotifyAndHomeWrok dailog = new DialogDynamicPublicNotifyAndHomeWrok();
				dailog.show(getFragmentManager(), "DialogDynamicPublicNotify");
			}
		});

		mImgbtn_recive_reply_msg.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				isNewRelpy = false;
				image_new_sys_notify.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), ActivityMessageNotify.class);
				// If only notices and no replies came in since the last tap, the message screen is
				// told to open on notices only.
				if(isHadNotify && !isHadReply){
					intent.putExtra( "switch", "onlyNotify");
				}
				// The flags are cleared after the extra is chosen and before the screen opens.
				reInitNewMsgFlag();
				startActivityForResult(intent, 100);
				getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			}
		});
	}


	private void reInitNewMsgFlag()
	{
		isHadNotify = false;
		isHadReply = false;
	}
	public static boolean isNewRelpy = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code with RESULT_OK clears the badge; 100 is the only request started here.
		if (resultCode == Activity.RESULT_OK)
		{
			isNewRelpy = false;
			image_new_sys_notify.setVisibility(View.GONE);
		}
	}

	private void hide_progress_dialog()
	{
		// Nulling the field makes repeated calls do nothing.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void get_msgDat_from_db()
	{
		if(mAccount != null)
		{
			// Example: a stored tail id of 57 gives 58 and a local query, while a tail of 0 gives
			// 1 and the two server requests below.
			this.nMessageId = mAccount.GetTailMsgIdOfHwMsg(mAccount.GetCurRole().ClassId()) + 1;

			if(nMessageId <= 1)
			{
				mAccount.Async_GetClassHomeWorkMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
				mAccount.Async_GetClassNotifyMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
			}
			else
			{
				// Homework is loaded from local storage with the list cleared first, followed by
				// the notices.
				get_message_data_from_db(true, true, nMessageId);
				get_notify_data_from_db();
			}

		}
	}

	private void regist_msg_obs()
	{
		if(mAccount != null)
		{
			// Both observers receive every class message batch. mIMsgObserver fills the list and
			// mIMsgRefreshObserver resets the loading indicators.
			mAccount.AddMsgObserver(mIMsgObserver);
			// The EventBus registration is what lets onEvent receive publish events.
			EventBus.getDefault().register(this);
			mAccount.AddMsgObserver(mIMsgRefreshObserver);
		}
	}


	private void remove_msg_obs()
	{
		if(mAccount != null)
		{
			mAccount.RemoveMsgObserver(mIMsgObserver);
			mAccount.RemoveMsgObserver(mIMsgRefreshObserver);
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * An empty batch only stops the refresh and hides the footer. A non-empty one reloads homework
	 * from storage or adds the first notice, and stops the refresh only after both kinds have
	 * arrived.
	 */
	IMsgObserver mIMsgObserver = new IMsgObserver()   // ------------ 监听网络请求数据 ------------------------------------------------
	{
		@Override
		public void OnRecvClassMsg(int nClassId, enumClassMsgType oMsgType, ArrayList<MsgInfoData> oArrMsg)
		{
			if(oArrMsg == null || oArrMsg.isEmpty())
			{
				mFragmentContent.cancelRefresh();
				hideBottomProcessBar();
				return;
			}


			if(oMsgType == enumClassMsgType.Msg_HomeWork)
			{
				showHomework(oArrMsg);
			}
			else if(oMsgType == enumClassMsgType.Msg_Notify)
			{
				showNotify(oArrMsg);
			}

			cancelRefresh();
		}

		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg)
		{

		}
	};

	/**
	 * Runs for every batch, even an empty one. It recomputes nMessageId from the local tail and
	 * shows the empty tips when the result is 1 or less; no account or role gives 0. It always
	 * stops the refresh and hides the footer, without waiting for the pairing in cancelRefresh.
	 */
	IMsgObserver mIMsgRefreshObserver = new IMsgObserver()
	{
		@Override
		public void OnRecvClassMsg(int nClassId, enumClassMsgType oMsgType, ArrayList<MsgInfoData> oArrMsg)
		{
			if(mAccount != null && mAccount.GetCurRole() != null)
			{
				nMessageId = mAccount.GetTailMsgIdOfHwMsg(mAccount.GetCurRole().ClassId()) + 1;
			}
			else
			{
				nMessageId = 0;
			}
			if(nMessageId <= 1)
			{
				mFragmentContent.show_no_message_tips();
			}

			mFragmentContent.cancelRefresh();
			mFragmentContent.hide_listview_foot();
		}

		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg)
		{

		}
	};

	private void cancelRefresh()
	{
		if(mIsAddNewHomework && mIsAddNewNotify)
		{
			mIsAddNewHomework = false;
			mIsAddNewNotify = false;
			mFragmentContent.cancelRefresh();
		}
	}

	private void hideBottomProcessBar()
	{
		mFragmentContent.hide_listview_foot();
	}

	private void showHomework(ArrayList<MsgInfoData> oArrMsg)
	{
		// Homework is reloaded from local storage rather than taken from oArrMsg, which only
		// decides whether the toast appears.
		nMessageId = mAccount.GetTailMsgIdOfHwMsg(mAccount.GetCurRole().ClassId()) + 1;
		
		get_message_data_from_db(true, true, nMessageId);

		if (isShowNewHomeworkNotify(oArrMsg))
		{
			Toast.makeText(getActivity(), "收到新作业", Toast.LENGTH_SHORT).show();
		}
		mIsAddNewHomework = true;
	}

	private void showNotify(ArrayList<MsgInfoData> oArrMsg)
	{
		if(isShowNewNotify(oArrMsg))
		{
			Toast.makeText(getActivity(), "收到新公告", Toast.LENGTH_SHORT).show();
		}
		// Only the first notice in the batch is added to the list.
		addNewMsgNotify(oArrMsg.get(0));
		mIsAddNewNotify = true;
	}


	////////////////////////////////////       ------------------------ 推送 -----------------------------////////////////////////////

	private int getFirstLoginTime()
	{
		// The first login time is stored under the account's phone number. With no phone or no
		// entry it is 0, so every message with a non-negative time passes isShowByTime.
		SharedPreferences sp = getActivity().getSharedPreferences("firstLoginTime", Context.MODE_PRIVATE);
		int firstLoginTime = 0;
		String m_oPhone = mAccount.AccountInfo().AccountPhone();
		if (m_oPhone != null && !m_oPhone.isEmpty())
		{
			firstLoginTime = sp.getInt(m_oPhone, 0);
		}

		return firstLoginTime;
	}

	/**
	 * Example: with a stored time of 1000, a message at 999 is ignored and one at 1000 is shown.
	 */
	private boolean isShowByTime(int msgEndTime)
	{
		return msgEndTime >= getFirstLoginTime();
	}

	private boolean isSelfPublish(ArrayList<MsgInfoData> oArrMsg)
	{
		// Only the author of the first message is compared.
		return mAccount.AccountInfo().AccountId() == oArrMsg.get(0).AuthorId();
	}

	private boolean isAtForeground()
	{
		return ServiceMessageNotify.isInApp(getActivity(), getActivity().getPackageName());
	}

	/**
	 * A toast needs all three conditions: the message is at or after the first login, it was not
	 * written by this account, and the app is in the foreground.
	 */
	private boolean isShowNewHomeworkNotify(ArrayList<MsgInfoData> oArrMsg)
	{
		return isShowByTime(oArrMsg.get(0).MsgTime())&& !isSelfPublish(oArrMsg) && isAtForeground();
	}

	private boolean isShowNewNotify(ArrayList<MsgInfoData> oArrMsg)
	{
		return isShowByTime(oArrMsg.get(0).MsgTime()) && !isSelfPublish(oArrMsg) && isAtForeground();
	}

	/**
	 * 老师发布完消息后，显示在列表中
	 * @param bean
     */
	public void onEvent(c_bean_send_public_message_homework_publisher bean)
	{
		// EventBus delivers this event type here by the onEvent method name. After publishing, the
		// matching homework or notice list is requested from the server again; other message types
		// do nothing.
		if(bean.data.GetMsgType() == MsgDefine.enumMsgType.MSG_HOMEWORK)
		{
			mAccount.Async_GetClassHomeWorkMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
		}
		else if(bean.data.GetMsgType() == MsgDefine.enumMsgType.MSG_NOTIFY)
		{
			mAccount.Async_GetClassNotifyMsg(mAccount.GetCurRole().ClassId(), mAccount.GetCurRole().MemberId());
		}
	}

	protected void RevicerNewNotify(int nClassId, ArrayList<SysNotifyMsgInfo> oArrMsg)
	{
		// get(0) is safe because the base observer drops empty batches. A notice older than the
		// first login leaves the badge unchanged.
		if(isShowByTime(oArrMsg.get(0).MsgTime()))
		{
			isNewRelpy = true;
			isHadNotify = true;
			image_new_sys_notify.setVisibility(View.VISIBLE);
		}
	}

	protected void RevicerNewReply(int nClassId, ArrayList<ReplyToMeInfoData> oArrMsg)
	{
		// This follows the same rule as RevicerNewNotify, but uses the reply time and sets
		// isHadReply.
		if(isShowByTime(oArrMsg.get(0).ReplyTime()))
		{
			isNewRelpy = true;
			isHadReply = true;
			image_new_sys_notify.setVisibility(View.VISIBLE);
		}

	}

	private void addNewMsgNotify(MsgInfoData mMsgNotify)
	{
		mFragmentContent.addMsgNotify(mMsgNotify);
	}

	/**
	 * Adds a batch to the list, refreshes the adapter and toggles the empty tips based on the
	 * resulting size. For a father role, an empty list also hides the publish button.
	 */
	private void addNewMsgHomeWork(ArrayList<MsgInfoData> list, boolean isAddBefore)
	{
		mFragmentContent.addMsgHomeWork(list, isAddBefore);
		
		mFragmentContent.notify_adapter();
		if(mFragmentContent.get_list_size() == 0)
		{
			mFragmentContent.show_no_message_tips();
			Log.i("ttt","addNewMsgHomeWork");

			if ((mCurRoleInfo != null) && (mCurRoleInfo.RoleType() == JxTongProto.RoleType.ROLETYPE_FATHER))
			{
				mImgbtn_public_notify.setVisibility(View.GONE);
			}

			mFragmentContent.show_no_message_tips();
		}
		else
		{
			mFragmentContent.hide_no_message_tips();
		}
	}

	private void get_message_data_from_db(final boolean isClear, final boolean isAddBefore,  int msgId)
	{

		// Only the tail id result does any work; the other two callbacks just close the progress
		// dialog.
		mAccount.Async_QueryHwMsgWithTailMsgId(msgId, m_nGetMsgNums, mAccount.GetCurRole().ClassId(),
				new IMsgReadCallBack()
				{

					@Override
					public void OnQueryTailMsgIdComplete(int nReqId, int nTailMsgId, int nClassId,
														 MsgTypeOfQuery oMsgType, int nAccountId)
					{
						hide_progress_dialog();
					}

					@Override
					public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime,
														   int nEndTime, int nClassId,
														   MsgTypeOfQuery oMsgType, int nAccountId,
														   ArrayList<MsgInfoData> oArr)
					{
						hide_progress_dialog();
					}

					@Override
					public void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nTailMsgId, int nCount,
																int nClassId, MsgTypeOfQuery oMsgType, int nAccountId,
																ArrayList<MsgInfoData> oArr)
					{
						hide_progress_dialog();

						mFragmentContent.hide_listview_foot();

						if (oArr != null && oArr.size() > 0)
						{
							// The last element becomes the paging cursor used by
							// startGetMessageData and the network fallback.
							nRecordMsgId = oArr.get(oArr.size() - 1).MsgId();
							iGetTimeTo = oArr.get(oArr.size() - 1).MsgTime();
							// isClear empties the list's current items first, so a reload replaces
							// the list rather than appending to it.
							if(isClear)
							{
								mFragmentContent.getArrayListOfMsgInfo().clear();
							}
							addNewMsgHomeWork(oArr, isAddBefore);
						}
						else
						{
							// An empty local page falls back to a server request that passes
							// iGetTimeTo - 1; for example, 5000 becomes 4999.
							get_message_from_net();
						}
					}

				});
	}

	private void get_message_from_net()
	{
		AccountCenter.GetInstance().GetCurAccount().Async_GetPageMessage(8, 0, iGetTimeTo-1, AccountCenter.GetInstance().GetCurAccount().GetCurRole().ClassId(), mAccount.GetCurRole().MemberId(), null);
	}
	
	
	private void get_notify_data_from_db()
	{
		// Notices are queried with the stored notice tail plus one and the same page size.
		int nTailOrderNotify = mAccount.GetTailMsgIdOfNotifyMsg(mAccount.GetCurRole().ClassId());
		mAccount.Async_QueryNotifyMsgWithTailMsgId(nTailOrderNotify + 1, m_nGetMsgNums, mAccount.GetCurRole().ClassId(), new IMsgReadCallBack()
		{

			@Override
			public void OnQueryTailMsgIdComplete(int nReqId, int nTailMsgId, int nClassId, MsgTypeOfQuery oMsgType,
					int nAccountId)
			{

			}

			@Override
			public void OnQueryMsgWithTimeComplete(int nReqId, int nStartTime, int nEndTime, int nClassId,
					MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr)
			{
			}

			@Override
			public void OnQueryMsgWithTailMsgIdComplete(int nReqId, int nTailMsgId, int nCount, int nClassId,
					MsgTypeOfQuery oMsgType, int nAccountId, ArrayList<MsgInfoData> oArr)
			{

				// Only one notice, chosen by getNewNotify, is added and then shown in the list
				// header.
				if (oArr != null && oArr.size() > 0)
				{
					mFragmentContent.addMsgNotify(getNewNotify(oArr));
					mFragmentContent.fill_head_notify();
				}
			}

		});
	}

	/**
	 * Returns the first unread notice, or the first notice when all are read; callers pass a
	 * non-empty list.
	 */
	private MsgInfoData getNewNotify(List<MsgInfoData> msgInfoDataList)
	{
		for(MsgInfoData data : msgInfoDataList)
			if(!data.LocalReaded())
				return data;

		return msgInfoDataList.get(0);
	}
	
	////////////////////////////////////////////// ----------------- 分页 -----------------------------------------//////////////////////////////////

	@Override
	public void startGetMessageData()
	{
		// Waits 1000 ms on a Handler for the calling thread's looper. It then loads the next page
		// from nRecordMsgId, with isClear and isAddBefore both false.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				get_message_data_from_db(false, false, nRecordMsgId);
			}
		}, 1000);
	}

	@Override
	public void complete()
	{

	}

	@Override
	public boolean is_can_get_data()
	{
		// Paging is allowed while b_message_data_end is false.
		return !b_message_data_end;
	}
}
