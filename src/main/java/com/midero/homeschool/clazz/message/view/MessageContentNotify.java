/*
 * Shows one class notification message in a message list and handles its sign-off. init inflates
 * the layout, binds widgets and gets the parent and teacher DAOs. setView fills the texts from the
 * ClassMsgNotify in mClassMsg and starts async requests for comments and read info. On the parent
 * side it reports the read and shows either the sign button or the signed layout; on the teacher
 * side it shows the confirm-rate bar and may ask for the sign ratio. onRefreshView writes each
 * reply into mClassMsg, the local table and the widgets. A single hasSendRequest flag on mClassMsg
 * guards both the read-info and the sign-ratio requests.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.notify.business.NotifyBussiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.List;

/**
 * 班级留言通知通知
 */
public class MessageContentNotify extends AMsgItemView implements IBaseRefreshViewListener {
	private final String TAG = getClass().getSimpleName();
	private ParentClassMessageInfoData mParentClassMessageInfoData;
	private TeacherClassMessageInfoData mTeacherClassMessageInfoData;
	private TextView mTvPublishTime;
	private TextView mTvNotifyContent;
	private Button mBtnHasKnow;
	private TextView mTvKnowState;

	// 签收率进度条
	private SigningRateProgressView mConfirmRateProgressView;

	public MessageContentNotify(Context context) {
		super(context);
	}

	public MessageContentNotify(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void init() {
		super.init();
		// attachToRoot is true so the findViewById calls below search the inflated children.
		LayoutInflater.from(mContext).inflate(
				R.layout.layout_message_content_notify, this, true);
		mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time_hw);
		mTvKnowState = (TextView) findViewById(R.id.tv_known_state_notify);
		mBtnHasKnow = (Button) findViewById(R.id.btn_has_know);
		// The layout view with this id must be a SigningRateProgressView, or the cast throws.
		mConfirmRateProgressView = (SigningRateProgressView) findViewById(R.id.confirm_rate_progress);
		mTvNotifyContent = (TextView) findViewById(R.id.tv_notify_content);
		mPbSendState = (ProgressBar) findViewById(R.id.pb_send_state);
		mIvPublishFail = (ImageView) findViewById(R.id.iv_publish_fail);
		mLayoutReSendMessage = (RelativeLayout) findViewById(R.id.layout_resend_msg);
		mTvRetry = (TextView) findViewById(R.id.tv_retry);

		mCommentBtn = (LinearLayout) findViewById(R.id.notify_comment_btn_view);
		mCommentView = (LinearLayout) findViewById(R.id.notify_comment_content_view);
		mCommentListview = (FixedListView) findViewById(R.id.msg_comment_list);
		mCommentShowHideBtnView = (LinearLayout) findViewById(R.id.comment_show_or_close_view);
		mAllCommentShowBtn = (LinearLayout) findViewById(R.id.comment_show_or_close_mark);
		mCommentHideImage = (ImageView) findViewById(R.id.comment_show_or_close_image);
		mCommentListTitle = (TextView) findViewById(R.id.comment_show_or_close_title);

		mParentClassMessageInfoData = (ParentClassMessageInfoData) DataBaseHelper
				.getInstance().getDAO(ParentClassMessageInfoData.class);
		mTeacherClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper
				.getInstance().getDAO(TeacherClassMessageInfoData.class);
	}

