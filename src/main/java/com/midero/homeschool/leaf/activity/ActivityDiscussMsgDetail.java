/*
 * Shows one class-circle post with its replies and lets the user reply to the post or to a reply.
 * onCreate reads the post and current account, and stops early if either is missing. Otherwise it
 * builds a header fragment, an input fragment and a reply list, then loads the detail and the
 * class member list. The input fragment calls send_replay_message back, and the new reply is
 * grafted into the loaded tree before the list refreshes. An EventBus avatar event opens the
 * matching member's profile.
 */
package com.midero.homeschool.leaf.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.AccountCenter.IPublishReplyCallBack;
import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.MemberInfoActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.leaf.activity.dynamic.FragmentInput;
import com.midero.homeschool.leaf.adapter.AdapterDiscussMsgDetail;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_bean_go2userinfo;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.fragment.FragmentDiscussMsgDetailHeader;
import com.midero.homeschool.leaf.util.c_help_get_dynamic_msg_detail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/****
 * class_tab　班级圈，讨论详情页面
 * 
 */

public class ActivityDiscussMsgDetail extends FragmentActivityBase implements FragmentInput.IFragmentInputCallBack {
	private Account mAccount;
	// v4fragment
	private FragmentDiscussMsgDetailHeader mFragmentHeader;
	/**
	 * Holds the reply target between a list tap (reply_chat_2_user) and its send_replay_message
	 * callback.
	 */
	private FragmentInput mFragmentInput;
	// 消息对象
	private MsgInfoData mMsgInfoData;
	// 消息详情对象
	private MsgDetailData mMsgDetailData;
	// listView
	private ListView mListView;
	/**
	 * Starts with no detail data; the network success callback or the first posted reply supplies
	 * it.
	 */
	private AdapterDiscussMsgDetail mAdapter;
	// get net helper
	private c_help_get_dynamic_msg_detail mHelpGetDynamicMsgDetail;
	/**
	 * Zero means no class was passed in the intent; send_replay_message then publishes a common
	 * reply instead of a class reply.
	 */
	private int iClassId;
	/**
	 * Request code passed when opening a member's profile from an avatar event.
	 */
	private final int REQUEST_CODE_MEMBER_INFO = 100;
	/**
	 * Set to an empty list from cache at startup so lookups work before the network refresh
	 * arrives.
	 */
	private ArrayList<ClassMemInfo> mMemberList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_discuss_msg_detail);
		// When init_data fails, no views, listeners or requests are set up and the screen stays
		// blank.
		if (init_data()) {
			init_view();
			init_event();
			get_detali_from_net();
			getMemberListFromCache();
			getMemberListFormNet();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mHelpGetDynamicMsgDetail != null) {
			mHelpGetDynamicMsgDetail.destroy();
		}
	}

	/**
	 * Registers with EventBus only after both the post and the account are found.
	 */
	private boolean init_data() {
		mMsgInfoData = (MsgInfoData) IntentUtil.getData(getIntent());
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		if (mMsgInfoData == null||mAccount==null) {
			return false;
		} else {
			EventBus.getDefault().register(this);
			return true;
		}
	}

	// ---------------------------设置view-----------------------------
	private void init_view() {
		String show_titile = getIntent().getStringExtra("show_titile");
		iClassId = getIntent().getIntExtra("iClassId", 0);
		((TextView) findViewById(R.id.tab_setting_titile)).setText(show_titile);

		init_fragment();
		init_listview();
	}

	private void init_fragment() {
		FragmentManager fragmentMgr = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentMgr.beginTransaction();

		mFragmentHeader = new FragmentDiscussMsgDetailHeader();
		mFragmentHeader.setMsgInfoData(mMsgInfoData);
		mFragmentHeader.setActivity(this);
		ft.replace(R.id.fragment_head, mFragmentHeader);

		mFragmentInput = new FragmentInput();
		ft.replace(R.id.fragme_input, mFragmentInput);
		// Allows the commit even if the activity state has already been saved.
		ft.commitAllowingStateLoss();
	}

	private void init_listview() {
		mListView = (ListView) this.findViewById(R.id.listview);
		// mMsgDetailData is still null here; the adapter gets the detail later through
		// setMsgDetailData.
		mAdapter = new AdapterDiscussMsgDetail(this, mMsgInfoData, mMsgDetailData, iClassId);
		mListView.setAdapter(mAdapter);
	}

	private void init_event() {
		// ------------------点击事件----------------------------
		this.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include list header rows, so they are shifted, e.g. with one header a
				// tap at 0 gives -1 and is ignored, and a tap at 3 selects reply index 2.
				position = position - mListView.getHeaderViewsCount();
				if (position >= 0) {
					ReplyInfoData replyData = mMsgDetailData.ArrReplyInfoData().get(position);
					reply_chat_2_user(replyData, null);
				}
			}
		});
	}

	/**
	 * replyDataParent is the top-level reply when replyData is a nested reply, or null when
	 * replyData is itself top-level.
	 */
	public void reply_chat_2_user(ReplyInfoData replyData, ReplyInfoData replyDataParent) {
		int nDiscussId = replyData.ReplyInfoId();
		int root_discussId = replyData.Root_discussid();
		// A top-level reply has no root, so its own id becomes the thread root, e.g. id 42 with
		// root 0 sends root 42.
		if (root_discussId <= 0) {
			root_discussId = replyData.ReplyInfoId();
		}

		mFragmentInput.reply_user(replyData, replyDataParent, root_discussId, nDiscussId,
				replyData.ReplyAuthor(), replyData.ReplyAuthorId());
	}

	// -------------------------数据请求--------------------------------
	private void get_detali_from_net() {
		mHelpGetDynamicMsgDetail = new c_help_get_dynamic_msg_detail(mMsgInfoData, iClassId,
				new c_help_get_dynamic_msg_detail.i_get_dymaic_msg_detail() {
					@Override
					public void success(MsgDetailData oMsgDetailData) {
						if (oMsgDetailData != null) {
							// Null results are ignored, so an earlier local detail stays in place.
							mMsgDetailData = oMsgDetailData;
							mFragmentHeader.setMsgDetailData(mMsgDetailData);
							mAdapter.setMsgDetailData(oMsgDetailData);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void failed() {
					}
				});
		// onDestroy calls destroy() on this helper when it exists.
		mHelpGetDynamicMsgDetail.start_get();
	}

	// --------------------------------发送数据-------------------------------
	@Override
	public void send_replay_message(final ReplyInfoData ReplyeSrcData, final ReplyInfoData ReplyeSrcDataParent,
			String strReplyContent, int nDiscussId, final int root_discussid, String ReplyAuthodUserName,
			int ReplyAuthodId) {
		// A class id from the intent selects the class publish call; otherwise the common publish
		// call is used with the same arguments.
		if (iClassId == 0) {
			mAccount.Async_PublishCommonReply(mMsgInfoData.MsgId(), nDiscussId, strReplyContent,
					ReplyAuthodUserName, root_discussid, mAccount.GetCurRole().MemberId(),
					new IPublishReplyCallBack() {
						@Override
						public void OnPublishFail(int nReqId, IPublishReplyCallBack.PublishReplyResult oResult) {
							Toast.makeText(ActivityDiscussMsgDetail.this, "评论失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnPublishSuc(int nReqId, ReplyInfoData oReply) {
							Toast.makeText(ActivityDiscussMsgDetail.this, "评论成功", Toast.LENGTH_SHORT).show();
							// When no detail has loaded yet, a detail holding the new reply is created
							// for the current role's class and attached to the adapter.
							if (mMsgDetailData == null) {
								ArrayList<ReplyInfoData> oArrReplyInfo = new ArrayList<ReplyInfoData>();
								oArrReplyInfo.add(oReply);
								mMsgDetailData = new MsgDetailData(mAccount.GetCurRole().ClassId(), mMsgInfoData
										.MsgId(), true, null, null, null, oArrReplyInfo);
								mAdapter.setMsgDetailData(mMsgDetailData);
							} else {
								// With no source reply the post itself was answered, so the reply
								// goes at the end of the top-level list.
								if (ReplyeSrcData == null) {
									// 直接加到最后面
									mMsgDetailData.ArrReplyInfoData().add(oReply);
								} else {
									// Replies to a nested reply are added to its top-level
									// parent's child list, so the tree stays two levels deep.
									if (ReplyeSrcDataParent != null) {
										// 回复的是一个子回复
										if (ReplyeSrcDataParent.ReplyChildList() == null) {
											ReplyeSrcDataParent.SetReplyChildList(new ArrayList<ReplyInfoData>());
										}
										ReplyeSrcDataParent.ReplyChildList().add(oReply);
									} else {
										if (ReplyeSrcData.ReplyChildList() == null) {
											ReplyeSrcData.SetReplyChildList(new ArrayList<ReplyInfoData>());
										}
										ReplyeSrcData.ReplyChildList().add(oReply);
									}
								}
							}
							// The input is cleared only after success, so a failed post keeps the
							// typed text.
							mFragmentInput.reset();
							mAdapter.notifyDataSetChanged();
						}
					});
		} else {
			mAccount.Async_PublishClassReply(iClassId, mMsgInfoData.MsgId(), nDiscussId, strReplyContent,
					ReplyAuthodUserName, root_discussid, mAccount.GetCurRole().MemberId(),
					new IPublishReplyCallBack() {
						@Override
						public void OnPublishFail(int nReqId, IPublishReplyCallBack.PublishReplyResult oResult) {
							Toast.makeText(ActivityDiscussMsgDetail.this, "评论失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnPublishSuc(int nReqId, ReplyInfoData oReply) {
							Toast.makeText(ActivityDiscussMsgDetail.this, "评论成功", Toast.LENGTH_SHORT).show();
							// Same fallback as the common branch: the first reply creates a detail
							// for the current role's class.
							if (mMsgDetailData == null) {
								ArrayList<ReplyInfoData> oArrReplyInfo = new ArrayList<ReplyInfoData>();
								oArrReplyInfo.add(oReply);
								mMsgDetailData = new MsgDetailData(mAccount.GetCurRole().ClassId(), mMsgInfoData
										.MsgId(), true, null, null, null, oArrReplyInfo);
								mAdapter.setMsgDetailData(mMsgDetailData);
							} else {
								if (ReplyeSrcData == null) {
									// 直接加到最后面
									mMsgDetailData.ArrReplyInfoData().add(oReply);
								} else {
									// Same two-level grafting as the common branch.
									if (ReplyeSrcDataParent != null) {
										// 回复的是一个子回复
										if (ReplyeSrcDataParent.ReplyChildList() == null) {
											ReplyeSrcDataParent.SetReplyChildList(new ArrayList<ReplyInfoData>());
										}
										ReplyeSrcDataParent.ReplyChildList().add(oReply);
									} else {
										if (ReplyeSrcData.ReplyChildList() == null) {
											ReplyeSrcData.SetReplyChildList(new ArrayList<ReplyInfoData>());
										}
										ReplyeSrcData.ReplyChildList().add(oReply);
									}
								}
							}
							mFragmentInput.reset();
							mAdapter.notifyDataSetChanged();
						}
					});
		}
	}

	// ---------------------------查看头像事件通知------------------------------

	public void onEvent(c_bean_go2userinfo bean) {
		// If no member matches the author id, null is passed on to MemberInfoActivity.
		MemberInfoActivity.startActivity(this, getClassMemInfoFromMemList(bean.ReplyAuthorId),
				REQUEST_CODE_MEMBER_INFO);
	}

	/**
	 * Linear search by account id; returns the first match or null.
	 */
	private ClassMemInfo getClassMemInfoFromMemList(int accountId) {
		ClassMemInfo classMemInfo = null;
		for (int i = 0; i < mMemberList.size(); i++) {
			ClassMemInfo memInfo = mMemberList.get(i);
			if (memInfo.AccountId() == accountId) {
				classMemInfo = memInfo;
				break;
			}
		}
		return classMemInfo;
	}

	private void getMemberListFromCache() {
		// The cache is keyed by the current role's class, not by iClassId from the intent.
		mMemberList = mAccount.GetClassMem(getCurrClassId());

		if (mMemberList == null) {
			mMemberList = new ArrayList<>();
		}
	}

	private void getMemberListFormNet() {
		mAccount.Async_GetClassMember(getCurrClassId(), new ClassMemberCallBack() {

			@Override
			public void OnGetClassMemberResult(ICMTaskResultCallBack.GetMemberResult oResult, int nReqId, int nClassId) {
				if (oResult == ICMTaskResultCallBack.GetMemberResult.Get_suc) {
					// Skips the update once the activity is finishing, since the result can arrive
					// after the user leaves.
					if (!ActivityDiscussMsgDetail.this.isFinishing()) {
						mMemberList = mAccount.GetClassMem(getCurrClassId());
					}
				}
			}
		});
	}

	private int getCurrClassId() {
		final RoleInfo role = mAccount.GetCurRole();
		// A missing current role gives class 0 to both the cache and the network lookup.
		return role != null ? role.ClassId() : 0;
	}

}
