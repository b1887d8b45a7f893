/*
 * Shows a parent's class message feed for one child, either across all of the child's classes
 * (index -1) or for one class picked in the switch view. Messages are paged from the local
 * database five at a time. Once local pages run out, older messages come from the server through
 * ClassMessageBusiness, and the results return through onRefreshView. Event-bus pushes arrive in
 * onEvent and are merged into the adapter as new messages, tips, comment changes or revocations.
 * Commenting opens an InputFragment at the bottom, and a delayed thread plus mHandler scroll the
 * chosen message just above it. Read state and unread counts are written back on a class switch
 * and in onStop.
 */
package com.midero.homeschool.clazz.message.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.activity.ClassInfoActivity;
import com.midero.homeschool.clazz.activity.CreatorClassInfoActivity;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnHomeworkClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnItemLongClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnItemPictureClickListener;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter.OnNotifyClickListener;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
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
import com.midero.homeschool.clazz.message.widget.ChooseClassDialog;
import com.midero.homeschool.clazz.message.widget.InputFragment;
import com.midero.homeschool.clazz.message.widget.InputFragment.InputState;
import com.midero.homeschool.clazz.message.widget.InputFragment.OnClickChangeListener;
import com.midero.homeschool.clazz.message.widget.InputFragment.OnInputStateChangeListener;
import com.midero.homeschool.clazz.message.widget.SwitchClassView;
import com.midero.homeschool.clazz.message.widget.SwitchClassView.OnSwitchClassListener;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.msg.bean.MessageRevokePushBean;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.msg.bean.PushMsgClassMsgTips;
import com.midero.homeschool.msg.parser.ClassMessageTipsParser;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.notify.activity.NotifyConfirmRateActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageStateInfoData;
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
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for adapter clicks, comment taps, input fragment state and sends, network
 * callbacks, event-bus pushes and pull-to-refresh, so most behavior routes back through this one
 * object and its shared selection fields.
 */