	@Override
	protected void setView() {
		super.setView();
		// Whichever of the read-info or sign-ratio replies arrives first sets hasSendRequest, and
		// that stops both requests on later binds.
		if (!mClassMsg.isHasSendRequest()
				&& mClassMsg.getMsgSendState() == 1) {
			// 已读未读人数
			mBusiness.getNoteReadInfo(mClassMsg.getClassId(),
					mClassMsg.getMessageId(), this);
		}
		// 初始化评论
		if (mClassMsg.isRefreshComment()) {
			ClassMessageBusiness.getAllCommentByMsgId(mContext, mClassMsg.getMessageId(), mClassMsg.getMsgTime(), this);
		}

		// The message data must be a ClassMsgNotify here; onRefreshView checks this, but setView
		// does not.
		ClassMsgNotify msgNotify = (ClassMsgNotify) mClassMsg.getData();
		mCommentList = mClassMsg.getAllCommentList();
		// Publisher and formatted time are joined by one space, wrapped by the superclass helper
		// and parsed as HTML.
		mTvPublishTime.setText(Html.fromHtml(getPublishTimeShowTextHtml(msgNotify.getPublisher() + " " + DateUtil.getSingleMessageTime(msgNotify.getPubTime()))));
		mTvKnowState.setText(msgNotify.getKnow_state());
		mTvNotifyContent.setText(msgNotify.getContent());
		findViewById(R.id.layout_notify).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(R.id.layout_notify);
						}
					}
				});
		findViewById(R.id.layout_notify).setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.onLongClick();
				}
				return true;
			}
		});
		// The button only passes its id to the listener; this view never changes signedState
		// itself.
		mBtnHasKnow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(R.id.btn_has_know);
				}
			}
		});
		if (mMessageType == MessageType.NOTIFY_PARENT) {
			mConfirmRateProgressView.setVisibility(View.GONE);
			// While has_known is 0 the server is told the parent saw the notice; the reply sets
			// has_known to 1, so later binds skip it.
			if (((ClassMsgNotify) mClassMsg.getData()).getHas_known() == 0) {
				mBusiness.noteRead(mClassMsg.getMessageId(),
						mClassMsg.getClassId(), mClassMsg.getMemberId(), this);
			}
			if (mClassMsg.getMsgReadState() == 0) {
				mParentClassMessageInfoData.setMessageRead(
						mClassMsg.getMessageId(), mClassMsg.getClassId(),
						mClassMsg.getMemberId());
			}
			// signedState 0 shows the sign button; any other value hides it and shows the signed
			// layout.
			if (msgNotify.getSignedState() == 0) {
				mBtnHasKnow.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_has_know).setVisibility(View.GONE);
			} else {
				mBtnHasKnow.setVisibility(View.GONE);
				findViewById(R.id.layout_has_know).setVisibility(View.VISIBLE);
			}

		} else {
			// Non-parent types mark the read in the teacher table instead of the parent one.
			if (mClassMsg.getMsgReadState() == 0) {
				mTeacherClassMessageInfoData.setMessageRead(
						mClassMsg.getMessageId(), mClassMsg.getClassId(),
						mClassMsg.getMemberId());
			}
			mConfirmRateProgressView.setVisibility(View.VISIBLE);
			// 初始化签收率
			mConfirmRateProgressView.setView(msgNotify.getConfirmRate(),
					getResources().getString(R.string.confirm_rate));
			// Skipped once the read-info reply has set the shared flag, so the bar then keeps the
			// cached confirm rate.
			if (!mClassMsg.isHasSendRequest())
				new NotifyBussiness(mContext).getNoticeSignRatio(
						mClassMsg.getMessageId(), this);
		}
		// The adapter is set after mCommentList is assigned above.
		mCommentListview.setAdapter(mAdapter);
		showCommentView();
	}

	@Override
	public void onRefreshView(int event, Object o) {
		// a reply for a notice revoked meanwhile: the class screen turned it into a tip
		if (!(mClassMsg.getData() instanceof ClassMsgNotify)) {
			return;
		}
		ClassMsgNotify msgNotify = (ClassMsgNotify) mClassMsg.getData();
		switch (event) {
		// all comments of the message loaded
		case 534:
			// A null result leaves the comment list and the refresh flag unchanged, so the next
			// bind asks again.
			if (o != null) {
				mCommentList = (List) o;
				mClassMsg.setRefreshComment(false);
				mClassMsg.setAllCommentList(mCommentList);
				showCommentView();
			}
			break;
		// notify marked as read
		case 58:
			// After this, setView no longer sends noteRead for this message.
			msgNotify.setHas_known(1);
			mClassMsg.setData(msgNotify);
			if (mMessageType == MessageType.NOTIFY_PARENT) {
				mParentClassMessageInfoData.setNoteHasKnown(
						mClassMsg.getMessageId(), mClassMsg.getClassId(),
						mClassMsg.getMemberId());
			}
			break;
		// sign ratio loaded
		case 2005:
			// The reply is a decimal string scaled to a whole percent by truncation: "0.75" gives
			// 75, "0.999" gives 99. A null or non-numeric string makes parseFloat throw.
			float rate = Float.parseFloat((String) o);
			int progress = (int) (rate * 100);
			msgNotify.setConfirmRate(progress);
			mClassMsg.setData(msgNotify);
			// The rate is written to the teacher table whatever the message type, since only the
			// teacher branch requests it.
			mTeacherClassMessageInfoData.updateSignRate(
					mClassMsg.getMessageId(), mClassMsg.getClassId(),
					mClassMsg.getMemberId(), progress);
			mConfirmRateProgressView.updateProgress(progress);
			// Setting the flag here also stops the read-info request on later binds.
			mClassMsg.setHasSendRequest(true);
			break;
		// read info of the notify loaded
		case 519:
			// Set before the text is checked, so an empty reply still counts as answered.
			mClassMsg.setHasSendRequest(true);
			String mKnownContent = ((String) o);
			// TextUtils.isEmpty is true for null as well as "", so both fall back to the fixed
			// zero-count text.
			if (TextUtils.isEmpty(mKnownContent)) {
				mKnownContent = "0人已查看";
			}
			msgNotify.setKnow_state(mKnownContent);
			mClassMsg.setData(msgNotify);
			mTvKnowState.setText(msgNotify.getKnow_state());
			// Any type other than NOTIFY_PARENT is written to the teacher table.
			if (mMessageType == MessageType.NOTIFY_PARENT) {
				mParentClassMessageInfoData.updateKnowState(mClassMsg,
						mClassMsg.getClassId(), mClassMsg.getMemberId());
			} else {
				mTeacherClassMessageInfoData.updateKnowState(mClassMsg,
						mClassMsg.getClassId(), mClassMsg.getMemberId());
			}
			break;
		default:
			break;
		}
	}

}
