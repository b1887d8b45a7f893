/*
 * Shows one class's message stream to a teacher and handles publishing, commenting, copying,
 * deleting and revoking from that screen. ClassMsgListViewController owns the list, adapter and
 * business object, and reports taps and long-presses back through ListViewOperationCallBack.
 * InputFragment is the comment box, and its state changes drive the publish button and selection
 * cleanup. Network results arrive in onRefreshView, keyed by integer id. The selected message,
 * position, reply comment and highlighted row view are shared fields that the comment callbacks
 * set, and that the dialogs, the send button and clearSelectedMsgComment read and reset. onCreate
 * runs initData before initView because the view setup reads mClassItem, and the controller's init
 * waits for the first window focus.
 */
package com.midero.homeschool.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.ClassInfoActivity;
import com.midero.homeschool.clazz.activity.CreatorClassInfoActivity;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.activity.ClassMemberListActivity;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.activity.BookListFilterActivity;
import com.midero.homeschool.invite.activity.GetInviteLinkNoOtherClassActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.media.activity.ChoosePictureActivity;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MessageChoiceBean;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.message.list_item.MessageCard;
import com.midero.homeschool.message.view.ChooseMessageToPublishDialog;
import com.midero.homeschool.message.view.FloatingLayout;
import com.midero.homeschool.message.view.InputFragment;
import com.midero.homeschool.message.view.ScrollDirectionListener;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CommonGuideView;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.midero.homeschool.widget.OperationDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title bar, publish button and input fragment, as the list
 * controller's gesture callback, as the input-state listener, and as the receiver for business
 * results.
 */
