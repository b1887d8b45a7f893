/*
 * Shows a homework message inside a message card. `init` inflates the layout, binds the views,
 * including inherited fields, and obtains the parent and teacher message DAOs. `setView` fills the
 * views from the message's ClassMsgHomework data and routes clicks to `mListener`. It then splits
 * on parent versus teacher, persists the read state, and starts asynchronous requests for
 * signature info, sign statistics and comments, passing itself as the callback. `onRefreshView`
 * receives those results by code and updates the message object, the database and the visible
 * views. It also sets the has-sent-request flag so later `setView` calls skip the signature
 * requests.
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
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.homework.bean.HomeworkSignatureStat;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.FixedListView;

import java.util.List;

public class MessageContentHw extends AMsgItemView implements IBaseRefreshViewListener{
	private final String TAG = this.getClass().getSimpleName();
	private TextView mTvPublishTime;
	private TextView mTvTopicCount;
	private TextView mTvFinishTime;
	private TextView mTvBookName;
	private TextView mTvSignState;
	private TextView mTvPressName;
	private Button mBtnGoSign;
	/**
	 * Used when the message type is HW_PARENT. The teacher DAO below is used for every other type.
	 */
	private ParentClassMessageInfoData mParentClassMessageInfoData;
	private TeacherClassMessageInfoData mTeacherClassMessageInfoData;
	/**
	 * Shown only in the teacher variant, where it displays the sign rate and forwards clicks to
	 * `mListener`.
	 */
	private SigningRateProgressView mSigningRateProgressView;

	public MessageContentHw(Context context) {
		super(context);
	}
	public MessageContentHw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void initData() {
		super.initData();
	}
	@Override
	protected void init() {
		super.init();
		LayoutInflater.from(mContext).inflate(R.layout.layout_message_content_hw, this, true);
		mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time_hw);
		mTvTopicCount = (TextView) findViewById(R.id.tv_hw_topic_count_hw);
		mTvFinishTime = (TextView) findViewById(R.id.tv_hw_need_time_hw);
		mTvBookName = (TextView) findViewById(R.id.tv_hw_book_name_hw);
		mTvPressName = (TextView) findViewById(R.id.tv_press_name_hw);
		mTvSignState = (TextView) findViewById(R.id.tv_signed_state_hw);
		mBtnGoSign = (Button) findViewById(R.id.btn_go_sign);
		mSigningRateProgressView = (SigningRateProgressView) findViewById(R.id.signing_rate_progress);
		// These are inherited fields. They are bound here to the views of this layout so shared
		// code can use them.
		mPbSendState = (ProgressBar) findViewById(R.id.pb_send_state);
		mIvPublishFail = (ImageView) findViewById(R.id.iv_publish_fail);
		mLayoutReSendMessage = (RelativeLayout) findViewById(R.id.layout_resend_msg);
		mTvRetry = (TextView) findViewById(R.id.tv_retry);
		mCommentBtn = (LinearLayout) findViewById(R.id.homework_comment_btn_view);
		mCommentView = (LinearLayout) findViewById(R.id.homework_comment_content_view);
		mCommentListview = (FixedListView) findViewById(R.id.msg_comment_list);
		mCommentShowHideBtnView = (LinearLayout) findViewById(R.id.comment_show_or_close_view);
		mAllCommentShowBtn = (LinearLayout) findViewById(R.id.comment_show_or_close_mark);
		mCommentHideImage = (ImageView) findViewById(R.id.comment_show_or_close_image);
		mCommentListTitle = (TextView) findViewById(R.id.comment_show_or_close_title);
		// Both DAOs come from the shared DataBaseHelper singleton, so this view itself keeps no
		// database state.
		mParentClassMessageInfoData = (ParentClassMessageInfoData) DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);
		mTeacherClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
	}
	@Override
	protected void setView() {
		super.setView();
		// Signature info is requested only while the has-sent-request flag is false and the send
		// state is 1. Results 414 and 518 set the flag, so one reply stops further requests.
		if (!mClassMsg.isHasSendRequest()) {
			if (mClassMsg.getMsgSendState() == 1) {
				mBusiness.getHwSig(mClassMsg.getClassId(), mClassMsg.getMessageId(), this);
			}
		}
		// The refresh-comment flag is cleared only when result 534 arrives with a non-null list.
		if (mClassMsg.isRefreshComment()) {
			ClassMessageBusiness.getAllCommentByMsgId(mContext, mClassMsg.getMessageId(),mClassMsg.getMsgTime(), this);
		}
		// This cast requires the message data to be a ClassMsgHomework for every homework type.
		final ClassMsgHomework msgHw = (ClassMsgHomework)mClassMsg.getData();
		mCommentList = mClassMsg.getAllCommentList();
		mTvBookName.setText(msgHw.getBookInfo());
		mTvFinishTime.setText(String.valueOf(msgHw.getFinishTime()));
		if (TextUtils.isEmpty(msgHw.getPress())) {
			mTvPressName.setVisibility(View.GONE);
		}else{
			mTvPressName.setVisibility(View.VISIBLE);
			mTvPressName.setText(msgHw.getPress());
		}
		// Joins the publisher, a space and the formatted publish time, wraps them with
		// `getPublishTimeShowTextHtml`, then parses the result as HTML for styling.
		mTvPublishTime.setText(Html.fromHtml(getPublishTimeShowTextHtml( msgHw.getPublisher() + " " + DateUtil.getSingleMessageTime(msgHw.getPubTime()))));
		mTvTopicCount.setText(String.valueOf(msgHw.getTopicCount()));
		mTvSignState.setText(msgHw.getKnow_state());
		// Listeners are attached on every `setView` call. Each one checks `mListener` for null, so
		// clicks before a listener is set are ignored.
		findViewById(R.id.layout_homework).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(R.id.layout_homework);
				}
			}
		});
		findViewById(R.id.layout_homework).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.onLongClick();
				}
				// Returning true consumes the long press, so the click listener does not
				// fire when the finger lifts.
				return true;
			}
		});
		mBtnGoSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(R.id.btn_go_sign);
				}
			}
		});
		if(mMessageType ==  MessageType.HW_PARENT) {
			mSigningRateProgressView.setVisibility(View.GONE);
			// Read state 0 is written to the database as read. The in-memory message's read state
			// is not changed here.
			if (mClassMsg.getMsgReadState() == 0) {
				mParentClassMessageInfoData.setMessageRead(mClassMsg.getMessageId(), mClassMsg.getClassId(), mClassMsg.getMemberId());
			}
			// Signed state 0 shows the sign button and its divider. Any other value shows the
			// already-signed layout instead.
			if (msgHw.getSignedState() == 0) {
				mBtnGoSign.setVisibility(VISIBLE);
				findViewById(R.id.layout_has_sign).setVisibility(GONE);
				findViewById(R.id.view_driver).setVisibility(VISIBLE);
			}else{
				mBtnGoSign.setVisibility(GONE);
				findViewById(R.id.layout_has_sign).setVisibility(VISIBLE);
				findViewById(R.id.view_driver).setVisibility(GONE);
			}
		}else {
			mSigningRateProgressView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(R.id.signing_rate_progress);
					}
				}
			});
			if (mClassMsg.getMsgReadState() == 0) {
				mTeacherClassMessageInfoData.setMessageRead(mClassMsg.getMessageId(), mClassMsg.getClassId(), mClassMsg.getMemberId());
			}
			mSigningRateProgressView.setVisibility(View.VISIBLE);
			// Shows the stored rate at once. Result 414 later replaces it with a freshly computed
			// value.
			mSigningRateProgressView.setView(msgHw.getSignRate(), getResources().getString(R.string.sign_rate));
			if (!mClassMsg.isHasSendRequest()) {
				// In the teacher branch, a send state of 1 means both `getHwSig` and `getSigStat`
				// can start from a single `setView` call.
				new HomeworkBusiness().getSigStat(mContext, mClassMsg.getClassId(), mClassMsg.getMessageId(), false, this);
			}
		}
		// The adapter is set before `showCommentView`, which presents the current comment list.
		mCommentListview.setAdapter(mAdapter);
		showCommentView();
	}
	@Override
	public void onRefreshView(int what, Object object) {
		ClassMsgHomework msgHw = (ClassMsgHomework) mClassMsg.getData();
		switch (what) {
		case 414:
			HomeworkSignatureStat signatureStat = (HomeworkSignatureStat) object;
			// The rate is signed parents divided by total parents, scaled and truncated. For
			// example, 3 of 4 gives 0.75, stored as 75.
			float pointFloat = (float) (signatureStat.getSigCnt() * 1.0 / signatureStat.getParentCnt());
			int point = (int)(pointFloat * 100);
			msgHw.setSignRate(point);
			mClassMsg.setData(msgHw);
			mTeacherClassMessageInfoData.updateSignRate(mClassMsg.getMessageId(), mClassMsg.getClassId(), mClassMsg.getMemberId(), point);
			mSigningRateProgressView.updateProgress(point);
			// Setting the flag here stops `setView` from requesting statistics again for this
			// message.
			mClassMsg.setHasSendRequest(true);
			break;
		case 518:
			// A null or empty reply is replaced with a fixed default text. `TextUtils.isEmpty`
			// treats null as empty.
			String countStr = TextUtils.isEmpty((String)object) ? "0人已签字" : (String)object;
			msgHw.setKnow_state(countStr);
			mClassMsg.setData(msgHw);
			mTvSignState.setText(msgHw.getKnow_state());
			// The sign text is persisted through whichever DAO matches the viewer, as in
			// `setView`.
			if (mMessageType ==  MessageType.HW_PARENT) { //如果是家长
				mParentClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(), mClassMsg.getMemberId());
			}else {
				mTeacherClassMessageInfoData.updateKnowState(mClassMsg, mClassMsg.getClassId(), mClassMsg.getMemberId());
			}
			mClassMsg.setHasSendRequest(true);
			break;
		case 534: //更新评论列表 
			// A null result leaves the refresh flag set, so the next `setView` requests the
			// comments again.
			if (object != null) {
				mCommentList = (List) object;
				mClassMsg.setRefreshComment(false);
				mClassMsg.setAllCommentList(mCommentList);
				showCommentView();
			}
			break;
		}
	}
}
