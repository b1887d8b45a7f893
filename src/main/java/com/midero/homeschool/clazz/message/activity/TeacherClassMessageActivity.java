/*
 * Runs a teacher's message thread for one class: it loads cached messages page by page from a
 * local table into a pull-to-refresh list, and lets the teacher publish notes and homework,
 * comment on messages, and copy or revoke them. Publishing is optimistic. A message gets a random
 * UUID and send state 0, is written locally and appended to the adapter, and the business layer's
 * reply then arrives in onRefreshView, which moves the row, the adapter item and the shared
 * summary mLastMsgState to state 1 or -1. Event-bus callbacks, registered in initData and removed
 * in release, feed pushed messages, comments, revocations and class changes into the same adapter.
 * Worker threads sleep and then post to mHandler to load older pages and to scroll a commented
 * message above the input box. onCreate must run initData before initView and setView, because the
 * views read mClassItem, mAdapter, mHomework and mShowGuideCount.
 */
package com.midero.homeschool.clazz.message.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.ClassInfoActivity;
import com.midero.homeschool.clazz.activity.ClassMemberListActivity;
import com.midero.homeschool.clazz.activity.CreatorClassInfoActivity;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnHomeworkClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnItemLongClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnItemPictureClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnItemReSendClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnNotifyClickListener;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.clazz.message.bean.ClassMessageState;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
import com.midero.homeschool.clazz.message.bean.Homework;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.clazz.message.bean.PublishSuccess;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.clazz.message.comment.activity.CommentListActivity;
import com.midero.homeschool.clazz.message.comment.activity.NewCommentListActivity;
import com.midero.homeschool.clazz.message.comment.business.CommentBusiness;
import com.midero.homeschool.clazz.message.parser.MsgCommentParser;
import com.midero.homeschool.clazz.message.view.AMsgItemView;
import com.midero.homeschool.clazz.message.view.IMsgCommentListener;
import com.midero.homeschool.clazz.message.widget.FloatingLayout;
import com.midero.homeschool.clazz.message.widget.InputFragment;
import com.midero.homeschool.clazz.message.widget.InputFragment.InputState;
import com.midero.homeschool.clazz.message.widget.InputFragment.OnClickChangeListener;
import com.midero.homeschool.clazz.message.widget.InputFragment.OnInputStateChangeListener;
import com.midero.homeschool.clazz.message.widget.lib.ScrollDirectionListener;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.guide.ExpandedCircleProgressView;
import com.midero.homeschool.homework.activity.BookListFilterActivity;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.invite.activity.GetInviteLinkActivity;
import com.midero.homeschool.invite.activity.GetInviteLinkNoOtherClassActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.media.activity.ChoosePictureActivity;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.media.bussiness.SendPictureBusiness;
import com.midero.homeschool.msg.bean.MessageRevokePushBean;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.msg.bean.PushMsgClassMsgTips;
import com.midero.homeschool.msg.parser.ClassMessageTipsParser;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.notify.activity.NotifyConfirmRateActivity;
import com.midero.homeschool.notify.activity.PublishNotifyActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageStateInfoData;
import com.midero.homeschool.upload.UploadService;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.midero.homeschool.widget.OperationDialog;
import com.midero.homeschool.widget.RefreshXListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the single callback target for view clicks, business-layer results
 * (onRefreshView), adapter item callbacks, input-fragment state changes, event-bus events and
 * pull-to-refresh, so most behaviour comes in through those overrides.
 */