public class TeacherClassMsgActivity extends AHeadCommonBaseActivity implements View.OnClickListener,
		ClassMsgListViewController.ListViewOperationCallBack, InputFragment.OnInputStateChangeListener,
		IBaseRefreshViewListener {
	/**
	 * Read from the "class_item" extra in initData with no null check; initTitle, initGuide,
	 * initController and most handlers dereference it and its classInfo.
	 */
	private ClassItem mClassItem;
	/**
	 * Stays null until a ClassDetailInfo arrives in onRefreshView.
	 */
	private ClassDetailInfo mClassDetailInfo = null;
	/**
	 * Built in initController, but init() is called only on the first window focus; onResume
	 * checks hasInit before using it.
	 */
	private ClassMsgListViewController mController;
	private TextView mTvMemberCount;
	private LatestClassMessageDataBaseHelper mLatestClassMessageDataBaseHelper;
	private ClassInfoDataBaseHelper mClassInfoDataBaseHelper;
	private MessagePublishHandler mMessagePublishHandler;
	/**
	 * Becomes true once the first upward scroll's 500 ms lock-out ends through handler message 19;
	 * until then every upward scroll disables the floating layout again.
	 */
	private boolean isInitScroll = false;
	private InputFragment mInputFragment;
	private FloatingLayout mFloatingLayout;
	/**
	 * Adapter index of the message a comment, copy or revoke acts on; -1 means none and is
	 * restored after a revoke result or when a reply selection is cleared.
	 */
	private int mSelectedMsgPosition = -1;
	/**
	 * Message being commented on; set by the comment callbacks and read by the send button and the
	 * comment dialog.
	 */
	private ClassMsg mSelectedMsg = null;
	/**
	 * Comment being replied to or long-pressed; its isSelected flag is kept in step so the adapter
	 * can draw it highlighted.
	 */
	private MsgCommentBean mSelectedReplyCommentBean = null;
	/**
	 * Row view of the selected comment, whose background is reset to transparent on dismiss, on
	 * key presses and when the selection is cleared.
	 */
	private View mSelectedCommentView = null;
	private OperationDialog mCommentDialog = null;
	private OperationDialog mOperationDialog = null;
	private CommonNoticeDialog mNoticeDialog;
	private ImageView mIvPublishMessage;
	private CommonGuideView mPublishGuideView;
	private CommonGuideView mContactGuideView;
	private ChooseMessageToPublishDialog mChoiceDialog;

	/**
	 * Runs on the thread that created the activity and is handed to
	 * mController.getInputViewPosition; case 18 scrolls the list, case 19 ends the first-scroll
	 * lock-out.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 18: {
				// scroll the selected message so it sits just above the input view
				int[] i = new int[2];
				// The list's on-screen top is subtracted from the input view's y and then from the
				// offset in arg1; for example inputViewY 900, list top 200 and arg1 150 give a top
				// offset of 550.
				mController.getListView().getLocationOnScreen(i);
				int y = i[1];
				int selectionY = msg.arg1;
				y = mController.inputViewY - y;
				y -= selectionY;
				// The two 22.5 dip additions can both apply when the selected message is the
				// division row and also the last row.
				if (mController.getAdapter().getDivisionPosition() == mSelectedMsgPosition) {
					y = (int) (y + ScreenUtil.dip2px(22.5F));
				}
				if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
					ClassMsg item = mController.getAdapter().getItem(mSelectedMsgPosition);
					// Compares the date label DateUtil gives for the last message's time with the
					// fixed text, adding the extra offset only when they differ.
					if (!"今天".equals(DateUtil.getTopTime(item.messageTime, true))) {
						y = (int) (y + ScreenUtil.dip2px(22.5F));
					}
				}

				// Below API 11 the list jumps with setSelectionFromTop; otherwise ScreenUtil
				// scrolls smoothly. Both use list index position + 1 for adapter index position.
				if (TelephoneUtil.getApiLevel() < 11) {
					mController.getListView().setSelectionFromTop(mSelectedMsgPosition + 1, y);
				} else {
					ScreenUtil.smoothScrollToPositionFromTop(mFloatingLayout, mController.getListView(),
							mSelectedMsgPosition + 1, y);
				}
				break;
			}
			case 19: {
				// Re-enables the layout disabled in onScrollUp and sets isInitScroll so the
				// lock-out happens only once per activity.
				mFloatingLayout.setEnable(true);
				isInitScroll = true;
				break;
			}
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_teacher_class_message);
		// Must run before initView: the title, guides and controller all read the ClassItem it
		// loads.
		initData();
		initView();
		setView();
	}

	@Override
	public void initView() {
		// initGuide creates mIvPublishMessage before initDialog registers a dismiss listener that
		// uses it. initFloatingLayout is left out here because it needs the controller's list view
		// after init.
		initTitle();
		initFragment();
		initGuide();
		initDialog();
		initController();
	}

	/**
	 * The fragment is created and its listeners attached directly on the instance, so they are in
	 * place even though commit applies the transaction later.
	 */
	public void initFragment() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		mInputFragment = new InputFragment(25);
		ft.replace(R.id.layout_fragme_input, mInputFragment);
		ft.commit();
		mInputFragment.setOnClickListener(this);
		mInputFragment.setOnInputStateChangeListener(this);
	}

	/**
	 * Called from onWindowFocusChanged right after mController.init(). The direction listener
	 * toggles the shadow views, and the scroll listener manages image loading and card refresh.
	 */
	public void initFloatingLayout() {
		mFloatingLayout = (FloatingLayout) findViewById(R.id.floatlayout);
		mFloatingLayout.attachToListView(mController.getListView(), new ScrollDirectionListener() {

			@Override
			public void onScrollUp() {
				findViewById(R.id.view_shadow2).setVisibility(View.GONE);
				findViewById(R.id.view_shadow1).setVisibility(View.VISIBLE);
				findViewById(R.id.divider).setVisibility(View.GONE);
				// On the first upward scroll the floating layout is disabled and a delayed post
				// sends message 19 after 500 ms; later upward scrolls skip this because
				// isInitScroll is true.
				if (!isInitScroll) {
					mFloatingLayout.setEnable(false);
					mFloatingLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(19);
						}
					}, 500);
				}
			}

			@Override
			public void onScrollDown() {
				findViewById(R.id.view_shadow2).setVisibility(View.VISIBLE);
				findViewById(R.id.view_shadow1).setVisibility(View.GONE);
			}

		}, new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Image loading pauses during a fling and resumes when scrolling stops, when
					// the visible cards are refreshed.
					ImageLoader.getInstance().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					// Rows are found by a view tag equal to their adapter position. The loop
					// advances start_index up to end_index, so a second idle without an
					// intervening onScroll refreshes nothing; with first visible 10 and 5 visible,
					// positions 10 to 14 are refreshed.
					for (; start_index < end_index; start_index++) {
						MessageCard holder = (MessageCard) view.findViewWithTag(start_index);
						if (null != holder) {
							holder.refreshCard(mController.getAdapter().getItem(start_index));
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the visible range for the idle refresh; end_index is exclusive.
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Shared between onScroll and onScrollStateChanged; both start at 0 until the first onScroll.
	 */
	private int start_index;
	private int end_index;

	public void initGuide() {
		mPublishGuideView = (CommonGuideView) this.findViewById(R.id.view_guide_publish);
		mContactGuideView = (CommonGuideView) this.findViewById(R.id.view_guide_contact);
		// The contact guide needs exactly one member and the publish guide needs more than one, so
		// the two guides are never shown together.
		if (!PreferenceUtil.getBoolean(getContext(), "has_show_contact_guide")
				&& mClassItem.classInfo.memberCount == 1) {
			mContactGuideView.init(this);
			mContactGuideView.setProgressCircleColor("#22ffffff");
			mContactGuideView.setVisibility(View.VISIBLE);
		} else {
			mContactGuideView.setVisibility(View.GONE);
		}
		if (PreferenceUtil.getBoolean(getContext(), "has_show_publish_guide") || mClassItem.classInfo.memberCount <= 1) {
			mPublishGuideView.setVisibility(View.GONE);
		} else {
			mPublishGuideView.init(this);
			mPublishGuideView.setVisibility(View.VISIBLE);
		}
		mIvPublishMessage = (ImageView) this.findViewById(R.id.iv_publish_message);
		mIvPublishMessage.setOnClickListener(this);
		// Swaps in the pressed icon and returns false so the click still reaches onClick; the
		// normal icon comes back when the choice dialog is dismissed.
		mIvPublishMessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIvPublishMessage.setImageResource(R.drawable.icon_publish_message_press);
				return false;
			}
		});
	}

	public void initController() {
		mController = new ClassMsgListViewController(getContext(), mClassItem, null, 75);
		mController.setListViewOperationCallBack(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Controller init and floating-layout setup happen on the first focus gain only, guarded
		// by hasInit, since focus also returns after dialogs close.
		if (hasFocus) {
			if (!mController.hasInit()) {
				mController.init();
				initFloatingLayout();
			}
		}
	}

	public void initTitle() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title_name);
		// Name and member count come from the intent data first; the count is overwritten when the
		// ClassDetailInfo arrives in onRefreshView.
		tvTitle.setText(mClassItem.classInfo.className);
		mTvMemberCount = (TextView) this.findViewById(R.id.tv_class_member_count);
		mTvMemberCount.setText(String.valueOf(mClassItem.classInfo.memberCount));
		requestClassInfo();
		this.findViewById(R.id.layout_back).setOnClickListener(this);
		this.findViewById(R.id.layout_title_info).setOnClickListener(this);
		this.findViewById(R.id.layout_class_member).setOnClickListener(this);
		this.findViewById(R.id.layout_invite_member).setOnClickListener(this);
		this.findViewById(R.id.layout_comment_message).setOnClickListener(this);
	}

	private void requestClassInfo() {
		ClassBusiness classBusiness = new ClassBusiness(getContext());
		// Passes this as the listener, so the result is delivered to onRefreshView, where case 215
		// reads a ClassDetailInfo.
		classBusiness.getClassInfo(mClassItem.classInfo.classId, true, this);
	}

	public void initDialog() {
		// The first button copies the selected comment's text and the second deletes it. Both act
		// only when onLongClickComment has set a message and a comment.
		mCommentDialog = new OperationDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedMsg != null && mSelectedReplyCommentBean != null) {
					TelephoneUtil.copy(mSelectedReplyCommentBean.content, TeacherClassMsgActivity.this.getContext());
					if (mSelectedCommentView != null) {
						mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
					}
					clearSelectedMsgComment();
					mCommentDialog.dismiss();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedMsg != null && mSelectedReplyCommentBean != null) {
					// Deletion sends the server request, drops the comment from the local list and
					// redraws without waiting for the result, with isRefreshComment cleared first.
					mSelectedMsg.isRefreshComment = false;
					mController.getBusiness().delComment(
                            mSelectedReplyCommentBean.commentId);
					if (mSelectedMsg.mAllCommentList != null) {
						mSelectedMsg.mAllCommentList.remove(mSelectedReplyCommentBean);
					}
					if (mSelectedCommentView != null) {
						mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
					}
					mController.getAdapter().notifyDataSetChanged();
					clearSelectedMsgComment();
					mCommentDialog.dismiss();
				}
			}
		});
		mCommentDialog.setCanceledOnTouchOutside(true);
		// Also clears the highlight when the dialog is cancelled by an outside touch rather than a
		// button.
		mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mSelectedCommentView != null) {
					mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
				}
			}
		});
		// Copy and revoke both re-check mSelectedMsgPosition against the adapter's current count
		// before reading the item.
		mOperationDialog = new OperationDialog(getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedMsgPosition >= 0 && mSelectedMsgPosition < mController.getAdapter().getCount()) {
					ClassMsg mLongClickMessage = mController.getAdapter().getItem(mSelectedMsgPosition);
					if (mLongClickMessage != null) {
						String content = ClassMessageDataOperation.getMessageContent(mLongClickMessage.content);
						// An empty extracted content shows the copy-failure toast instead of
						// copying.
						if (TextUtils.isEmpty(content)) {
							showToastMsg(getString(R.string.copy_fail_notice));
						} else {
							TelephoneUtil.copy(content, getContext());
							showToastMsg(getString(R.string.copy_success));
						}
					}
					mOperationDialog.dismiss();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the revoke request, and this activity receives its
				// outcome through onRefreshView.
				mOperationDialog.dismiss();
				if (mSelectedMsgPosition >= 0 && mSelectedMsgPosition < mController.getAdapter().getCount()) {
					ClassMsg mLongClickMessage = mController.getAdapter().getItem(mSelectedMsgPosition);
					if (mLongClickMessage != null) {
						mController.getBusiness().revokeClassMsg(mLongClickMessage, TeacherClassMsgActivity.this);
					}
				}
			}
		});
		// Shown by onRefreshView case 539 when a failed response's status is not 500.
		mNoticeDialog = new CommonNoticeDialog(getContext(), getString(R.string.all_right),
				getString(R.string.message_revoke_fail_notice));

		// 选择发布信息
		mChoiceDialog = new ChooseMessageToPublishDialog(getContext());
		mChoiceDialog.setOnChoiceSelectedListener(new ChooseMessageToPublishDialog.OnChoiceSelectedListener() {
			@Override
			public void onSelect(MessageChoiceBean.MessageChoice choice) {
				// Stores the current adapter count in the shared global before any publish screen
				// opens.
				ClassMessageGlobalObject.globalCurClassMsgListRefreshPosition = mController.getAdapter().getCount();
				Bundle bd = new Bundle();
				bd.putSerializable("class_item", mClassItem);
				switch (choice) {
				// Both choices open PublishMessageActivity, told apart by choice.value() under
				// "public_message_entrance".
				case PUBLISH_MESSAGE:
				case EVENT_ITEM: {
					bd.putInt("public_message_entrance", choice.value());
					ActivityUtil.next(getContext(), PublishMessageActivity.class, bd, 0);
					break;
				}
				case PICTURE: {
					MobclickAgent.onEvent(getContext(), "publish_picture_start");
					AttachmentGlobalObject.clearPublishData();
					ActivityUtil.next(getContext(), ChoosePictureActivity.class, bd, 0);
					break;
				}
				case HW_BOOK: {
					MobclickAgent.onEvent(getContext(), "publish_homework_start");
					ActivityUtil.next(getContext(), BookListFilterActivity.class, bd, 0);
					break;
				}
				default:
					break;
				}
			}
		});
		// Restores the normal icon set by the publish button's touch listener.
		mChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIvPublishMessage.setImageResource(R.drawable.icon_publish_message_normal);
			}
		});
	}

	@Override
	public void initData() {
		mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
		mClassInfoDataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(
				ClassInfoDataBaseHelper.class);
		mMessagePublishHandler = new MessagePublishHandler(getContext());
		// Zeroes the in-memory unread count; onPause resets the stored count in the database as
		// well.
		mClassItem.latestMessage.unReadMessageCount = 0;
		mLatestClassMessageDataBaseHelper = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(
				LatestClassMessageDataBaseHelper.class);
		// Cancels this class's pending message notification when the screen opens.
		ClassMessageNotification.cancelClassMessage(this, mClassItem.classInfo.classId);
	}

	@Override
	public void setView() {

	}

	@Override
	public void release() {
		mController.release();
	}

	@Override
	public void onChange(InputFragment.InputState state) {
		// Returning to NONE_STATE hides the input container, drops any reply selection, brings
		// back the publish button and tells the controller initCommentStatus(17).
		switch (state) {
		case NONE_STATE:
			clearSelectedMsgComment();
			showPublishButton();
			mController.initCommentStatus(17);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The global holds this class id only between onResume and onPause.
		ClassMessageGlobalObject.CUR_TALK_CLASS_ID = "";
		mLatestClassMessageDataBaseHelper.resetClassUnReadCount(mClassItem.classInfo.classId);
	}

	@Override
	public void onClick(View v) {
		// After any handled click the input box is switched back to NONE_STATE. The empty-input
		// send path returns early and skips this, so the box stays open.
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.layout_class_member: {
			if (null != mClassItem) {
				mContactGuideView.setVisibility(View.GONE);
			}
			PreferenceUtil.putBoolean(getContext(), "has_show_contact_guide", true);
			ClassMemberListActivity.launch(this, mClassItem.classInfo);
			break;
		}
		case R.id.layout_back: {
			ActivityUtil.goBack(getContext());
			break;
		}
		case R.id.iv_publish_message: {
			mPublishGuideView.setVisibility(View.GONE);
			PreferenceUtil.putBoolean(getContext(), "has_show_publish_guide", true);
			mChoiceDialog.show();
			break;
		}
		case R.id.layout_invite_member: {
			bd.putSerializable("classInfo", mClassItem.classInfo);
			ActivityUtil.next(this, GetInviteLinkNoOtherClassActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
			break;
		}
		case R.id.layout_send: {
			// Send acts only in COMMEND_STATE and rejects whitespace-only input. With a reply
			// comment selected, its author becomes the recipient; otherwise both recipient fields
			// are empty strings.
			if (mInputFragment.getCurrentInputState() == InputFragment.InputState.COMMEND_STATE) {
				if (TextUtils.isEmpty(mInputFragment.getInputContent().trim())) {
					showToastMsg(getString(R.string.input_null));
					return;
				} else {
					if (mSelectedMsg != null) {
						String toUserName = mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserName;
						String toUserId = mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserId;
						mController.getBusiness().publishComment(mSelectedMsg.messageId, mInputFragment.getInputContent(),
								"", toUserName, toUserId, this);
					}
					// The input is cleared even when no message is selected and nothing is posted.
					mInputFragment.setInputContent("");
				}
			}
			break;
		}
		case R.id.layout_comment_message: {
			bd.putSerializable("class_item", mClassItem);
			ActivityUtil.next(this, CommentListActivity.class, bd, 0);
			MobclickAgent.onEvent(this, "Comment_List");
			break;
		}
		case R.id.layout_title_info: {
			bd.putSerializable("classInfo", mClassItem.classInfo);
			// Class owners (isCreator == 1) open the creator info screen, everyone else the plain
			// one.
			if (1 == mClassItem.classInfo.isCreator) {
				ActivityUtil.next(this, CreatorClassInfoActivity.class, bd, 0);
			} else {
				ActivityUtil.next(this, ClassInfoActivity.class, bd, 0);
			}
			break;
		}
		default:
			break;
		}
		if (mInputFragment != null) {
			mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
		}
	}

	@Override
	public void onRefreshView(int id, Object data) {
		switch (id) {
		case 215: {
			mClassDetailInfo = (ClassDetailInfo) data;
			mTvMemberCount.setText(String.valueOf(mClassDetailInfo.info.memberCount));
			// Parent count is member count minus teacher count, for example 30 members with 2
			// teachers gives 28.
			ClassMessageGlobalObject.curClassParentCount = mClassDetailInfo.info.memberCount
					- mClassDetailInfo.teachers.size();
			break;
		}
		case 527:
		case 528: {
			stopLoading();
			Bundle bd = (Bundle) data;
			// Forwards the result bundle unchanged as a message-refresh event.
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
			break;
		}
		case 538:
			showLoading();
			break;
		case 539: {
			stopLoading();
			// Status 500 shows the server's error text; any other failure shows the generic
			// revoke-failed notice.
			if (500 == ((Response) data).getStatus()) {
				showToastMsg(((Response) data).getError());
			} else {
				mNoticeDialog.show();
			}
			break;
		}
		case 540: {
			stopLoading();
			Bundle bd = new Bundle();
			// Broadcasts the revoked message with its list position, then clears the position so a
			// later action can't reuse it.
			bd.putSerializable("position", mSelectedMsgPosition);
			bd.putSerializable("classMsg", (ClassMsg) data);
			EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
			mSelectedMsgPosition = -1;
			break;
		}
		case 541: {
			stopLoading();
			showToastMsg(((Response) data).getError());
			break;
		}
		case 549: {
			showLoading();
			break;
		}
		case 542: {
			stopLoading();
			// Appends the posted comment to the selected message, creating its list if null, and
			// redraws.
			if (null != mSelectedMsg) {
				List<MsgCommentBean> commentList = mSelectedMsg.mAllCommentList;
				if (null == commentList) {
					commentList = new ArrayList<MsgCommentBean>();
					mSelectedMsg.mAllCommentList = commentList;
				}
				commentList.add((MsgCommentBean) data);
				mSelectedMsg.isRefreshComment = false;
				mController.getAdapter().notifyDataSetChanged();
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onTouch() {
		// A touch on the list closes the input box if it is open.
		if (mInputFragment.getCurrentInputState() != InputFragment.InputState.NONE_STATE) {
			mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
		}
	}

	@Override
	public void onItemLongClick(int position, ClassMsg msg, boolean isSelfClick) {
		// The single-operation mode is set from isSelfClick, but the dialog opens only for
		// messages whose sendStatus is 1.
		mOperationDialog.setIsSingleOpertion(isSelfClick);
		if (msg.sendStatus == 1) {
			mSelectedMsgPosition = position;
			mOperationDialog.show(getString(R.string.copy), getString(R.string.revoke));
		}
	}

	@Override
	public void onCommentByMsg(View view, ClassMsg msg, int msgPosition) {
		// Opens the box for a top-level comment and deselects any reply target, so the send
		// carries no recipient. Last-row messages get initCommentStatus(330) before the input
		// position is measured with a 5 dip gap.
		MobclickAgent.onEvent(getContext(), "teacher_click_comment");
		if (mInputFragment != null) {
			hidePublishButton();
			findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
			mInputFragment.setInputHintView(getString(R.string.comment_msg) + "：");
			mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
			mSelectedMsg = msg;
			mSelectedMsgPosition = msgPosition;
			if (null != mSelectedReplyCommentBean) {
				mSelectedReplyCommentBean.isSelected = false;
				mSelectedReplyCommentBean = null;
			}
			if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
				mController.initCommentStatus(330);
			}
			int distance = (int) ScreenUtil.dip2px(5);
			mController.getInputViewPosition(view, distance, mInputFragment.getParentView(), mHandler);
		}
	}

	@Override
	public void onCommentByComment(View parentView, View childView, int height, ClassMsg msg, MsgCommentBean bean,
			int msgPosition) {
		// Replying is allowed when logged out or when the comment is someone else's; tapping your
		// own comment does nothing.
		if (!LoginBusiness.getInstance().isLogin()
				|| !LoginBusiness.getInstance().getLoginUser().userId.equals(bean.fromUserId)) {
			if (mInputFragment != null) {
				hidePublishButton();
				findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
				mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
				mInputFragment.hideHomeworkInputView(true);
				mInputFragment.setInputHintView(getString(R.string.comment_msg) + bean.fromUserName + "：");
				mSelectedMsg = msg;
				mSelectedMsgPosition = msgPosition;
				if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
					mController.initCommentStatus(310);
				}
				// The previous reply target is deselected and the new one selected before
				// notifyDataSetChanged, so only one comment is drawn highlighted.
				if (null != mSelectedReplyCommentBean) {
					mSelectedReplyCommentBean.isSelected = false;
				}
				mSelectedCommentView = childView;
				bean.isSelected = true;
				mSelectedReplyCommentBean = bean;
				mController.getAdapter().notifyDataSetChanged();
				// The gap passed is the comment row height minus 5 dip, so the scroll lines up the
				// tapped comment rather than the whole message.
				mController.getInputViewPosition(parentView,
						(int) (height - ScreenUtil.dip2px(5)), mInputFragment.getParentView(), mHandler);
			}
		}
	}

	@Override
	public void onLongClickComment(ClassMsg msg, MsgCommentBean bean, View childView, int msgPosition) {
		// Stores the whole selection and highlights the row. When logged out, setIsSingleOpertion
		// is not called and the dialog keeps its previous mode.
		mSelectedMsg = msg;
		mSelectedMsgPosition = msgPosition;
		mSelectedReplyCommentBean = bean;
		mSelectedCommentView = childView;
		mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.comment_selected_color));
		if (LoginBusiness.getInstance().isLogin()) {
			mCommentDialog.setIsSingleOpertion(LoginBusiness.getInstance().getLoginUser().userId
					.equals(bean.fromUserId));
		}
		mCommentDialog.show(getString(R.string.copy), getString(R.string.delete));
	}

	@Override
	public void onItemPictureClick(List<PictureAttachment> paths, int index) {
		Bundle bd = new Bundle();
		ArrayList<String> pathList = new ArrayList<String>();
		// Prefers the local path and falls back to the url when the path is empty; a picture with
		// path "" and url set previews from its url.
		for (PictureAttachment picture : paths) {
			pathList.add(TextUtils.isEmpty(picture.path) ? picture.url : picture.path);
		}
		bd.putStringArrayList("path_list", pathList);
		bd.putInt("cur_index", index);
		ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0, R.anim.pic_preview_fade_in,
				R.anim.pic_preview_fade_out);
	}
	@Override
	public void onClickReSend(int position) {
				// Marks the message as sending (sendStatus 0), writes it back so the card redraws,
				// then republishes it at the same position.
				ClassMsg message = mController.getAdapter().getItem(position);
				message.sendStatus = 0;
				mController.getAdapter().setData(position, message);
				mMessagePublishHandler.publish(message, position);
	}

	/**
	 * Position and reply target are reset only when a reply comment was selected; a plain message
	 * comment keeps mSelectedMsg and mSelectedMsgPosition.
	 */
	private void clearSelectedMsgComment() {
		findViewById(R.id.layout_fragme_input).setVisibility(View.GONE);
		if (null != mSelectedReplyCommentBean) {
			mSelectedReplyCommentBean.isSelected = false;
			mSelectedReplyCommentBean = null;
			mSelectedMsgPosition = -1;
		}
		if (null != mSelectedCommentView) {
			mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ClassMessageGlobalObject.CUR_TALK_CLASS_ID = mClassItem.classInfo.classId;
		// Refreshes the new-comment notice on returns to the screen; the first onResume comes
		// before the controller's deferred init, so the hasInit check skips it.
		if (null != mController && mController.hasInit()) {
			mController.initNewCommentNotice();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears the comment highlight before the back key is handled.
		if (null != mSelectedCommentView) {
			mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		// The first back press closes an open input box. Otherwise it returns to MainActivity with
		// clear-top when the preference says it was destroyed, or goes back normally, and the
		// event is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mInputFragment.getCurrentInputState() != InputFragment.InputState.NONE_STATE) {
				mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
			} else if (PreferenceUtil.getBoolean(getContext(), "is_main_activity_destory", false)) {
				ActivityUtil.backActivityWithClearTop(getContext(), MainActivity.class);
			} else {
				ActivityUtil.goBack(getContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showPublishButton() {
		if (mIvPublishMessage.getVisibility() == View.GONE) {
			mIvPublishMessage.setVisibility(View.VISIBLE);
		}
	}

	private void hidePublishButton() {
		// Hiding the button also hides the publish guide, which is not restored by
		// showPublishButton.
		if (mIvPublishMessage.getVisibility() == View.VISIBLE) {
			mIvPublishMessage.setVisibility(View.GONE);
			mPublishGuideView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 with a "ContactModifyCount" extra triggers a new class-info request so the
		// member count updates.
		if (1 == resultCode && null != data && data.hasExtra("ContactModifyCount")) {
			requestClassInfo();
		}
	}
}