@SuppressLint("NewApi")
public class ParentClassMessageActivity extends BaseClassMessageActivity
		implements OnClickListener, IBaseRefreshViewListener,
		OnHomeworkClickListener, OnNotifyClickListener, IMsgCommentListener,
		OnClickChangeListener, OnInputStateChangeListener, EventBusListener,
		IXListViewListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Message chosen for the long-press dialog. It is set only for messages whose send state is 1,
	 * and the copy button reads it.
	 */
	private ClassMsg mLongClickMessage;

	@Override
	protected ClassMsg generateClassMsg(int msgType) {
		return null;
	}

	/**
	 * Page size for every local database page request, both on opening or switching and on each
	 * pull-to-refresh.
	 */
	private static final int PAGE_COUNT = 5;
	/**
	 * What-codes for mHandler: DELAY_GET_DATA delivers a local page, and GET_INPUT_VIEW_HEIGHT
	 * carries the measured item height for the scroll above the input bar.
	 */
	private final int DELAY_GET_DATA = 0x10;
	private final int GET_INPUT_VIEW_HEIGHT = 0x11;
	private ChildClassInfo mChildInfo;
	/**
	 * -1 selects the child-wide feed over all classes; any other value indexes
	 * mChildInfo.getClassMessageList().
	 */
	private int mCurClassIndex;
	/**
	 * Class shown when mCurClassIndex is not -1. setClassMessageRead sets it to null for the
	 * child-wide feed, and many handlers treat that null as child-wide.
	 */
	private ClassItem mCurClassItem;
	private ClassMessageBusiness mBusiness;
	private ParentClassMessageStateInfoData mInfoData;
	private ParentClassMessageInfoData mClassMessageInfoData;
	private TextView mTvTitle;
	private SwitchClassView mSwitchClassView;
	private ChooseClassDialog mChooseClassDialog;
	private InputFragment mInputFragment;
	private FrameLayout mInputFragmentView;
	private View mFootView = null;
	private View mFootContentViewTop = null;
	private View mFootContentViewBottom = null;
	private Button mBtnUnReadCommentMsg;// 未读回复消息按钮
	/**
	 * Id of the most recently revoked message; publishComment sends nothing for a selected message
	 * with this id. Only one id is kept.
	 */
	private String mRevokeMessagId;
	private ClassMsg mSelectedMsg = null;// 被选中回复的消息
	/**
	 * Screen y of the input bar, written by the measuring thread in getInputViewPosition and read
	 * by mHandler.
	 */
	private int inputViewY = 0;
	private int mSelectedMsgPosition = -1;// 被选中msg的position
	private MsgCommentBean mSelectedReplyCommentBean = null;// 被选中回复的消息
	/**
	 * Kept after clearSelectedMsgComment forgets mSelectedReplyCommentBean, so the 40205 branch of
	 * onRefreshView can still name the replied user.
	 */
	private MsgCommentBean mCurReplyCommentBean = null;// 被选中回复的消息的报错对象
	private OperationDialog mCommentDialog = null;// 调出消息操作对话框
	private OperationDialog mOperationDialog = null;// 消息长按操作框
	private CommonNoticeDialog mNoticeDialog = null;// 提示对话框

	private View mSelectedCommentView;// 选中被回复的回复项
	private Animation inputviewAnimationEnter = null;
	private Animation inputviewAnimationExit = null;
	/**
	 * Visible range from the last onScroll, start inclusive and end exclusive. The idle handler
	 * advances start_index up to end_index while polling, so a second idle without scrolling polls
	 * nothing.
	 */
	private int start_index, end_index;

	// 延时刷新列表数据，以及把被评论的消息滚动到输入栏上方
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_GET_DATA:
				// The Handler is created while the activity is constructed, so this runs on the
				// main thread after dealRefresh's 600 ms delay and can touch the adapter.
				updateRefreshData((List<ClassMsg>) msg.obj);
				break;
			case GET_INPUT_VIEW_HEIGHT: {
				int[] location = new int[2];
				mLvMessage.getLocationOnScreen(location);
				int listY = location[1];
				int viewHeight = msg.arg1;
				// Offset that puts the item's bottom on the input bar's top. For example,
				// inputViewY 1500, list top 200 and item height 300 give offY 1000, so the item's
				// top sits 1000 px below the list top.
				int offY = inputViewY - listY - viewHeight;
				// A selected item at the adapter's division position, and a selected last item
				// whose date label is not 今天, each add 22.5 dp to the offset.
				if (mAdapter.getDivisionPosition() == mSelectedMsgPosition) {
					offY += ScreenUtil.dip2px(22.5f);
				}
				if (mSelectedMsgPosition == mAdapter.getCount() - 1
						&& !"今天".equals(DateUtil.getTopTime(mAdapter
								.getItem(mSelectedMsgPosition).getMsgTime(), true))) {
					offY += ScreenUtil.dip2px(22.5f);
				}
				// API levels below 11 jump straight to the position; newer ones scroll smoothly.
				// Both paths use the adapter index plus one, as updateRefreshData does for list
				// positions.
				if (TelephoneUtil.getApiLevel() < 11) {
					mLvMessage.setSelectionFromTop(mSelectedMsgPosition + 1,
							offY);
				} else {
					ScreenUtil.smoothScrollToPositionFromTop(null, mLvMessage,
							mSelectedMsgPosition + 1, offY);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run first: it sets mChildInfo and builds the adapter through initAdapter,
		// and initView and setView both read them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_class_message);
		initData();
		initView();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void initView() {
		super.initView();
		mSwitchClassView = (SwitchClassView) this
				.findViewById(R.id.switch_view);
		mInputFragmentView = (FrameLayout) findViewById(R.id.parent_fragme_input);
		// One notice dialog is reused for every error notice shown from onRefreshView.
		mNoticeDialog = new CommonNoticeDialog(getContext(), "", "");
		// Footer added below the list in setView. Its top part holds the unread-reply button, and
		// its bottom part is a spacer whose height changes while commenting.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.layout_class_msg_listview_footer, null);
		mFootContentViewBottom = mFootView
				.findViewById(R.id.listview_foot_content_view_bottom);
		mBtnUnReadCommentMsg = (Button) mFootView
				.findViewById(R.id.btn_unread_comment_msg);
		mFootContentViewTop = mFootView
				.findViewById(R.id.listview_foot_content_view_top);
		// 初始化消息长按操作框
		mOperationDialog = new OperationDialog(getContext(),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 复制消息
						if (mLongClickMessage != null) {
							String content = "";
							if (mLongClickMessage.getMsgType() == 3) {
								content = ((ClassMsgPicture) mLongClickMessage
										.getData()).getContent();
							}
							if (mLongClickMessage.getMsgType() == 1) {
								content = ((ClassMsgNote) mLongClickMessage
										.getData()).getContent();
							}
							if (mLongClickMessage.getMsgType() == 4) {
								content = ((ClassMsgNotify) mLongClickMessage
										.getData()).getContent();
							}

							if (TextUtils.isEmpty(content)) {
								showToastMsg(getString(R.string.copy_fail_notice));
							} else {
								TelephoneUtil.copy(content,
										ParentClassMessageActivity.this);
								showToastMsg(getString(R.string.copy_success));
							}

						}
						// Dismissed whether or not anything was copied.
						mOperationDialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

		// 初始化评论提醒
		initNewCommentNotice();
		// initTitle needs mChildInfo from initData. initFragment creates mInputFragment, which
		// setView's touch listener and the back key use.
		initTitle();
		initFragment();
	}

	@Override
	public void initData() {
		// Polling is allowed again on entry; release turns it back off.
		HomeSchool.IS_STOP_POLLING = false;
		Intent intent = getIntent();
		if (null != intent) {
			// The launching intent supplies child_info and position; position defaults to 0, the
			// first class.
			mChildInfo = (ChildClassInfo) intent
					.getSerializableExtra("child_info");
			mChooseClassDialog = new ChooseClassDialog(this, mChildInfo,
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle bd = new Bundle();
							ClassItem item = mChildInfo.getClassMessageList()
									.get(position);
							bd.putSerializable("classInfo",
									item.classInfo.toClassInfo());
							if (item.classInfo.getIsCreator() == 1) {
								mChooseClassDialog.dismiss();
								ActivityUtil.next(getContext(),
										CreatorClassInfoActivity.class, bd, 0);
							} else {
								mChooseClassDialog.dismiss();
								ActivityUtil.next(getContext(),
										ClassInfoActivity.class, bd, 0);
							}
						}
					});
			mCurClassIndex = intent.getIntExtra("position", 0);

			// Copied into static fields of ClassMessageGlobalObject, which are shared
			// process-wide.
			ClassMessageGlobalObject.gloabalChildInfo = mChildInfo;
			ClassMessageGlobalObject.globalCurClassIndex = mCurClassIndex;
		}
		mBusiness = new ClassMessageBusiness(getContext());
		mInfoData = (ParentClassMessageStateInfoData) (DataBaseHelper
				.getInstance().getDAO(ParentClassMessageStateInfoData.class));
		mClassMessageInfoData = (ParentClassMessageInfoData) DataBaseHelper
				.getInstance().getDAO(ParentClassMessageInfoData.class);
		// The first local page (offset 0, PAGE_COUNT items) holds either the child's combined
		// messages or one class's messages keyed by class and member id.
		if (mCurClassIndex == -1) {
			// 孩子界面
			initAdapter(mClassMessageInfoData.getChildMessage(0, PAGE_COUNT,
					mChildInfo.getChildId()),
					2);
		} else {
			// 切换到某个class界面
			mCurClassItem = mChildInfo.getClassMessageList().get(mCurClassIndex);
			initAdapter(mClassMessageInfoData.getClassMessage(0, PAGE_COUNT,
					mCurClassItem.classInfo.getClassId(),
					mCurClassItem.classInfo.getMemberId()),
					2);
		}
		// Listener and event-bus registration follow adapter creation, since callbacks and events
		// write into the adapter.
		mAdapter.setMsgCommentListener(this);
		addListener();
		// Any pending notification for this child is cleared on opening.
		ClassMessageNotification.cancelChildClassMessage(this,
				mChildInfo.getChildId());
		inputviewAnimationEnter = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		inputviewAnimationExit = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		// 确保内存有加入班级信息
		for (ClassItem item : mChildInfo.getClassMessageList()) {
			// Join-class tips are merged for every class of the child, whichever view is open.
			mClassMessageInfoData.mergeJoinClassTips(item.classInfo);
		}

		ChildClassInfo childInfo = mChildInfo;
		ParentClassMessageStateInfoData classMessageStateInfoData = (ParentClassMessageStateInfoData) (DataBaseHelper
				.getInstance().getDAO(ParentClassMessageStateInfoData.class));
		// Every class is marked read on opening, even when a single class is shown.
		for (ClassItem item : childInfo.getClassMessageList()) {
			classMessageStateInfoData.setClassMessageRead(
					item.classInfo.getClassId(), item.classInfo.getMemberId());
		}
		// 获取最新消息
		if (mCurClassItem != null) {
			// The server fetch for the newest messages runs only for a single class; the
			// child-wide feed starts from local data only. The account is empty when not logged
			// in.
			mBusiness.getMsgList(mCurClassItem.classInfo.getClassId(),
					mCurClassItem.classInfo.getMemberId(),
					2,
					LoginBusiness.getInstance().isLogin()?LoginBusiness.getInstance().getLoginUser().account:"");
		}
	}

	@Override
	public void setView() {
		mBtnUnReadCommentMsg.setOnClickListener(this);
		// Touching the list collapses the class switcher and hides the input. Returning false
		// keeps normal scrolling and item clicks.
		mLvMessage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSwitchClassView.collapse();
				mInputFragment.switchInputState(InputState.NONE_STATE);
				mInputFragmentView.setVisibility(View.GONE);
				return false;
			}
		});
		mLvMessage.setXListViewListener(this);
		mLvMessage.setPullRefreshEnable(true);
		mSwitchClassView.init(this, mChildInfo, mCurClassIndex);
		mSwitchClassView.setOnSwitchClassListener(new OnSwitchClassListener() {

			@Override
			public void onSwitch(int position) {
				// Switching reloads the first local page and marks the new selection read, which
				// nulls mCurClassItem for -1. It then resets the adapter and jumps to the bottom.
				// Pull refresh is re-enabled because an earlier empty page may have turned it off.
				mCurClassIndex = position;
				if (mCurClassIndex == -1) {
					mAdapter.setDataList(mClassMessageInfoData.getChildMessage(
							0, PAGE_COUNT, mChildInfo.getChildId()));

				} else {
					mCurClassItem = mChildInfo.getClassMessageList().get(
							mCurClassIndex);
					mAdapter.setDataList(mClassMessageInfoData.getClassMessage(
							0, PAGE_COUNT, mCurClassItem.classInfo.getClassId(),
							mCurClassItem.classInfo.getMemberId()));
				}
				mLvMessage.setPullRefreshEnable(true);
				setClassMessageRead();
				mLvMessage.setAdapter(mAdapter);
				mLvMessage.setSelection(mAdapter.getCount());
				initNewCommentNotice();
			}
		});
		// Before API 19, ListView requires addFooterView to be called before setAdapter.
		mLvMessage.addFooterView(mFootView);
		mLvMessage.setAdapter(mAdapter);
		// The header uses the old-message color when the first item's date label is not 今天 and its
		// time is nonzero. An empty list or a zero time leaves it transparent. updateRefreshData
		// repeats this test.
		if (mAdapter.getCount() > 0
				&& !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0)
						.getMsgTime(), true))&&mAdapter.getItem(0).getMsgTime()!=0) {

			mLvMessage.setHeaderBg(getResources().getColor(R.color.old_message_bg));
		} else {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.transparent));
		}
		mLvMessage.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int state) {
				switch (state) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					// Views are looked up by their Integer position tag, and positions without a
					// matching view are skipped.
					for (; start_index < end_index; start_index++) {
						AMsgItemView mMsgItemView = (AMsgItemView) mLvMessage
								.findViewWithTag(start_index);
						if (mMsgItemView != null) {
							mMsgItemView.startPolling();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image loading is paused during a fling and resumed once scrolling stops.
					ImageLoader.getInstance().pause();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int topPosition, int num,
					int arg3) {
				start_index = topPosition;
				end_index = topPosition + num;
			}
		});
		// Jumps to the newest message now and scrolls smoothly again after 500 ms.
		showNewPulishMessage();
		mAdapter.setOnHomeworkClickListener(this);
		mAdapter.setOnNotifyClickListener(this);
		mAdapter.setOnItemPictureClickListener(new OnItemPictureClickListener() {

			@Override
			public void onItemPictureClick(List<Picture> paths, int index) {
				Bundle bd = new Bundle();
				ArrayList<String> pathList = new ArrayList<String>();
				for (Picture picture : paths) {
					// A local path is preferred; the url is used only when the path is empty.
					pathList.add(TextUtils.isEmpty(picture.getPath()) ? picture.getUrl() : picture.getPath());
				}
				bd.putStringArrayList("path_list", pathList);
				bd.putInt("cur_index", index);
				ActivityUtil.next(getContext(),
						PicturePreviewActivity.class, bd, 0,
						R.anim.pic_preview_fade_in,
						R.anim.pic_preview_fade_out);
			}
		});

		mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public void onItemLongClick(int position, ClassMsg msg,
					boolean isSelfClick) {
				// The self-click flag is passed to the dialog before the send-state check, so it
				// is set even when no dialog opens.
				mOperationDialog.setIsSingleOpertion(isSelfClick);
				// 发送成功才能长按消息
				if (msg.getMsgSendState() == 1) {
					mLongClickMessage = msg;
					mOperationDialog.show(getString(R.string.copy),
							getString(R.string.revoke));

				}
			}
		});
	}

	@Override
	public void release() {
		// Undoes addListener and stops the polling that initData enabled.
		removeListener();
		HomeSchool.IS_STOP_POLLING = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this child as the one being viewed while resumed, and onStop clears it. This is
		// the message.bean ClassMessageGlobalObject, not the clazz one written in initData.
		com.midero.homeschool.message.bean.ClassMessageGlobalObject.CUR_TALK_CHILD_ID = mChildInfo.getChildId();
		// Recounts new replies each time the screen returns, for example from the comment list.
		initNewCommentNotice();
		MobclickAgent.onResume(this);
	}

	public void initNewCommentNotice() {
		// Child-wide sums the CommentBusiness counts over every class, while a single class counts
		// only itself. For example, classes with 2 and 3 new replies show 5 in the child-wide
		// feed.
		int count = 0;
		if (mCurClassIndex == -1) {
			for (ClassItem item : mChildInfo.getClassMessageList()) {
				count += CommentBusiness.getNewCommentMsgCount(item.classInfo.getClassId());
			}
		} else {
			if (mCurClassItem != null) {
				count += CommentBusiness.getNewCommentMsgCount(mCurClassItem.classInfo.getClassId());
			}
		}
		// Zero hides both the footer's top part and the button.
		if (count == 0) {
			mFootContentViewTop.setVisibility(View.GONE);
			mBtnUnReadCommentMsg.setVisibility(View.GONE);
		} else {
			mFootContentViewTop.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setVisibility(View.VISIBLE);
			mBtnUnReadCommentMsg.setText(count + "条新回复...");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Read state is written before the current-child marker is cleared and the latest-message
		// change event fires.
		setClassMessageRead();
		com.midero.homeschool.message.bean.ClassMessageGlobalObject.CUR_TALK_CHILD_ID = "";
		EventBusManager
				.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
	}

	public void initTitle() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_name);
		// The title is the child's name followed by the s_class string.
		mTvTitle.setText(mChildInfo.getChildName()
				+ getString(R.string.s_class));
		initNewCommentNotice();
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_title_info).setOnClickListener(this);
		findViewById(R.id.layout_comment_message).setOnClickListener(this);
	}

	private void addListener() {
		// Ten event types are registered here. removeListener mirrors the same ten, and any type
		// added here must also be removed there, or this activity stays registered.
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_KICKOUT_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY,
				this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_HAS_SIGNED, this);
		EventBusManager
				.addListener(EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);// 服务器消息添加评论消息
		EventBusManager
				.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);// 服务器消息删除评论消息
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);// 撤销一条消息
		EventBusManager.addListener(
				EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
	}

	private void removeListener() {
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_KICKOUT_CLASS_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_HAS_SIGNED,
				this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_MSG_ADD_COMMENT, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, this);
		EventBusManager.removeListener(
				EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, this);
	}

	@Override
	public void onClick(View v) {
		// One Bundle is shared by whichever branch runs.
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.layout_back:
			ActivityUtil.goBack(getContext());
			break;
		case R.id.layout_title_info:
			// With a class shown, opens its info screen chosen by the creator flag. In the
			// child-wide feed the class picker opens instead.
			if (mCurClassItem != null) {
				bd.putSerializable("classInfo",
						mCurClassItem.classInfo.toClassInfo());
				MobclickAgent.onEvent(this, "View_class_info");
				if (mCurClassItem.classInfo.getIsCreator() == 1) {
					ActivityUtil.next(this, CreatorClassInfoActivity.class, bd,
							0);

				} else {
					ActivityUtil.next(this, ClassInfoActivity.class, bd, 0);
				}
			} else {
				mChooseClassDialog.show();
			}
			break;
		case R.id.layout_comment_message:
			bd.putSerializable("child_info", mChildInfo);
			ActivityUtil.next(this, CommentListActivity.class, bd, 0);
			break;
		case R.id.btn_unread_comment_msg:
			bd.putSerializable("child_info", mChildInfo);
			// class_item is added only for a single class; the child-wide feed opens the new-reply
			// list with child_info alone.
			if (mCurClassIndex != -1) {
				if (mCurClassItem != null) {
					bd.putSerializable(
							"class_item",
							mCurClassItem);
				}
			}
			ActivityUtil.next(this, NewCommentListActivity.class, bd, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshView(int eventId, Object obj) {
		switch (eventId) {
		case 57: {
			// Error branches pass the Response status to HttpErrorMsg and show the text as a
			// toast.
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) obj).getStatus()));
			break;
		}
		case 58: {
			ClassMsg message = (ClassMsg) ((Bundle) obj)
					.getSerializable("classMsg");
			// Marks the note carried in the Bundle as known in the database; the adapter is not
			// touched.
			mClassMessageInfoData.setNoteHasKnown(message.getMessageId(),
					message.getClassId(), message.getMemberId());
			break;
		}
		case 530: {
			// Error and success branches alike stop the pull-refresh indicator.
			mLvMessage.stopRefresh();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) obj).getStatus()));
			break;
		}
		case 531: {
			mLvMessage.stopRefresh();
			// Server history pages go through updateRefreshData just like local pages.
			updateRefreshData((List<ClassMsg>) obj);
			break;
		}
		case 536: {
			mLvMessage.stopRefresh();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) obj).getStatus()));
			break;
		}
		case 537: {
			mLvMessage.stopRefresh();
			List<ClassMsg> messages = (List<ClassMsg>) obj;
			updateRefreshData(messages);
			break;
		}
		case 541: {
			// Ignored while a selected message exists whose send state is not 1. Status 40104
			// removes the selected message from the database and the adapter and shows the
			// not-exist notice. 40205 names the reply target from mCurReplyCommentBean and removes
			// the response's data entry from the selected message's comments.
			if (mSelectedMsg != null
					&& mSelectedMsg.getMsgSendState() != 1) {
				break;
			}
			if (mSelectedMsg != null && ((Response) obj).getStatus() == 40104) {
				mClassMessageInfoData.deleteData(mSelectedMsg);
				mAdapter.deleteData(mSelectedMsg);
				mNoticeDialog.show(getString(R.string.all_right), getString(R.string.message_not_exit));
				break;
			}
			if (((Response) obj).getStatus() == 40205) {
				// 被回复的成员已退出班级
				String notice = "";
				if (mCurReplyCommentBean != null) {
					notice = mCurReplyCommentBean.getUserName();
				}
				notice += getString(R.string.member_has_exit_class);
				mNoticeDialog.show(getString(R.string.all_right), notice);
				if (mSelectedMsg != null && mSelectedMsg.getAllCommentList() != null) {
					mSelectedMsg.getAllCommentList().remove(
							((Response) obj)
									.getBundle("data"));
					mAdapter.notifyDataSetChanged();
				}
			}

			break;
		}
		case 546: {
			// Loading is shown and hidden around the sign request.
			showLoading();
			break;
		}
		case 547: {
			stopLoading();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) obj).getStatus()));
			break;
		}
		case 548: {
			stopLoading();
			PublishSuccess success = (PublishSuccess) obj;
			// On success the notice is marked known in the database. If the item at the reported
			// position is a notify (type 4), its signed state is set to 1 in place.
			mClassMessageInfoData.setNofityHasKnown(success.messgaeId,
					success.classId);
			ClassMsg msg = mAdapter.getItem(success.position);
			if (msg.getMsgType() == 4) {
				ClassMsgNotify notify = (ClassMsgNotify) msg.getData();
				notify.setSignedState(1);
				msg.setData(notify);
				mAdapter.setData(success.position, msg);
			}
			break;
		}
		default:
			break;
		}
	}

	private int mCurrentClickPosition;

	@Override
	public void onItemHwClick(int position, boolean isClickSignProgress) {
		// Remembered so the EVENT_TYPE_HAS_SIGNED push can replace this item later.
		mCurrentClickPosition = position;
		Bundle bd = mAdapter.getItem(position).homeworkExtras();
		bd.putSerializable("child_info", mChildInfo);
		MobclickAgent.onEvent(this, "sign");
		ActivityUtil.next(getContext(), HomeworkDetailActivity.class, bd, 0);
	}

	@Override
	public void onItemNotifyClick(int position, boolean isClickButton) {
		ClassMsg message = mAdapter.getItem(position);
		// The sign button sends a sign request carrying the position, with this activity as the
		// result listener. Tapping elsewhere opens the confirm-rate screen with the message.
		if (isClickButton) {
			// 执行签收，不做界面显示处理
			mBusiness.addNoticeMsgSign(LoginBusiness.getInstance().isLogin()?LoginBusiness.getInstance().getLoginUser().account:"", message.getMessageId(),
					message.getClassId(), message.getMemberId(), position, this);
		} else {
			Bundle bd = new Bundle();
			bd.putSerializable("classMsg",
					mAdapter.getItem(position).toMessage());
			ActivityUtil.next(getContext(), NotifyConfirmRateActivity.class, bd,
					0);
		}
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch (type) {
		case EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE: {
			// New messages are taken when the child-wide view holds the class or the single class
			// matches. Duplicates of the last item are dropped. The poll's (message.bean, no class id) are
			// fetched for the single class in this screen's type, as on opening.
			if (data.getString("classId") == null && mCurClassItem != null) {
				mBusiness.getMsgList(mCurClassItem.classInfo.getClassId(), mCurClassItem.classInfo.getMemberId(), 2,
						LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().account : "");
			} else if ((mCurClassIndex == -1 && hasThisClass(data.getString("classId")))
					|| (mCurClassItem != null && data.getString("classId")
							.equals(mCurClassItem.classInfo.getClassId()))) {
				mAdapter.addList(filterClassMessage((List<ClassMsg>) data
						.getSerializable("classMessages")));
			}
			break;
		}

		case EVENT_TYPE_KICKOUT_CLASS_NOTIFY:
		case EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY:
		case EVENT_TYPE_JOIN_CLASS_NOTIFY: {
			// Kick-out, rename and join pushes become local tip messages of type 0 with a random
			// id. A missing pushTime reads as 0, and such a tip is not added.
			PushMessage pushMessage = (PushMessage) data
					.getSerializable("class_info_message");
			PushMsgClassMsgTips pushTip = new ClassMessageTipsParser()
					.parser(pushMessage.data);
			if ((mCurClassIndex == -1 && hasThisClass(pushTip.getClassId()))
					|| (mCurClassItem != null && pushTip.getClassId().equals(
							mCurClassItem.classInfo.getClassId()))) {
				ClassMsg message = new ClassMsg();
				message.setMsgTime(data.getLong("pushTime"));
				message.setMessageId(UUID.randomUUID().toString());
				ClassMsgTips tips = new ClassMsgTips();
				tips.setContent(pushTip.getMsg());
				message.setData(tips);
				message.setMsgType(0);
				if(message.getMsgTime()>0){
					mAdapter.addData(message);
				}
			}
			break;
		}
		case EVENT_TYPE_DISMISS_CLASS_NOTIFY:
			// A dissolved class closes the screen and shows a toast.
			ActivityUtil.goBack(getContext());
			showToastMsg("该班级已解散");
			break;
		case EVENT_TYPE_HAS_SIGNED: {
			// Guards against a position past the current list size.
			if (mCurrentClickPosition < mAdapter.getCount()) {
				mAdapter.setData(mCurrentClickPosition, (ClassMsg) data
						.getSerializable("classMsg"));
			}
			break;
		}
		case EVENT_TYPE_MSG_ADD_COMMENT: {// 有一条消息添加了评论
			initNewCommentNotice();
			break;
		}

		case EVENT_TYPE_MSG_DEL_COMMENT: {// 有一条消息删除了一条评论
			// The push carries the comment as JSON in pushMessage.data. The comment is removed
			// from its message, CommentBusiness.deleteNewCommentMsgCount is called with its id,
			// and the footer is recounted. A malformed payload is only logged.
			PushMessage pushMessage = (PushMessage) data.getSerializable("msg_comment");
			if(pushMessage!=null){
				try {
					JSONObject json = new JSONObject(pushMessage.data);
					MsgCommentBean bean = (MsgCommentBean) MsgCommentParser.parser(json);
					deleteMsgComment(bean);
					CommentBusiness.deleteNewCommentMsgCount(bean.getId());
					initNewCommentNotice();
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			break;
		}

		case EVENT_TYPE_MSG_PUBLISH_COMMENT: {// 对一条消息发表评论
			MsgCommentBean comment = (MsgCommentBean) data.getSerializable("msg_comment");
			// Applied only when a single class matches; see addMsgComment.
			addMsgComment(comment);
			break;
		}
		case EVENT_TYPE_MSG_HAS_REVOKED: {
			MessageRevokePushBean bean = (MessageRevokePushBean) data
					.getSerializable("message_revoke");
			// Replaces the revoked message in place with the notice text; see dealMessageRevoke.
			dealMessageRevoke(bean.getMessageId(), bean.getNotice());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Linear search over the child's classes; a null or unknown id gives false.
	 */
	public boolean hasThisClass(String classId) {
		boolean flag = false;
		for (ClassItem item : mChildInfo.getClassMessageList()) {
			if (item.classInfo.getClassId().equals(classId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void setClassMessageRead() {
		// In the child-wide feed every class is marked read, its unread count is reset and
		// mCurClassItem is cleared. Otherwise only the current class is updated, and mCurClassItem
		// must be set.
		if (mCurClassIndex == -1) {
			for (ClassItem item : mChildInfo.getClassMessageList()) {
				mInfoData.setClassMessageRead(item.classInfo.getClassId(),
						item.classInfo.getMemberId());
				DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class).resetClassUnReadCount(item.classInfo.getClassId());
			}
			mCurClassItem = null;
		} else {
			mInfoData.setClassMessageRead(mCurClassItem.classInfo.getClassId(),
					mCurClassItem.classInfo.getMemberId());
			DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class).resetClassUnReadCount(mCurClassItem.classInfo.getClassId());
		}
	}

	/**
	 * Drops only incoming messages whose id equals the adapter's last item. For example, last id A
	 * with incoming A, B keeps B. With an empty adapter the input list itself is returned.
	 */
	public List<ClassMsg> filterClassMessage(
			List<ClassMsg> msgs) {
		List<ClassMsg> messages = new ArrayList<ClassMsg>();
		if (mAdapter.getCount() > 0) {
			for (ClassMsg msg : msgs) {
				if(!msg.getMessageId().equals(mAdapter.getLastData().getMessageId())){
					messages.add(msg);
				}
			}
		} else {
			messages = msgs;

		}
		return messages;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, and it is always consumed. Open input closes
		// first and unselects the reply comment. Otherwise the screen leaves, returning to
		// MainActivity with clear-top when the is_main_activity_destory preference is true.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// The comment highlight is cleared in both cases.
			if (mSelectedCommentView != null) {
				mSelectedCommentView.setBackgroundColor(getResources()
						.getColor(R.color.transparent));
			}
			if (mInputFragment.getCurrentInputState() != InputState.NONE_STATE) {
				mInputFragment.switchInputState(InputState.NONE_STATE);
				if (mSelectedReplyCommentBean != null) {
					mSelectedReplyCommentBean.setSelected(false);
				}
			} else {
				if (PreferenceUtil.getBoolean(getContext(),
						"is_main_activity_destory", false)) {
					ActivityUtil.backActivityWithClearTop(getContext(),
							MainActivity.class);
				} else {
					ActivityUtil.goBack(getContext());
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dealRefresh() {// 向上刷新
		List<ClassMsg> messages;
		// The next local page starts at the adapter's count; with 10 items loaded it reads rows 10
		// to 14.
		if (mCurClassIndex == -1) {
			messages = mClassMessageInfoData.getChildMessage(
					mAdapter.getCount(), PAGE_COUNT, mChildInfo.getChildId());
		} else {
			messages = mClassMessageInfoData.getClassMessage(
					mAdapter.getCount(), PAGE_COUNT,
					mCurClassItem.classInfo.getClassId(),
					mCurClassItem.classInfo.getMemberId());
		}
		// Server history is requested only when the local page is empty and the list already has
		// items, with the oldest shown item's time (item 0) as the cutoff. An empty adapter with
		// an empty page takes the delayed branch and then shows no_more.
		if (messages.size() == 0 && mAdapter.getCount() > 0) {
			// 请求网络，从网络中获取历史消息，否则更新显示
			long lastDate;
			if (mCurClassIndex == -1) {
				if (mAdapter.getCount() > 0) {
					lastDate = mAdapter.getItem(0).getMsgTime();
				} else {
					lastDate = 0;
				}
				mBusiness.getChildHisMsg(
						mChildInfo,
						lastDate,LoginBusiness.getInstance().isLogin()?LoginBusiness.getInstance().getLoginUser().account:"",
						this);
			} else {
				lastDate = mAdapter.getItem(0).getMsgTime();
				mBusiness.getClassHisMsg(mCurClassItem.classInfo.getClassId(),
						mCurClassItem.classInfo.getMemberId(), lastDate,
						LoginBusiness.getInstance().isLogin()?LoginBusiness.getInstance().getLoginUser().account:"",
						this);

			}
		} else {
			// The local page is sent back through mHandler 600 ms later from a worker thread, so
			// updateRefreshData runs on the main thread.
			final List<ClassMsg> list = messages;
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = DELAY_GET_DATA;
					msg.obj = list;
					mHandler.sendMessage(msg);

				}
			}).start();

		}
	}

	public void updateRefreshData(List<ClassMsg> messages) {
		mLvMessage.stopRefresh();
		// If addMore leaves the count unchanged there is nothing older, and pull refresh is turned
		// off. The selection goes to list position new count minus old count plus one: 5 shown
		// plus 5 added selects 6, placed 70 dp below the top.
		int selection_position = mAdapter.getCount();
		mAdapter.addMore(messages);
		if (mAdapter.getCount() == selection_position) {
			showToastMsg(getString(R.string.no_more));
			mLvMessage.setPullRefreshEnable(false);
		}
		mLvMessage.setSelectionFromTop(mAdapter.getCount()
				- selection_position + 1, ScreenUtil.dip2px(70));

		if (mAdapter.getCount() > 0
				&& !"今天".equals(DateUtil.getTopTime(mAdapter.getItem(0)
						.getMsgTime(), true))&&mAdapter.getItem(0).getMsgTime()!=0) {
			mLvMessage.setHeaderBg(getResources().getColor(R.color.old_message_bg));
		}else{
			mLvMessage.setHeaderBg(getResources().getColor(R.color.transparent));
		}
	}

	public void initFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The input container starts hidden. onCommentByMsg and onCommentByComment show it, and a
		// send or a list touch hides it.
		mInputFragment = new InputFragment(2);
		mInputFragmentView.setVisibility(View.GONE);
		ft.replace(R.id.parent_fragme_input, mInputFragment);
		ft.commit();
		mInputFragment.setOnInputStateChangeListener(this);
		mInputFragment.setOnClickChageListener(this);
	}

	@Override
	public void onCommentByMsg(View view, ClassMsg msg) {
		if (mInputFragment != null) {
			// The target message and its position are remembered for publishComment and the
			// scroll.
			mInputFragmentView.setAnimation(inputviewAnimationEnter);
			mInputFragmentView.setVisibility(View.VISIBLE);

			mInputFragment.setInputHintView(getString(R.string.comment_msg)
					+ "：");
			mInputFragment.switchInputState(InputState.COMMEND_STATE);
			mSelectedMsg = msg;
			mSelectedMsgPosition = mAdapter.getDataPosition(msg);
			// When the target is the last item, the footer spacer grows to 330 dp so the list has
			// room to scroll it above the input. onChange sets it back to 16 dp when the input
			// closes.
			if (mSelectedMsgPosition == (mAdapter.getCount() - 1)) {
				mFootContentViewBottom.getLayoutParams().height = ScreenUtil
						.dip2px(330);
				mFootContentViewBottom.requestLayout();
			}
			// Subtracts 5 dp from the item view's height before scrolling.
			getInputViewPosition(view, ScreenUtil.dip2px(5));
		}
	}

	@Override
	public void onCommentByComment(View view, View childView, int height,ClassMsg msg,
			MsgCommentBean bean) {
		// 点击自己发表的评论则弹出操作框
		if (LoginBusiness.getInstance().isLogin()&&LoginBusiness.getInstance().getLoginUser().userId
				.equals(bean.getUserId())) {
			// Tapping one's own comment opens the copy or delete dialog instead of replying.
			onLongClickComment(msg, bean, childView);
		} else if (mInputFragment != null) {// 否则进行回复评论
			mInputFragment.switchInputState(InputState.COMMEND_STATE);
			mInputFragment.setInputHintView(getString(R.string.comment_msg)
					+ bean.getUserName() + "：");
			mInputFragmentView.setAnimation(inputviewAnimationEnter);
			mInputFragmentView.setVisibility(View.VISIBLE);
			mSelectedMsg = msg;
			mSelectedMsgPosition = mAdapter.getDataPosition(msg);
			if (mSelectedMsgPosition == (mAdapter.getCount() - 1)) {
				// This spacer height is 100 raw pixels, unlike the 330 dp used for message
				// comments.
				mFootContentViewBottom.getLayoutParams().height = 100;
				mFootContentViewBottom.requestLayout();
			}
			// Only one comment stays selected: the previous one is unselected before the new one
			// is marked and the adapter redrawn.
			if (mSelectedReplyCommentBean != null) {
				mSelectedReplyCommentBean.setSelected(false);
			}
			bean.setSelected(true);
			mSelectedReplyCommentBean = bean;
			mCurReplyCommentBean = bean;
			mSelectedCommentView = childView;
			mAdapter.notifyDataSetChanged();

			// Passes the tapped comment's height less 5 dp. If that is negative, the whole item
			// height is used.
			getInputViewPosition(view, (height-ScreenUtil.dip2px(5)));
		}
	}

	@Override
	public void onLongClickComment(final ClassMsg msg,final MsgCommentBean bean, View childView) {
		mSelectedCommentView = childView;
		mSelectedCommentView.setBackgroundColor(getResources().getColor(
				R.color.comment_selected_color));
		// First button copies the comment. The second deletes it on the server through
		// delMsgComment and removes it locally at once, for message types 1 to 4 only.
		mCommentDialog = new OperationDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				TelephoneUtil.copy(bean.getContent(),
						ParentClassMessageActivity.this);
				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
				}
				mCommentDialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.setRefreshComment(false);
				ClassMessageBusiness.delMsgComment(
						ParentClassMessageActivity.this, bean);
				if((msg.getMsgType()==3
						||msg.getMsgType()==1
						||msg.getMsgType()==4
						||msg.getMsgType()==2) && msg.getAllCommentList()!=null){
					msg.getAllCommentList().remove(bean);
				}
				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
				}
				mAdapter.notifyDataSetChanged();
				mCommentDialog.dismiss();
			}
		});
		// Any dismissal clears the highlight.
		mCommentDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
				}
			}
		});
		// setIsSingleOpertion gets true only for the user's own comment. When not logged in it
		// stays at the dialog's default.
		if (LoginBusiness.getInstance().isLogin()) {
			mCommentDialog.setIsSingleOpertion(LoginBusiness.getInstance()
					.getLoginUser().userId.equals(bean.getUserId()));
		}
		mCommentDialog.show();
	}

	@Override
	public void onChange(InputState state) {
		// Text state checks the row past the last adapter item. None state shrinks the footer
		// spacer back to 16 dp and clears the reply selection and hint.
		if (state == InputState.TEXT_STATE) {
			mLvMessage.setItemChecked(mAdapter.getCount(), true);
		} else if (InputState.NONE_STATE == state) {
			ViewGroup.LayoutParams params = mFootContentViewBottom.getLayoutParams();
			params.height = ScreenUtil.dip2px(16);
			mFootContentViewBottom.setLayoutParams(params);
			clearSelectedMsgComment();
			mLvMessage.invalidate();// 强制刷新一下
		}
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.layout_send:// 点击发送
			// Blank input only shows a toast and keeps the input open. Otherwise the input hides
			// before the network check, and only COMMEND_STATE publishes.
			if (!TextUtils.isEmpty(mInputFragment.getInputContent().trim())) {
				mInputFragmentView.setAnimation(inputviewAnimationExit);
				mInputFragmentView.setVisibility(View.GONE);
				if (NetworkUtil.isNetworkAvailable(ParentClassMessageActivity.this)) {
					if (InputState.COMMEND_STATE.equals(mInputFragment
							.getCurrentInputState())) {

						publishComment();
					}
				} else {
					showToastMsg(getString(R.string.no_connection_notice));
				}
			} else {
				showToastMsg(getString(R.string.publish_content_null_notice));
			}
			break;
		default:
			break;
		}

	}

	public void dealMessageRevoke(String messageId, String notice) {
		mRevokeMessagId = messageId;
		// The first item with that id is replaced by a type 0 tip with the same id and time and
		// the notice as content. If no item matches, only mRevokeMessagId changes.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			String id = mAdapter.getItem(i).getMessageId();
			if (messageId.equals(id)) {
				ClassMsg message = new ClassMsg();
				message.setMessageId(id);
				message.setMsgTime(mAdapter.getItem(i).getMsgTime());
				ClassMsgTips tips = new ClassMsgTips();
				tips.setContent(notice);
				message.setData(tips);
				message.setMsgType(0);
				mAdapter.setData(i, message);
				break;
			}
		}
	}

	/**
	 * 获取输入栏的绝对坐标
	 * 
	 * @param view
	 * @param height
	 *            view的偏移量
	 */
	private void getInputViewPosition(final View view, final int height) {
		// After sleeping 800 ms, stores the input bar's screen y in inputViewY from this worker
		// thread. It then sends mHandler the item height, less the given offset when that is zero
		// or more, and mHandler scrolls on the main thread. For example, a 400 px item with offset
		// 10 sends 390.
		new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(800);
					// 获取输入框的位置
					int[] location2 = new int[2];
					View inputview = mInputFragment.getParentView();
					inputview.getLocationOnScreen(location2);
					inputViewY = location2[1];

					Message msg = new Message();
					msg.what = GET_INPUT_VIEW_HEIGHT;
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
			};
		}.start();

	}

	public void publishComment() {

		MsgCommentBean bean = new MsgCommentBean();
		// For a message matching mRevokeMessagId nothing is sent and the input is left as it is.
		if (mSelectedMsg.getMessageId().equals(mRevokeMessagId)) {
			// 该消息已经撤回
		} else {
			if (mSelectedMsg != null) {
				bean.setClassId(mSelectedMsg.getClassId());
				bean.setPublisherMemberId(mSelectedMsg.getMemberId());
				bean.setContent(mInputFragment.getInputContent());

				// The author name is the child's name followed by its identity.
				bean.setUserName(mChildInfo.getChildName()
						+ mChildInfo.getIdentity());

				if (LoginBusiness.getInstance().isLogin()) {
					bean.setUserId(LoginBusiness.getInstance().getLoginUser().userId);
				}

				// Reply fields come only from mSelectedReplyCommentBean, so a plain message
				// comment carries none.
				if (mSelectedReplyCommentBean != null) {// 有被回复的消息
					bean.setAtUserId(mSelectedReplyCommentBean.getUserId());
					bean.setAtUserName(mSelectedReplyCommentBean.getUserName());
					bean.setRefId(mSelectedReplyCommentBean.getId());
					bean.setAtMemberId(mSelectedReplyCommentBean.getMemberId());
				}

				bean.setMsgId(mSelectedMsg.getMessageId());
				// The comment is appended to the message's list before sending, creating the list
				// if absent, so it shows at once.
				List<MsgCommentBean> list = mSelectedMsg.getAllCommentList();
				if (list == null) {
					list = new ArrayList<MsgCommentBean>();
					mSelectedMsg.setAllCommentList(list);

				}
				list.add(list.size(), bean);
			}
			mSelectedMsg.setRefreshComment(false);
			ClassMessageBusiness.sendMsgComment(this, bean, this);
			mInputFragment.switchInputState(InputState.NONE_STATE);
			mInputFragment.setInputContent("");
			mAdapter.notifyDataSetChanged();// 刷新item
		}

	}

	private void addMsgComment(MsgCommentBean bean) {
		// Applied only while a single class is shown and the comment's class matches. The message
		// is found by id in the adapter, and the comment is appended unless one with the same id
		// is already there.
		if (mCurClassItem == null) {
			return;
		}
		if (bean != null
				&& mCurClassItem.classInfo.getClassId()
						.equals(bean.getClassId())) {
			ClassMsg msg = mAdapter.getDataByMsgId(bean.getMsgId());
			if (msg != null) {
				List<MsgCommentBean> list = msg.getAllCommentList();
				if (list == null) {
					list = new ArrayList<MsgCommentBean>();
					msg.setAllCommentList(list);
					list.add(list.size(), bean);
				} else {
					if (!isHaveSameComment(list, bean)) {
						list.add(list.size(), bean);
					}
				}
				msg.setRefreshComment(false);
				mAdapter.notifyDataSetChanged();

			}
		}
	}

	private void showNewPulishMessage() {

		// Jumps to the end at once. On API 11 and up it also scrolls smoothly to count + 1 after
		// 500 ms on the main thread.
		mLvMessage.setSelection(mAdapter.getCount());
		new Handler().postDelayed(new Runnable() {
			public void run() {
				LogUtil.d(TAG, "publishHomework()::Delay refresh...");
				if (TelephoneUtil.getApiLevel() >= 11) {
					mLvMessage
							.smoothScrollToPosition(mAdapter.getCount() + 1);
				}

			}

		}, 500);
	}

	private void deleteMsgComment(MsgCommentBean bean) {
		// Uses the same class filter as addMsgComment and removes the first comment with the same
		// id.
		if (mCurClassItem == null) {
			return;
		}
		if (bean != null
				&& mCurClassItem.classInfo.getClassId()
						.equals(bean.getClassId())) {
			ClassMsg msg = mAdapter.getDataByMsgId(bean.getMsgId());
			if (msg != null) {
				List<MsgCommentBean> list = msg.getAllCommentList();
				if (list != null) {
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

	private boolean isHaveSameComment(List<MsgCommentBean> list,
			MsgCommentBean bean) {
		boolean flag = false;
		// Compares by comment id, so every listed comment must have a non-null id.
		for (MsgCommentBean comment : list) {
			if (comment.getId().equals(bean.getId())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void clearSelectedMsgComment() {
		// Unlike the back key, this also forgets the reply target, so the next comment goes to the
		// message itself; mCurReplyCommentBean is kept.
		if (mSelectedReplyCommentBean != null) {
			mSelectedReplyCommentBean.setSelected(false);
			mSelectedReplyCommentBean = null;
		}
		if (mSelectedCommentView != null) {
			mSelectedCommentView.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		mInputFragment.setInputHintView("");
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh loads older messages through dealRefresh.
		dealRefresh();

	}

	@Override
	public void onClickItem(int position) {

	}
}