@SuppressLint("NewApi") public class TeacherClassMessageActivity extends BaseClassMessageActivity
		implements OnClickListener, IBaseRefreshViewListener, OnHomeworkClickListener, OnNotifyClickListener,
		IMsgCommentListener, OnClickChangeListener, OnInputStateChangeListener, EventBusListener, IXListViewListener {
	private final String TAG = this.getClass().getSimpleName();

	// 每次加载的消息条数
	private static final int PAGE_COUNT = 5;
	/**
	 * Handler message codes: KEY_UPDATE_DATA carries a page of older messages in obj,
	 * KEY_INPUT_VIEW carries a height in arg1 for scrolling the selected message, and
	 * KEY_INIT_SCROLL re-enables the floating layout after the first upward scroll.
	 */
	private final int KEY_UPDATE_DATA = 17;
	private final int KEY_INPUT_VIEW = 18;
	private final int KEY_INIT_SCROLL = 19;
	// 班级数据
	private ClassItem mClassItem;
	/**
	 * DAO for per-class state rows, used to store the last-message summary, the draft input and
	 * the read flag.
	 */
	private TeacherClassMessageStateInfoData mInfoData;
	/**
	 * DAO for the cached message rows, read by offset and count for paging and updated as sends
	 * succeed or fail.
	 */
	private TeacherClassMessageInfoData mClassMessageInfoData;
	/**
	 * Last-message summary for the class list. initData points it at the ClassItem's own state
	 * object, so every write here also changes mClassItem.classMsgState.
	 */
	private ClassMessageState mLastMsgState;
	private ClassMessageBusiness mClassMessageBusiness;
	/**
	 * Class-info lookups (searchClassId) run through this, and their ClassInfoById result updates
	 * the member count in the 215 branch of onRefreshView.
	 */
	private ClassBusiness mClassMessage;
	private SendPictureBusiness mSendPicBusiness;

	// 班级管理
	private TextView mTvMemberCount;

	/**
	 * Wraps the message list and reacts to scroll direction. It is disabled briefly on the first
	 * upward scroll (see setView).
	 */
	private FloatingLayout mFloatingLayout;
	// 输入框
	private InputFragment mInputFragment;

	private CommonNoticeDialog mNoticeDialog;
	/**
	 * Homework restored from preferences in initData. publishHomework dereferences it, so the
	 * recent-homework action needs it to be non-null.
	 */
	private Homework mHomework;

	// 介绍按钮、蒙层
	private View mGuideView;
	/**
	 * Animated guide mark. It starts only while the guide counter is below 3.
	 */
	private ExpandedCircleProgressView mViewMark;
	// 添加ListView的footview
	private View mFootView;
	/**
	 * Spacer at the bottom of the footer. Its height grows to 330 or 310 dp while commenting on
	 * the last message so that message can scroll above the input, and goes back to 17 dp when the
	 * input closes.
	 */
	private View mFootContentViewBottom;
	/**
	 * The top footer area and the button below it show the count of new replies, and both are
	 * hidden when that count is 0.
	 */
	private View mFootContentViewTop;
	private Button mBtnUnReadCommentMsg;

	// 输入框屏幕位置Y
	private int inputViewY = 0;
	// list屏幕位置Y
	private int ListviewY = 0;

	// 选中的消息位置
	private int mSelectedMsgPosition = -1;
	// 选中的消息
	private ClassMsg mSelectedMsg = null;
	// 选中的消息（评论）
	private MsgCommentBean mSelectedReplyCommentBean = null;
	// 当前选择（评论）的人
	private MsgCommentBean mCurReplyCommentBean = null;
	// 选择评论的时候，背景选择颜色
	private View mSelectedCommentView;
	// 长按弹出的dialog
	private OperationDialog mCommentDialog = null;
	// 长按弹出的dialog
	private OperationDialog mOperationDialog = null;

	// 当前的inputFragement是属于何种状态
	private InputState mCurInputState = InputState.NONE_STATE;
	// 长按删除消息
	private int mLongClickPosition = -1;
	/**
	 * Message and list position chosen by long press. The copy and revoke handlers and the 540
	 * branch of onRefreshView all act on this pair, so it must still name the same message when
	 * the revoke reply arrives.
	 */
	private ClassMsg mLongClickMessage = null;
	// 引导计数
	private int mShowGuideCount;
	// 第一次进来是否正在初始化ListView
	private boolean isInitScroll = false;
	/**
	 * Id of the last message revoked by push. publishComment refuses to comment on it, though only
	 * the most recent revoked id is remembered.
	 */
	private String mRevokeMessagId;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * UI thread and lets the sleeping worker threads hand results back to views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case KEY_UPDATE_DATA:
				// Unchecked cast. The sender in dealRefresh always puts a List<ClassMsg> in obj.
				List<ClassMsg> messages = (List<ClassMsg>) msg.obj;
				updateRefreshData(messages);
				break;
			case KEY_INPUT_VIEW:
				int[] location = new int[2];
				mLvMessage.getLocationOnScreen(location);
				int listY = location[1];
				int viewHeight = msg.arg1;
				// Computes the list offset that puts the item's bottom edge at the input's top
				// edge. For example, inputViewY 1200, listY 200 and arg1 300 give offY 700, so the
				// item's top sits 700 px below the list's top.
				int offY = inputViewY - listY - viewHeight;
				// Both branches add 22.5 dp to offY, moving the target lower: one when the
				// selected message is at the adapter's division position, the other when it is the
				// last item and its time label is not "今天".
				if (mAdapter.getDivisionPosition() == mSelectedMsgPosition) {
					offY += ScreenUtil.dip2px(22.5f);
				}
				if (mSelectedMsgPosition == mAdapter.getCount() - 1) {

					if (!"今天"
							.equals(DateUtil.getTopTime(mAdapter.getItem(mSelectedMsgPosition).getMsgTime(), true))) {
						offY += ScreenUtil.dip2px(22.5f);
					}
				}
				LogUtil.d(TAG, "KEY_INPUT_VIEW:inputViewY = " + inputViewY);
				LogUtil.d(TAG, "KEY_INPUT_VIEW:listY = " + listY);
				LogUtil.d(TAG, "KEY_INPUT_VIEW:viewHeight = " + viewHeight);
				LogUtil.d(TAG, "KEY_INPUT_VIEW:offY = " + offY);

				// Before Honeycomb the list jumps with setSelectionFromTop; newer versions scroll
				// smoothly through the floating layout. Both use the adapter index plus one, the
				// same one-row shift that setView and showNewPulishMessage use.
				if (TelephoneUtil.getApiLevel() < Build.VERSION_CODES.HONEYCOMB) {
					mLvMessage.setSelectionFromTop(mSelectedMsgPosition + 1, offY);
				} else {
					ScreenUtil.smoothScrollToPositionFromTop(mFloatingLayout, mLvMessage, mSelectedMsgPosition + 1,
							offY);
				}

				break;
			case KEY_INIT_SCROLL:
				// Ends the 500 ms lockout started in onScrollUp. Setting isInitScroll stops later
				// upward scrolls from disabling the layout again.
				mFloatingLayout.setEnable(true);
				isInitScroll = true;
				break;
			}
		}
	};

	/**
	 * The order initData, initView, setView matters: initView's footer and fragment code reads
	 * mClassItem, mHomework and the guide counter, and setView binds mAdapter, which initData
	 * creates.
	 */
	@Override protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_teacher_class_message);
		initData();
		initView();
		setView();
	}

	@Override protected void onPause() {
		super.onPause();
		// Analytics session pause, paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the dialogs and inflates the list footer. The footer views have to exist before
	 * initNewCommentNotice toggles their visibility, and initTitle calls that method again once
	 * the title bar is wired.
	 */
	@Override public void initView() {
		super.initView();
		mTvMemberCount = (TextView) findViewById(R.id.tv_class_member_count);
		mFloatingLayout = (FloatingLayout) findViewById(R.id.floatlayout);


		// The first listener copies the message text and the second revokes it. Only types 3, 1
		// and 4 yield text here; any other type leaves content empty and shows the copy-failed
		// toast.
		mOperationDialog = new OperationDialog(getContext(), new OnClickListener() {

			@Override public void onClick(View v) {
				if (mLongClickMessage != null) {
					String content = "";
					if (mLongClickMessage.getMsgType() == 3) {
						content = ((ClassMsgPicture) mLongClickMessage.getData()).getContent();
					}

					if (mLongClickMessage.getMsgType() == 1) {
						content = ((ClassMsgNote) mLongClickMessage.getData()).getContent();
					}

					if (mLongClickMessage.getMsgType() == 4) {
						content = ((ClassMsgNotify) mLongClickMessage.getData()).getContent();
					}

					if (TextUtils.isEmpty(content)) {
						showToastMsg(getString(R.string.copy_fail_notice));
					} else {
						TelephoneUtil.copy(content, TeacherClassMessageActivity.this);
						showToastMsg(getString(R.string.copy_success));
					}
				}
				mOperationDialog.dismiss();
			}

		}, new OnClickListener() {

			@Override public void onClick(View v) {
				mOperationDialog.dismiss();
				if (mLongClickMessage != null) {
					// Starts the revoke request. The dialog is dismissed first, and the 538, 539
					// and 540 branches of onRefreshView handle the loading spinner, the failure
					// and the rewrite of the item.
					mClassMessageBusiness.revokeClassMsg(mLongClickMessage.getMessageId(), TeacherClassMessageActivity.this);
				}
			}

		});
		// One notice dialog is shared by the revoke-failure message and the member-has-left
		// message in onRefreshView.
		mNoticeDialog = new CommonNoticeDialog(getContext(), getString(R.string.all_right),
				getString(R.string.message_revoke_fail_notice));
		mGuideView = findViewById(R.id.view_guide);
		mViewMark = (ExpandedCircleProgressView) findViewById(R.id.view_mark);
		// 初始化listfoot view
		mFootView = LayoutInflater.from(this).inflate(R.layout.layout_class_msg_listview_footer, null);
		mFootContentViewBottom = mFootView.findViewById(R.id.listview_foot_content_view_bottom);
		mBtnUnReadCommentMsg = (Button) mFootView.findViewById(R.id.btn_unread_comment_msg);
		mFootContentViewTop = mFootView.findViewById(R.id.listview_foot_content_view_top);
		initNewCommentNotice();

		initFragment();
		initTitle();
	}

	@Override public void initData() {
		// Turns polling on for this screen; release sets the same flag back to true.
		HomeSchool.IS_STOP_POLLING = false;
		Intent intent = getIntent();
		if (intent != null) {
			mClassItem = (ClassItem) intent.getSerializableExtra("class_item");
			// Published globally so other screens can read the class currently shown.
			ClassMessageGlobalObject.globalClassItem = mClassItem;
		}

		// 读取未发消息的状态结果
		mInfoData = (TeacherClassMessageStateInfoData) DataBaseHelper.getInstance()
				.getDAO(TeacherClassMessageStateInfoData.class);

		mClassMessageInfoData = (TeacherClassMessageInfoData) DataBaseHelper.getInstance()
				.getDAO(TeacherClassMessageInfoData.class);

		mClassMessageInfoData.mergeJoinClassTips(mClassItem.classInfo);
		// The fresh object is discarded on the next line, so mLastMsgState and
		// mClassItem.classMsgState end up as the same instance.
		mLastMsgState = new ClassMessageState();
		mLastMsgState = mClassItem.classMsgState;
		mClassMessageBusiness = new ClassMessageBusiness(this);
		mClassMessage = new ClassBusiness(this);

		// The cached homework is stored as Gson JSON under the key "<classId>_<memberId>". An
		// empty value leaves mHomework null.
		String homework = PreferenceUtil.getString(this, mClassItem.classInfo.getClassId() + "_" + mClassItem.classInfo.getMemberId());
		if (!TextUtils.isEmpty(homework)) {
			mHomework = new Gson().fromJson(homework, Homework.class);
		}
		// Loads the first page from the local table, starting at offset 0 with PAGE_COUNT (5)
		// rows. dealRefresh later continues from the adapter's count.
		initAdapter(mClassMessageInfoData.getClassMessage(0, PAGE_COUNT, mClassItem.classInfo.getClassId()),
				1);

		mAdapter.setPublisherId(mClassItem.classInfo.getMemberId());

		mAdapter.setOnHomeworkClickListener(this);
		mAdapter.setOnNotifyClickListener(this);
		mAdapter.setMsgCommentListener(this);
		mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

			// Only sent messages (state 1) open the copy/revoke dialog; pending or failed ones
			// ignore the long press. isSelfClick decides whether the dialog offers one operation
			// or two.
			@Override public void onItemLongClick(int position, ClassMsg msg, boolean isSelfClick) {
				mOperationDialog.setIsSingleOpertion(isSelfClick);
				if (msg.getMsgSendState() == 1) {
					mLongClickPosition = position;
					mLongClickMessage = msg;
					mOperationDialog.show(getString(R.string.copy), getString(R.string.revoke));
				}

			}
		});

		mAdapter.setOnItemPictureClickListener(new OnItemPictureClickListener() {

			@Override public void onItemPictureClick(List<Picture> paths, int index) {
				Bundle bd = new Bundle();
				ArrayList<String> pathList = new ArrayList<String>();
				for (Picture picture : paths) {
					// Each picture goes to the preview as its local path when it has one, and
					// otherwise as its remote URL, so freshly sent pictures preview from disk.
					pathList.add(TextUtils.isEmpty(picture.getPath()) ? picture.getUrl() : picture.getPath());
				}
				bd.putStringArrayList("path_list", pathList);
				bd.putInt("cur_index", index);
				ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0, R.anim.pic_preview_fade_in,
						R.anim.pic_preview_fade_out);
			}
		});

		mAdapter.setOnItemReSendClickListener(new OnItemReSendClickListener() {

			@Override public void onClick(int position) {
				reSendClassMessage(position);
			}
		});

		addListener();
		// 取消该班级的消息通知
		ClassMessageNotification.cancelClassMessage(this, mClassItem.classInfo.getClassId());
		// The guide is shown on the first three visits. The stored counter goes 0→1, 1→2, 2→3, and
		// mShowGuideCount keeps the value read before the increment, so the fourth visit reads 3,
		// stops incrementing and hides the guide.
		mShowGuideCount = PreferenceUtil.getInteger(this, "show_guide_publish_hw_count", 0);
		if (mShowGuideCount < 3) {
			int showCount = mShowGuideCount + 1;

			PreferenceUtil.putInteger(getContext(), "show_guide_publish_hw_count", showCount);

		}

		// 设为已读
		TeacherClassMessageStateInfoData classMessageStateInfoData = (TeacherClassMessageStateInfoData) DataBaseHelper
				.getInstance().getDAO(TeacherClassMessageStateInfoData.class);
		// Clears the unread state for this class as soon as it opens. onStop repeats this with the
		// member id.
		classMessageStateInfoData.setClassMessageRead(mClassItem.classInfo.getClassId(), null);
		// Asks the server for page 1 of the class messages, sending the login account or an empty
		// string when logged out.
		mClassMessageBusiness.getMsgList(mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId(), 1,
				LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().account : "");
	}

	@Override public void setView() {
		mBtnUnReadCommentMsg.setOnClickListener(this);
		// 班级人数
		mTvMemberCount.setText(String.valueOf(mClassItem.classInfo.getMemberCount()));

		// 触摸列表时，输入框如果有展开则收起
		mLvMessage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list collapses an open input panel. Returning false leaves the
				// touch to the list so scrolling still works.
				if (mInputFragment.getCurrentInputState() != InputState.NONE_STATE) {
					mInputFragment.switchInputState(InputState.NONE_STATE);
				}
				return false;
			}
		});

		mLvMessage.setXListViewListener(this);
		mLvMessage.setPullRefreshEnable(true);
		// The footer is added before setAdapter because older ListView versions accept footer
		// views only before an adapter is set.
		mLvMessage.addFooterView(mFootView);

		mLvMessage.setAdapter(mAdapter);

		// Jumps to the end of the list, where the newest messages sit.
		mLvMessage.setSelection(mAdapter.getCount());
		// 根据是否是第一条消息更改listview头背景
		if (mAdapter.getCount() > 0
				&& !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0).getMsgTime(), true))
				&& mAdapter.getItem(0).getMsgTime() != 0) {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.transparent));
		}

		showNewPulishMessage();
		// 引导
		if (mShowGuideCount == 3) {
			mGuideView.setVisibility(View.GONE);
		} else {
			mViewMark.setVisibility(View.VISIBLE);
			mViewMark.startAnim();
		}

		// On an upward scroll the shadows and divider switch. The very first upward scroll also
		// disables the floating layout for 500 ms before KEY_INIT_SCROLL re-enables it.
		mFloatingLayout.attachToListView(mLvMessage, new ScrollDirectionListener() {
			@Override public void onScrollUp() {
				findViewById(R.id.view_shadow2).setVisibility(View.GONE);
				findViewById(R.id.view_shadow1).setVisibility(View.VISIBLE);
				findViewById(R.id.divider).setVisibility(View.GONE);
				if (!isInitScroll) {
					mFloatingLayout.setEnable(false);
					mFloatingLayout.postDelayed(new Runnable() {
						@Override public void run() {
							mHandler.sendEmptyMessage(KEY_INIT_SCROLL);
						}
					}, 500);
				}
			}

			@Override public void onScrollDown() {
				findViewById(R.id.view_shadow2).setVisibility(View.VISIBLE);
				findViewById(R.id.view_shadow1).setVisibility(View.GONE);
			}
		}, new OnScrollListener() {

			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				// When scrolling stops, image loading resumes and each visible item view, looked
				// up by a tag equal to its position, starts polling. The loop advances start_index
				// to end_index, so a second idle event without scrolling polls nothing.
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					for (; start_index < end_index; start_index++) {
						AMsgItemView msgItem = (AMsgItemView) mLvMessage.findViewWithTag(start_index);
						if (msgItem != null) {
							msgItem.startPolling();
						}
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					// Image loading is paused during a fling and resumed on the next idle state.
					ImageLoader.getInstance().pause();
					break;
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the visible range as [first, first + count) for the idle handler above.
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Visible range shared between onScroll and onScrollStateChanged.
	 */
	private int start_index;
	private int end_index;

	/**
	 * Undoes initData's side effects: it removes the same event subscriptions and sets the polling
	 * stop flag.
	 */
	@Override public void release() {
		removeListener();
		HomeSchool.IS_STOP_POLLING = true;
	}

	@Override protected void onResume() {
		super.onResume();
		// Marks this class as the one being viewed (a global in a different package from the
		// imported ClassMessageGlobalObject). onStop clears it again.
		com.midero.homeschool.message.bean.ClassMessageGlobalObject.CUR_TALK_CLASS_ID = mClassItem.classInfo.getClassId();
		initNewCommentNotice();
		// Re-reads class info on every resume so the member count stays current after returning
		// from the member or invite screens.
		mClassMessage.searchClassId(mClassItem.classInfo.getClassId(), this);
		MobclickAgent.onResume(this);
	}

	@Override protected void onStop() {
		super.onStop();
		// Keeps the typed text as a draft unless a comment is being written, so comment text never
		// becomes the class draft.
		if (mInputFragment.getCurrentInputState() != InputState.COMMEND_STATE) {
			mLastMsgState.cache_input_content = mInputFragment.getInputContent();
		}
		mLastMsgState.last_operation_time = new Date().getTime();
		// Stamps the summary with state -1 and the current time before saving it with the draft.
		mLastMsgState.last_msg_state = -1;
		mInfoData.updateLastMessageCache(mLastMsgState);
		mInfoData.setClassMessageRead(mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId());
		DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class).resetClassUnReadCount(mClassItem.classInfo.getClassId());
		// Tells listeners that the latest-message summary changed, after the unread count has been
		// reset.
		EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
		com.midero.homeschool.message.bean.ClassMessageGlobalObject.CUR_TALK_CLASS_ID = "";
	}

	/**
	 * 加载Fragment
	 */
	public void initFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (LoginBusiness.getInstance().isLogin()) {
			// The fragment is built with 1 when logged in and 2 otherwise. During the first three
			// visits it opens in the homework state.
			mInputFragment = new InputFragment(1);
		} else {
			mInputFragment = new InputFragment(2);
		}
		if (mShowGuideCount < 3) {
			mInputFragment.setCurrentState(InputState.HOMEWORK_STATE);
		}
		// commit() is asynchronous, so the listeners, draft and homework name are set on the
		// instance right after it, before the fragment is attached.
		ft.replace(R.id.teacher_fragme_input, mInputFragment);
		ft.commit();

		mInputFragment.setOnClickChageListener(this);
		mInputFragment.setOnInputStateChangeListener(this);
		// Restores the draft that onStop saved into the same state object.
		mInputFragment.setCacheContent(mClassItem.classMsgState.cache_input_content);
		mInputFragment.setHomework(mHomework == null ? "" : mHomework.getName());
	}

	/**
	 * 初始化Title
	 */
	public void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText(mClassItem.classInfo.getClassName());
		initNewCommentNotice();
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_title_info).setOnClickListener(this);
		findViewById(R.id.layout_class_member).setOnClickListener(this);
		findViewById(R.id.layout_invite_member).setOnClickListener(this);
		findViewById(R.id.layout_comment_message).setOnClickListener(this);

	}

	/**
	 * 初始化新评论提示
	 */
	public void initNewCommentNotice() {
		// Reads the unread reply count for the class. For example, 3 shows "3条新回复..." and 0 hides
		// both footer parts.
		int count = CommentBusiness.getNewCommentMsgCount(mClassItem.classInfo.getClassId());
		if (count == 0) {
			mFootContentViewTop.setVisibility(View.GONE);
			mBtnUnReadCommentMsg.setVisibility(View.GONE);
		} else {
			mFootContentViewTop.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setText(count + "条新回复...");
		}
	}

	/**
	 * 添加事件监听
	 */
	private void addListener() {
		// Subscribes to the same fourteen event types that removeListener unsubscribes. Any type
		// added here must also be removed there, or the activity stays registered after release.
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_KICKOUT_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);

		EventBusManager.addListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_HOMEWORK, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_PICTURE, this);
		// 新增评论
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);
		// 删除评论
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
		// 添加事件消息撤回提示
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
		// 班级人数更新
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLASS_MEMBER_COUNT_CHANGE, this);
		// 评论
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
		// 班级信息修改
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY, this);
		// 传送结束
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH, this);
	}

	/**
	 * 移除事件监听
	 */
	private void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_KICKOUT_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_HOMEWORK, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_PUBLISH_NEW_PICTURE, this);

		// 新增评论
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);
		// 删除评论
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
		// 新增消息撤回提示
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
		// 班级人数更新
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLASS_MEMBER_COUNT_CHANGE, this);

		// 评论
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
		// 班级信息修改
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLASS_INFO_MODIFY, this);
		// 传送结束
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_UPLOAD_FINISH, this);
	}

	@Override public void onClick(View v) {
		// One Bundle is created for every click and filled only by the branch that starts a
		// screen.
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.layout_class_member:
			bd.putSerializable("classInfo", mClassItem.classInfo.toClassInfo());
			ActivityUtil.next(this, ClassMemberListActivity.class, bd, 0);
			MobclickAgent.onEvent(this, "View_members");
			break;
		case R.id.layout_back:
			ActivityUtil.goBack(getContext());
			break;
		case R.id.layout_invite_member:

			bd.putSerializable("classInfo", mClassItem.classInfo.toClassInfo());
			TeacherClassInfoData mClassInfoData = (TeacherClassInfoData) DataBaseHelper.getInstance()
					.getDAO(TeacherClassInfoData.class);
			MobclickAgent.onEvent(this, "Click_Invite");
			// Sends the teacher to the invite screen that fits: the one without the other-classes
			// option when no other class ids exist.
			if (mClassInfoData.getOhterClassIds(mClassItem.classInfo.getClassId()).size() == 0) {
				ActivityUtil.next(getContext(), GetInviteLinkNoOtherClassActivity.class, bd, 0, R.anim.fade_in,
						R.anim.fade_out);
			} else {
				ActivityUtil.next(getContext(), GetInviteLinkActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
			}

			break;
		case R.id.view_mark:
			mInputFragment.switchInputState(InputState.HOMEWORK_STATE);
			mGuideView.setVisibility(View.GONE);
			if (mInputFragment != null) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
			}

			MobclickAgent.onEvent(this, "Click_Homework_books");
			Bundle bd1 = new Bundle();
			// The book-list screen expects the ClassItem type from the clazz.bean package, which
			// classItem() builds.
			bd1.putSerializable("class_item", classItem());
			ActivityUtil.next(this, BookListFilterActivity.class, bd1, 0);
			break;
		case R.id.btn_unread_comment_msg:
			bd.putSerializable("class_item", mClassItem);
			ActivityUtil.next(this, NewCommentListActivity.class, bd, 0);
			break;
		case R.id.layout_title_info:
			bd.putSerializable("classInfo", mClassItem.classInfo.toClassInfo());
			// Creators (isCreator 1) open the creator's class-info screen and everyone else opens
			// the plain one.
			if (mClassItem.classInfo.getIsCreator() == 1) {
				ActivityUtil.next(this, CreatorClassInfoActivity.class, bd, 0);
			} else {
				ActivityUtil.next(this, ClassInfoActivity.class, bd, 0);
			}
			MobclickAgent.onEvent(this, "Class_Info_Detail");
			break;
		case R.id.layout_comment_message:
			bd.putSerializable("class_item", mClassItem);
			ActivityUtil.next(this, CommentListActivity.class, bd, 0);
			MobclickAgent.onEvent(this, "Comment_List");
			break;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears the highlight left on a selected comment.
		if (mSelectedCommentView != null) {
			mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		// Back works in steps: an open input panel closes first and deselects the reply target,
		// then the main screen is reopened with clear-top if a preference says it was destroyed,
		// and otherwise the activity goes back. Returning true consumes the key in all three
		// cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			/**
			 * 先判断输入框的状态后再进行判断
			 */
			if (mInputFragment.getCurrentInputState() != InputState.NONE_STATE) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
				if (mSelectedReplyCommentBean != null) {
					mSelectedReplyCommentBean.setSelected(false);
				}
			} else if (PreferenceUtil.getBoolean(getContext(), "is_main_activity_destory", false)) {

				ActivityUtil.backActivityWithClearTop(getContext(), MainActivity.class);
			} else {
				ActivityUtil.goBack(getContext());
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override public void onRefreshView(int type, Object object) {
		switch (type) {
		// Business-layer results keyed by numeric type. 527 and 530 are failures carrying a
		// Response status, and the other branches carry the object each case casts.
		case 527:
			stopLoading();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
			break;
		case 51:
			// Marks a locally queued message as failed (-1) in the table, the summary and the
			// adapter, which lets the resend callback offer it again.
			PublishSuccess note = (PublishSuccess) object;
			mClassMessageInfoData.updateMessageSendStatus(note.id, mClassItem.classInfo.getClassId(),
					mClassItem.classInfo.getMemberId(), -1);

			mLastMsgState.last_msg_time = note.time;
			mLastMsgState.last_msg_state = -1;

			mInfoData.updateLastMessage(mLastMsgState);
			// Looks the adapter item up by the local id given to the publish call. The item is
			// updated in place, then re-set at its position to redraw it.
			ClassMsg message = mAdapter.getDataByMsgId(note.id);
			int msgPosition = mAdapter.getDataPosition(message);
			message.setMsgSendState(-1);
			mAdapter.setData(msgPosition, message);
			break;
		case 52:
			// Successful publish: the row, summary and adapter item take the server's message id
			// and time, replacing the local UUID and clock time. 528 does the same with a second
			// result type.
			note = (PublishSuccess) object;
			mClassMessageInfoData.updateMessageSendSuccess(note.id, note.messgaeId, note.time,
					mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId());
			mLastMsgState.last_msg_time = note.time;
			mLastMsgState.last_msg_state = 1;

			mInfoData.updateLastMessage(mLastMsgState);

			message = mAdapter.getDataByMsgId(note.id);
			msgPosition = mAdapter.getDataPosition(message);
			message.setMsgSendState(1);
			message.setMsgTime(note.time);
			message.setMessageId(note.messgaeId);

			mAdapter.setData(msgPosition, message);
			break;
		case 528:
			PublishSuccess hw = (PublishSuccess) object;
			mClassMessageInfoData.updateMessageSendSuccess(hw.id, hw.messgaeId, hw.time,
					mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId());

			mLastMsgState.last_msg_time = hw.time;
			mLastMsgState.last_msg_state = 1;

			mInfoData.updateLastMessage(mLastMsgState);

			message = mAdapter.getDataByMsgId(hw.id);
			msgPosition = mAdapter.getDataPosition(message);
			message.setMsgSendState(1);
			message.setMsgTime(hw.time);
			message.setMessageId(hw.messgaeId);

			mAdapter.setData(msgPosition, message);
			break;
		case 530:
			// Stops the pull-to-refresh spinner on a failed history request. 531 delivers the
			// older page to updateRefreshData.
			mLvMessage.stopRefresh();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
			break;
		case 531:
			mLvMessage.stopRefresh();
			List<ClassMsg> messages = (List<ClassMsg>) object;
			updateRefreshData(messages);
			break;
		case 215:
			ClassInfoById data = (ClassInfoById) object;
			// Keeps the class item's member count in step with the label so screens opened later
			// get the new number.
			mClassItem.classInfo.setMemberCount(data.getMemberCount());
			mTvMemberCount.setText(String.valueOf(data.getMemberCount()));
			break;
		case 541:
			// Ignores the result while the selected message is not yet sent. Status 40104 pairs
			// with the message-gone toast, and 40205 with the member-has-left dialog.
			if (mSelectedMsg != null && mSelectedMsg.getMsgSendState() != 1) {
				return;
			}
			if (mSelectedMsg != null && ((Response) object).getStatus() == 40104) {
				// When the message being dropped is the last one, the summary falls back to the
				// one before it. With 5 items and index 4 selected, item 3 supplies the content,
				// time and state 1. Only note (1) and homework (2) types rebuild the content text.
				if (mSelectedMsgPosition == mAdapter.getCount() - 1 && mAdapter.getCount() > 1) {
					ClassMsg preMsg = mAdapter.getItem(mAdapter.getCount() - 2);
					if (preMsg.getMsgType() == 1) {
						ClassMsgNote msgNote = (ClassMsgNote) preMsg.getData();
						if (LoginBusiness.getInstance().isLogin()
								&& msgNote.getPublisherId().equals(mClassItem.classInfo.getMemberId())) {
							mLastMsgState.last_msg_content = LoginBusiness
									.getInstance().getLoginUser().userName
									+ "老师："
									+ msgNote
										.getContent();

						} else {
							mLastMsgState.last_msg_content = msgNote
									.getPublisher()
									+ "老师："
									+ msgNote.getContent();
						}

					} else if (preMsg.getMsgType() == 2) {
						ClassMsgHomework msgHw = (ClassMsgHomework) preMsg.getData();
						if (LoginBusiness.getInstance().isLogin()
								&& msgHw.getPublisherId().equals(mClassItem.classInfo.getMemberId())) {
							mLastMsgState.last_msg_content = LoginBusiness
									.getInstance().getLoginUser().userName
									+ "老师布置了新的练习："
									+ msgHw.getBookInfo();

						} else {
							mLastMsgState.last_msg_content = msgHw
									.getPublisher()
									+ "老师布置了新的练习："
									+ msgHw.getBookInfo();
						}

					}
					mLastMsgState.last_msg_time = preMsg.getMsgTime();
					mLastMsgState.last_msg_state = 1;

					mInfoData.updateLastMessage(mLastMsgState);
				}
				// Removes the message from both the local table and the adapter.
				mClassMessageInfoData.deleteData(mSelectedMsg);
				mAdapter.deleteData(mSelectedMsg);
				showToastMsg(getString(R.string.message_not_exit));
			} else if (((Response) object).getStatus() == 40205) {
				String notice = "";
				if (mCurReplyCommentBean != null) {
					notice = mCurReplyCommentBean.getUserName();
				}
				notice += getString(R.string.member_has_exit_class);
				mNoticeDialog.show(getString(R.string.all_right), notice);
				if (mSelectedMsg != null && mSelectedMsg.getAllCommentList() != null) {
					List<MsgCommentBean> allCommentList = mSelectedMsg.getAllCommentList();
					// Removes the object stored as "data" in the Response bundle from the selected
					// message's comments, using the list's equality check.
					allCommentList.remove(((Response) object).getBundle("data"));
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 538:
			showLoading();
			break;
		case 539:
			stopLoading();
			if (((Response) object).getStatus() == 40401) {
				mNoticeDialog.show(getString(R.string.all_right), getString(R.string.message_revoke_fail_notice));
			} else {
				showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
			}
			break;
		case 540:
			// Revoke succeeded: the long-pressed item becomes a type-0 tip with the self-revoke
			// text. The table row is replaced by a delete followed by an add, and the summary is
			// updated only if it was the newest item.
			stopLoading();
			ClassMsgTips tips = new ClassMsgTips();

			tips.setContent(getString(R.string.self_revoke_notice));
			mLongClickMessage.setData(tips);
			mLongClickMessage.setMsgType(0);

			if (mLongClickMessage != null) {
				mAdapter.setData(mLongClickPosition, mLongClickMessage);
				mClassMessageInfoData.deleteData(mLongClickMessage);
				mClassMessageInfoData.addMessage(mLongClickMessage);

				if (mAdapter.getItem(mAdapter.getCount() - 1).getMessageId()
						.equals(mLongClickMessage.getMessageId())) {
					mLastMsgState.last_msg_content = ((ClassMsgTips) mLongClickMessage.getData()).getContent();
					mLastMsgState.last_msg_time = mLongClickMessage.getMsgTime();
					mLastMsgState.last_msg_state = 1;

					mInfoData.updateLastMessage(mLastMsgState);
				}
			}
			break;
		}
	}

	@Override public void onClick(int id) {
		switch (id) {
		case R.id.layout_send:
			// A send needs non-blank text. The text and none states publish a note, the comment
			// state publishes a comment, and the analytics event fires even when the text is
			// empty.
			if (!TextUtils.isEmpty(mInputFragment.getInputContent().trim())) {
				if (InputState.TEXT_STATE.equals(mInputFragment.getCurrentInputState())
						|| InputState.NONE_STATE.equals(mInputFragment.getCurrentInputState())) {
					publishNote();
				} else if (InputState.COMMEND_STATE.equals(mInputFragment.getCurrentInputState())) {
					publishComment();
				}
			} else {
				showToastMsg(getString(R.string.publish_content_null_notice));
			}
			MobclickAgent.onEvent(this, "Send_Message");
			break;
		case R.id.layout_recent_homework:
			publishHomework();
			break;
		case R.id.layout_publish_homework:
			if (mInputFragment != null) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
			}

			MobclickAgent.onEvent(this, "Click_Homework_books");
			Bundle bd = new Bundle();
			bd.putSerializable("class_item", classItem());
			ActivityUtil.next(this, BookListFilterActivity.class, bd, 0);

			break;
		case R.id.layout_publish_picture:
			MobclickAgent.onEvent(getContext(), "publish_picture_start");
			if (mInputFragment != null) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
			}
			// Records the index the new picture message will take, since it equals the current
			// count, so the upload flow can find it.
			ClassMessageGlobalObject.globalCurClassMsgListRefreshPosition = mAdapter.getCount();
			bd = new Bundle();
			bd.putSerializable("class_item", classItem());
			ActivityUtil.next(this, ChoosePictureActivity.class, bd, 0);
			break;
		case R.id.layout_publish_notify:
			MobclickAgent.onEvent(getContext(), "publish_notify_start");
			if (mInputFragment != null) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
			}
			bd = new Bundle();
			bd.putSerializable("class_item", mClassItem);
			ActivityUtil.next(getContext(), PublishNotifyActivity.class, bd, 0);
			break;
		}
	}

	@Override public void onEvent(EventBusConst type, Bundle data) {
		switch (type) {
		case EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE:
			if (data.getString("classId") == null) { // the poll's (message.bean, no class id): this class's new ones come in this screen's type
				mClassMessageBusiness.getMsgList(mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId(), 1,
						LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().account : "");
			} else if (data.getString("classId").equals(mClassItem.classInfo.getClassId())) {
				// Messages pushed with this class's id are appended after filterClassMessage drops
				// any repeat of the last shown message.
				mAdapter.addList(filterClassMessage((List<ClassMsg>) data.getSerializable("classMessages")));
			}
			break;
		case EVENT_TYPE_KICKOUT_CLASS_NOTIFY:
		case EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY:
		case EVENT_TYPE_JOIN_CLASS_NOTIFY:

			// Kick-out, name-change and join pushes become local tip messages when they belong to
			// this class. Class info is re-read either way.
			PushMessage pushMessage = (PushMessage) data.getSerializable("class_info_message");

			PushMsgClassMsgTips pushTip = new ClassMessageTipsParser().parser(pushMessage.data);

			if (pushTip.getClassId().equals(mClassItem.classInfo.getClassId())) {
				ClassMsg msg = new ClassMsg();
				msg.setMsgTime(data.getLong("pushTime"));
				ClassMsgTips tips = new ClassMsgTips();
				tips.setContent(pushTip.getMsg());
				msg.setData(tips);
				msg.setMsgType(0);

				// Bundle.getLong returns 0 when "pushTime" is missing, so tips without a push time
				// are not shown.
				if (msg.getMsgTime() > 0) {
					mAdapter.addData(msg);
				}
			}
			// 刷新班级信息
			mClassMessage.searchClassId(mClassItem.classInfo.getClassId(), this);
			break;

		case EVENT_TYPE_DISMISS_CLASS_NOTIFY:
			// Leaves the screen, then toasts that the class was dissolved.
			ActivityUtil.goBack(getContext());
			showToastMsg("该班级已解散");
			break;
		case EVENT_TYPE_PUBLISH_NEW_HOMEWORK:
			// Homework and pictures published from other screens arrive as finished ClassMsg
			// objects that are appended and scrolled into view.
			ClassMsg newHwMessage = (ClassMsg) data.getSerializable("classMsg");
			mAdapter.addData(newHwMessage);
			showNewPulishMessage();
			break;
		case EVENT_TYPE_PUBLISH_NEW_PICTURE:
			ClassMsg newPicMessage = (ClassMsg) data.getSerializable("classMsg");
			mAdapter.addData(newPicMessage);
			showNewPulishMessage();
			break;
		case EVENT_TYPE_MSG_ADD_COMMENT:
			initNewCommentNotice();
			break;
		case EVENT_TYPE_MSG_DEL_COMMENT:
			PushMessage pushMsg = (PushMessage) data.getSerializable("msg_comment");
			if (pushMsg != null) {

				try {
					// The deleted comment arrives as JSON in the push data. It is removed from its
					// message, subtracted from the new-reply count, and the footer is refreshed; a
					// parse error is only printed.
					JSONObject json = new JSONObject(pushMsg.data);
					MsgCommentBean bean = (MsgCommentBean) MsgCommentParser.parser(json);
					deleteMsgComment(bean);
					CommentBusiness.deleteNewCommentMsgCount(bean.getId());
					initNewCommentNotice();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case EVENT_TYPE_MSG_PUBLISH_COMMENT:
			MsgCommentBean comment = (MsgCommentBean) data.getSerializable("msg_comment");
			addMsgComment(comment);
			break;
		case EVENT_TYPE_MSG_HAS_REVOKED:
			MessageRevokePushBean bean = (MessageRevokePushBean) data.getSerializable("message_revoke");
			dealMessageRevoke(bean.getMessageId(), bean.getNotice());
			break;
		case EVENT_TYPE_CLASS_MEMBER_COUNT_CHANGE:
			pushMsg = (PushMessage) data.getSerializable("push_message");
			if (pushMsg != null) {

				try {
					JSONObject json = new JSONObject(pushMsg.data);
					// opt returns null for a missing key, which never equals the class id, so such
					// pushes are ignored.
					if (mClassItem.classInfo.getClassId().equals(json.opt("classId"))) {
						mClassMessage.searchClassId(mClassItem.classInfo.getClassId(), this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case EVENT_TYPE_CLASS_INFO_MODIFY:
			ClassSummaryInfo classInfo = (ClassSummaryInfo) data.getSerializable("classInfo");
			if (classInfo != null) {
				// A null classInfo keeps the old object, but the title is still redrawn from it.
				mClassItem.classInfo = classInfo;
			}
			TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
			tvTitle.setText(mClassItem.classInfo.getClassName());
			break;
		case EVENT_TYPE_UPLOAD_FINISH:
			int position = data.getInt("position");
			// Only an upper bound is checked on the position from the upload. On success the item
			// takes the server id and time, and on failure it is marked -1 so it can be resent.
			if (position <= mAdapter.getCount() - 1) {
				if (data.getBoolean("is_all_files_upload_success")) {
					PublishSuccess media = (PublishSuccess) data.getSerializable("push_success");
					ClassMsg messsgae = mAdapter.getItem(position);
					messsgae.setMsgSendState(1);
					messsgae.setMsgTime(media.time);
					messsgae.setMessageId(media.messgaeId);
					mAdapter.setData(position, messsgae);
				} else {
					ClassMsg messsgae = mAdapter.getItem(position);
					messsgae.setMsgSendState(-1);
					mAdapter.setData(position, messsgae);
				}
			}
			break;
		}
	}

	/**
	 * Drops every incoming message whose id equals the adapter's last item's id. For example, last
	 * id A and incoming [A, B] give [B]. An empty adapter returns the input list itself.
	 */
	public List<ClassMsg> filterClassMessage(List<ClassMsg> msgs) {
		List<ClassMsg> messages = new ArrayList<ClassMsg>();
		if (mAdapter.getCount() > 0) {
			for (ClassMsg msg : msgs) {
				if (!msg.getMessageId().equals(mAdapter.getLastData().getMessageId())) {
					messages.add(msg);
				}
			}
		} else {
			messages = msgs;
		}
		return messages;
	}

	/**
	 * 发表评论
	 **/
	public void publishComment() {
		MsgCommentBean bean = new MsgCommentBean();
		// Blocks comments on the message most recently revoked by push.
		if (mSelectedMsg.getMessageId().equals(mRevokeMessagId)) {
			showToastMsg(getString(R.string.comment_revoke_message_notice));
			return;
		}
		if (mSelectedMsg != null) {
			bean.setClassId(mSelectedMsg.getClassId());
			bean.setPublisherMemberId(mSelectedMsg.getMemberId());

			bean.setContent(mInputFragment.getInputContent());

			// The displayed name is the login user's name followed by the teacher suffix string.
			bean.setUserName(LoginBusiness.getInstance().getLoginUser().userName + getString(R.string.teacher));
			bean.setUserId(LoginBusiness.getInstance().getLoginUser().userId);
			// Replying to a comment copies that comment's author, id and member id into the
			// at-fields. A plain comment leaves them unset.
			if (mSelectedReplyCommentBean != null) {
				bean.setAtUserId(mSelectedReplyCommentBean.getUserId());
				bean.setAtUserName(mSelectedReplyCommentBean.getUserName());
				bean.setRefId(mSelectedReplyCommentBean.getId());
				bean.setAtMemberId(mSelectedReplyCommentBean.getMemberId());
			}
			bean.setMsgId(mSelectedMsg.getMessageId());

			List<MsgCommentBean> list = mSelectedMsg.getAllCommentList();
			if (list == null) {
				list = new ArrayList<MsgCommentBean>();
				mSelectedMsg.setAllCommentList(list);
			}
			// The comment is appended locally before the network call so it shows at once.
			// Clearing the input afterwards keeps getInputContent valid when it was read above.
			list.add(list.size(), bean);

		}
		mSelectedMsg.setRefreshComment(false);
		ClassMessageBusiness.sendMsgComment(this, bean, this);
		mInputFragment.switchInputState(InputState.NONE_STATE);
		mInputFragment.setInputContent("");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击布置选择了作业
	 */
	public void publishHomework() {
		// Closes the input panel, then puts the summary in the sending state (0) and notifies the
		// class list before the message is built.
		mInputFragment.switchInputState(InputState.NONE_STATE);

		// 更新最后消息时间及内容
		if (LoginBusiness.getInstance().isLogin()) {
			mLastMsgState.last_msg_content = LoginBusiness.getInstance().getLoginUser().userName
					+ "老师布置了新的练习：" + mHomework.getName();
		}

		mLastMsgState.last_msg_time = new Date().getTime();
		mLastMsgState.last_msg_state = 0;

		mInfoData.updateLastMessage(mLastMsgState);
		EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);

		// 添加作业显示信息
		ClassMsg msg = new ClassMsg();
		Date cur_date = new Date();

		// 作业消息
		msg.setMsgType(2);
		msg.setMsgTime(cur_date.getTime());
		msg.setMsgSendState(0);
		msg.setClassId(mClassItem.classInfo.getClassId());
		msg.setMemberId(mClassItem.classInfo.getMemberId());
		msg.setMessageId(UUID.randomUUID().toString());

		ClassMsgHomework hwMsg = new ClassMsgHomework(mHomework);

		hwMsg.setPubTime(cur_date.getTime());

		hwMsg.setKnow_state("0人已签字");
		msg.setData(hwMsg);

		mClassMessageInfoData.addMessage(msg);
		mAdapter.addData(msg);
		showNewPulishMessage();
		// 向服务器推送
		mClassMessageBusiness.publishHomework(mAdapter.getCount() - 1, msg.getMessageId(), mHomework, this);
	}

	/**
	 * 点击布置文本内容
	 */
	public void publishNote() {
		mInputFragment.switchInputState(InputState.NONE_STATE);

		// 更新最后消息时间及内容

		if (LoginBusiness.getInstance().isLogin()) {
			// The input text is read several times here, so the box is cleared only on the last
			// line, after the publish call.
			mLastMsgState.last_msg_content = LoginBusiness.getInstance().getLoginUser().userName
					+ "老师：" + mInputFragment.getInputContent();
		}

		mLastMsgState.last_msg_time = new Date().getTime();
		mLastMsgState.last_msg_state = 0;

		mInfoData.updateLastMessage(mLastMsgState);
		EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);

		// 添加消息显示信息
		ClassMsg msg = new ClassMsg();
		Date cur_date = new Date();

		// 文本消息
		msg.setMsgType(1);
		msg.setMsgTime(cur_date.getTime());
		msg.setMsgSendState(0);
		msg.setClassId(mClassItem.classInfo.getClassId());
		msg.setMemberId(mClassItem.classInfo.getMemberId());
		msg.setMessageId(UUID.randomUUID().toString());

		ClassMsgNote noteMsg = new ClassMsgNote();

		noteMsg.setPubTime(cur_date.getTime());
		noteMsg.setContent(mInputFragment.getInputContent());
		noteMsg.setPublisherId(mClassItem.classInfo.getMemberId());
		noteMsg.setPublisher(LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userName
				+ getString(R.string.teacher) : "");

		noteMsg.setKnow_state("0人已阅");

		msg.setData(noteMsg);

		mClassMessageInfoData.addMessage(msg);
		mAdapter.addData(msg);
		showNewPulishMessage();
		// 向服务器推送
		mClassMessageBusiness.publishNote(mAdapter.getCount() - 1, msg.getMessageId(), mClassItem.classInfo.getClassId(),
				mClassItem.classInfo.getMemberId(), mInputFragment.getInputContent(), this);
		mInputFragment.setInputContent("");

	}

	/** the class as the homework and picture screens read it */
	private com.midero.homeschool.clazz.bean.ClassItem classItem() {
		// Only classInfo is filled in on the returned item.
		com.midero.homeschool.clazz.bean.ClassItem item = new com.midero.homeschool.clazz.bean.ClassItem();
		item.classInfo = mClassItem.classInfo.toClassInfo();
		return item;
	}

	@Override public void onItemHwClick(int position, boolean isClickSignProgress) {
		Bundle bd = mAdapter.getItem(position).homeworkExtras();
		bd.putInt("position", position);
		// Tapping the sign-progress area opens tab 0 of the detail screen, and any other tap opens
		// tab 1.
		bd.putInt("tab_index", isClickSignProgress ? 0 : 1);
		ActivityUtil.next(getContext(), HomeworkDetailActivity.class, bd, 0);
	}

	@Override public void onItemNotifyClick(int position, boolean isClickButton) {
		// Only taps on the body open the confirmation screen; button taps are ignored here.
		if (!isClickButton) {
			Bundle bd = new Bundle();
			bd.putSerializable("classMsg", mAdapter.getItem(position).toMessage());
			ActivityUtil.next(getContext(), NotifyConfirmRateActivity.class, bd, 0);
		}
	}

	@Override public void onChange(InputState state) {
		if (state == InputState.TEXT_STATE) {
			mGuideView.setVisibility(View.GONE);
			// Entering text mode jumps the list to its end.
			mLvMessage.setItemChecked(mAdapter.getCount(), true);
			mLvMessage.setSelection(mAdapter.getCount());

		} else if (state == InputState.NONE_STATE) {
			mGuideView.setVisibility(View.GONE);
			mInputFragment.hideHomeworkInputView(false);

			// Closing the input restores the 17 dp spacer that the comment handlers enlarged.
			ViewGroup.LayoutParams params = mFootContentViewBottom.getLayoutParams();
			params.height = ScreenUtil.dip2px(17);
			mFootContentViewBottom.setLayoutParams(params);

			clearSelectedMsgComment();
		}
		// Updated last on purpose: clearSelectedMsgComment reads the previous state, so the input
		// is cleared only when the panel was in the comment state.
		mCurInputState = state;
	}

	private void reSendClassMessage(int position) {
		// Only an upper bound is checked. The message goes back to state 0 in the table, summary
		// and adapter before being resent.
		if (position < mAdapter.getCount()) {
			ClassMsg message = mAdapter.getItem(position);
			mClassMessageInfoData.updateMessageSendStatus(message.getMessageId(), mClassItem.classInfo.getClassId(),
					mClassItem.classInfo.getMemberId(), 0);

			mLastMsgState.last_msg_time = message.getMsgTime();
			mLastMsgState.last_msg_state = 0;

			mInfoData.updateLastMessage(mLastMsgState);

			message.setMsgSendState(0);
			mAdapter.setData(position, message);
			// Resends by type: homework (2) is rebuilt into a Homework from the stored copy, notes
			// (1) are re-posted, and pictures (3) restart UploadService with the message id. Other
			// types change state only.
			if (message.getMsgType() == 2) {
				ClassMsgHomework msgHw = (ClassMsgHomework) message.getData();
				Homework hw = new Homework(msgHw, message.getClassId(), message.getMemberId());
				mClassMessageBusiness.publishHomework(position, message.getMessageId(), hw, this);
			} else if (message.getMsgType() == 1) {
				ClassMsgNote msgNote = (ClassMsgNote) message.getData();
				mClassMessageBusiness.publishNote(position, message.getMessageId(), message.getClassId(), message.getMemberId(),
						msgNote.getContent(), this);
			} else if (message.getMsgType() == 3) {
				ClassMessageGlobalObject.globalCurClassMsgListRefreshPosition = position;
				// 启动上传服务重发图片
				Intent intent = new Intent(getContext(), UploadService.class);
				intent.putExtra("message_id", message.getMessageId());
				startService(intent);
			}
		}
	}

	@Override public void dealRefresh() {
		// The next page starts at the adapter's count, so the rows already shown are skipped.
		List<ClassMsg> messages = mClassMessageInfoData.getClassMessage(mAdapter.getCount(), PAGE_COUNT,
				mClassItem.classInfo.getClassId());
		// When the local table has nothing older, the server is asked for history before the first
		// item's time. Otherwise the page, or an empty list when both are empty, is posted after
		// 600 ms through KEY_UPDATE_DATA.
		if (messages.size() == 0 && mAdapter.getCount() > 0) {
			long lastDate = mAdapter.getItem(0).getMsgTime();
			mClassMessageBusiness.getClassHisMsg(mClassItem.classInfo.getClassId(), mClassItem.classInfo.getMemberId(),
					lastDate,
					LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().account : "", this);
		} else {
			new Thread(new Runnable() {

				@Override public void run() {
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = KEY_UPDATE_DATA;
					msg.obj = messages;
					mHandler.sendMessage(msg);
				}

			}).start();

		}
	}

	/**
	 * 更新刷新后的数据
	 */
	public void updateRefreshData(List<ClassMsg> messages) {
		mLvMessage.stopRefresh();

		// Records the count before adding. If addMore adds nothing, a "no more" toast is shown and
		// pull-to-refresh is switched off.
		int selection_position = mAdapter.getCount();
		mAdapter.addMore(messages);
		if (mAdapter.getCount() == selection_position) {
			showToastMsg(getString(R.string.no_more));
			mLvMessage.setPullRefreshEnable(false);
		}

		// Keeps the previously top message in view. For example, 5 rows before and 10 after select
		// position 6, placed 70 dp from the top.
		mLvMessage.setSelectionFromTop(mAdapter.getCount() - selection_position + 1, ScreenUtil.dip2px(70));

		mLvMessage.setHeaderBg(mAdapter.getDivisionPosition() >= 0 ? getResources().getColor(R.color.old_message_bg) : getResources()
				.getColor(R.color.transparent));
		// 根据是否是第一条消息更改listview头背景
		if (mAdapter.getCount() > 0
				&& !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0).getMsgTime(), true))
				&& mAdapter.getItem(0).getMsgTime() != 0) {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.transparent));
		}

	}

	@Override public void onCommentByMsg(View view, ClassMsg msg) {
		if (mInputFragment != null) {
			// Switches the input to comment mode and hides the homework input for the message
			// being commented on.
			mInputFragment.switchInputState(InputState.COMMEND_STATE);
			mInputFragment.hideHomeworkInputView(true);
			mInputFragment.setInputHintView(getString(R.string.comment_msg) + "：");

			mSelectedMsg = msg;
			mSelectedMsgPosition = mAdapter.getDataPosition(msg);

			// Only the last message needs the 330 dp spacer, because otherwise nothing lies below
			// it to scroll it above the input.
			if (mSelectedMsgPosition == mAdapter.getCount() - 1) {
				ViewGroup.LayoutParams params = mFootContentViewBottom.getLayoutParams();
				params.height = ScreenUtil.dip2px(330);
				mFootContentViewBottom.setLayoutParams(params);
			}

			int distance = ScreenUtil.dip2px(5);
			// Measures the input after the delay and scrolls the message, with 5 dp taken off its
			// height.
			getInputViewPosition(view, distance);

		}
	}

	@Override public void onCommentByComment(View view, View childView, int height, ClassMsg msg, MsgCommentBean bean) {
		// Tapping one's own comment opens the copy/delete dialog instead of a reply.
		if (LoginBusiness.getInstance().isLogin()
				&& LoginBusiness.getInstance().getLoginUser().userId.equals(bean.getUserId())) {
			onLongClickComment(msg, bean, childView);
		} else if (mInputFragment != null) {
			mInputFragment.switchInputState(InputState.COMMEND_STATE);
			mInputFragment.hideHomeworkInputView(true);
			mInputFragment.setInputHintView(getString(R.string.comment_msg) + bean.getUserName() + "：");

			mSelectedMsg = msg;
			mSelectedMsgPosition = mAdapter.getDataPosition(msg);
			if (mSelectedMsgPosition == mAdapter.getCount() - 1) {
				ViewGroup.LayoutParams params = mFootContentViewBottom.getLayoutParams();
				params.height = ScreenUtil.dip2px(310);
				mFootContentViewBottom.setLayoutParams(params);
			}
			// Only one comment is highlighted at a time: the previous selection is cleared before
			// the new one is marked and stored.
			if (mSelectedReplyCommentBean != null) {
				mSelectedReplyCommentBean.setSelected(false);
			}

			mSelectedCommentView = childView;
			bean.setSelected(true);
			mSelectedReplyCommentBean = bean;
			mCurReplyCommentBean = bean;
			mAdapter.notifyDataSetChanged();
			// Passes the tapped comment's height minus 5 dp, so the scroll lines up with the
			// comment rather than the message's full height.
			getInputViewPosition(view, height - ScreenUtil.dip2px(5));
		}
	}

	@Override public void onLongClickComment(final ClassMsg msg, final MsgCommentBean bean, View childView) {
		mSelectedCommentView = childView;
		mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.comment_selected_color));

		// The first button copies the comment. The second sends the deletion and removes it
		// locally only for message types 1 to 4, then redraws.
		mCommentDialog = new OperationDialog(TeacherClassMessageActivity.this, new OnClickListener() {

			@Override public void onClick(View v) {
				TelephoneUtil.copy(bean.getContent(), TeacherClassMessageActivity.this);

				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				mCommentDialog.dismiss();
			}

		}, new OnClickListener() {

			@Override public void onClick(View v) {
				msg.setRefreshComment(false);
				ClassMessageBusiness.delMsgComment(TeacherClassMessageActivity.this, bean);
				if (msg.getMsgType() == 2
						|| msg.getMsgType() == 1
						|| msg.getMsgType() == 3
						|| msg.getMsgType() == 4) {

					if (msg.getAllCommentList() != null) {
						msg.getAllCommentList().remove(bean);
					}
				}

				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				mAdapter.notifyDataSetChanged();
				mCommentDialog.dismiss();
			}

		});
		mCommentDialog.setCanceledOnTouchOutside(true);
		// Any dismissal, including a tap outside, clears the highlight.
		mCommentDialog.setOnDismissListener(new OnDismissListener() {

			@Override public void onDismiss(DialogInterface dialog) {
				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
			}
		});
		// The single-operation flag is set only when logged in, to true when the comment belongs
		// to the user.
		if (LoginBusiness.getInstance().isLogin()) {
			mCommentDialog.setIsSingleOpertion(LoginBusiness.getInstance().getLoginUser().userId.equals(bean.getUserId()));
		}
		mCommentDialog.show();

	}

	/**
	 * 延迟获取输入框的屏幕位置，再通知列表滚动到选中的消息
	 */
	private void getInputViewPosition(final View view, final int height) {
		new Thread() {
			@Override public void run() {
				try {
					Thread.sleep(800);
					int[] location = new int[2];
					View inputview = mInputFragment.getParentView();
					inputview.getLocationOnScreen(location);
					inputViewY = location[1];

					Message msg = new Message();
					msg.what = KEY_INPUT_VIEW;
					msg.obj = view;
					int viewheight = view.getHeight();
					if (height < 0) {
						msg.arg1 = viewheight;
					} else {
						msg.arg1 = viewheight - height;
					}
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void addMsgComment(MsgCommentBean bean) {
		// Ignores comments for other classes or for messages not in the adapter.
		if (mClassItem == null || bean == null || bean.getMsgId() == null) {
			return;
		}
		if (mClassItem.classInfo.getClassId().equals(bean.getClassId())) {
			ClassMsg msg = mAdapter.getDataByMsgId(bean.getMsgId());
			if (msg != null) {
				List<MsgCommentBean> list = msg.getAllCommentList();
				if (list == null) {
					list = new ArrayList<MsgCommentBean>();
					msg.setAllCommentList(list);
					list.add(list.size(), bean);
				} else {
					// Duplicates are skipped by comment id, so a comment added locally by
					// publishComment is not added again when the event echoes it, provided the ids
					// match.
					if (!isHaveSameComment(list, bean)) {
						list.add(list.size(), bean);
					}
				}

				msg.setRefreshComment(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void deleteMsgComment(MsgCommentBean bean) {
		if (mClassItem == null || bean == null) {
			return;
		}
		if (mClassItem.classInfo.getClassId().equals(bean.getClassId())) {
			ClassMsg msg = mAdapter.getDataByMsgId(bean.getMsgId());
			if (msg != null) {
				List<MsgCommentBean> list = msg.getAllCommentList();
				if (list != null) {
					// Removes only the first comment with a matching id and stops there.
					for (int i = 0; i < list.size(); i++) {
						MsgCommentBean comment = list.get(i);
						if (comment.getId().equals(bean.getId())) {
							list.remove(comment);
							i--;
							break;
						}
					}
				}
				msg.setRefreshComment(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * True when any comment in the list has the same id as the bean.
	 */
	private boolean isHaveSameComment(List<MsgCommentBean> list, MsgCommentBean bean) {
		boolean flag = false;
		for (MsgCommentBean tempBean : list) {
			if (tempBean.getId().equals(bean.getId())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Resets the reply target, its highlight and the hint. Typed text is cleared only when leaving
	 * the comment state, so a note draft survives.
	 */
	private void clearSelectedMsgComment() {
		if (mSelectedReplyCommentBean != null) {
			mSelectedReplyCommentBean.setSelected(false);
			mSelectedReplyCommentBean = null;
		}
		if (mSelectedCommentView != null) {
			mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		mInputFragment.setInputHintView("");
		if (mCurInputState == InputState.COMMEND_STATE) {
			mInputFragment.setInputContent("");
		}
	}

	/**
	 * Replaces the first adapter item with the matching id by a type-0 tip carrying the notice and
	 * the original time. The local table is left unchanged.
	 */
	public void dealMessageRevoke(String messageId, String notice) {
		mRevokeMessagId = messageId;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			String id = mAdapter.getItem(i).getMessageId();
			if (messageId.equals(id)) {
				ClassMsg message = new ClassMsg();
				message.setMsgTime(mAdapter.getItem(i).getMsgTime());
				message.setClassId(mClassItem.classInfo.getClassId());
				message.setMemberId(mClassItem.classInfo.getMemberId());
				message.setMessageId(id);
				ClassMsgTips tips = new ClassMsgTips();

				tips.setContent(notice);
				message.setData(tips);

				message.setMsgType(0);
				mAdapter.setData(i, message);
				break;
			}
		}
	}

	private void showNewPulishMessage() {
		// Waits 500 ms so the appended item is laid out, then scrolls past the last message to the
		// footer.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				LogUtil.d(TAG, "publishHomework()::Delay refresh...");
				if (TelephoneUtil.getApiLevel() < Build.VERSION_CODES.HONEYCOMB) {
					mLvMessage.setSelection(mAdapter.getCount() + 1);
				} else {
					mLvMessage.smoothScrollToPosition(mAdapter.getCount() + 1);
				}
			}
		}, 500);
	}

	/**
	 * Pull-to-refresh loads older messages through dealRefresh.
	 */
	@Override public void onRefresh() {
		dealRefresh();
	}

	@Override public void onClickItem(int position) {
	}

	/**
	 * Only type 1 gets a filled note with a UUID, the current time and state 0. Every other type
	 * returns an empty ClassMsg.
	 */
	@Override protected ClassMsg generateClassMsg(int msgType) {
		ClassMsg msg = new ClassMsg();
		if (msgType == 1) {
			Date cur_date = new Date();

			msg.setMsgType(1);
			msg.setMsgTime(cur_date.getTime());
			msg.setMsgSendState(0);
			msg.setClassId(mClassItem.classInfo.getClassId());
			msg.setMemberId(mClassItem.classInfo.getMemberId());
			msg.setMessageId(UUID.randomUUID().toString());

			ClassMsgNote noteMsg = new ClassMsgNote();

			noteMsg.setPubTime(cur_date.getTime());
			noteMsg.setContent(mInputFragment.getInputContent());
			noteMsg.setPublisherId(mClassItem.classInfo.getMemberId());

			noteMsg.setKnow_state("0人已阅");

			msg.setData(noteMsg);
		}
		return msg;
	}
}
