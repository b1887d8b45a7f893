/*
 * Shows one class message with its comments and lets the user reply to the message or to another
 * person's comment, copy a comment or delete it. The message, child and class item come in through
 * the intent. They feed a ClassMsgListViewController that holds a one-item list, and the
 * controller calls back into this activity for clicks and long presses. The selection state in the
 * mSelected* fields ties these callbacks to the bottom InputFragment, the copy/delete dialog and
 * the Handler that scrolls the list above the keyboard. A published comment returns through
 * onRefreshView, is added to the message's comment list, and fires an EventBus event carrying the
 * message id.
 */
package com.midero.homeschool.message.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.view.InputFragment;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.OperationDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends AHeadCommonBaseActivity implements View.OnClickListener, ClassMsgListViewController.ListViewOperationCallBack, InputFragment.OnInputStateChangeListener, IBaseRefreshViewListener{
	private ClassMsgListViewController mController;
	private InputFragment mInputFragment;
	private OperationDialog mCommentDialog = null;
	private ClassMsg mClassMsg;
	/**
	 * Stays -1 until a message or comment callback sets it; the scroll Handler and the last-row
	 * checks compare it with adapter positions.
	 */
	private int mSelectedMsgPosition = -1;//留言位置
	private ClassMsg mSelectedMsg = null;//选中留言
	private MsgCommentBean mSelectedReplyCommentBean = null;//选中回复评论
	/**
	 * Row highlighted by a long press or chosen as the reply target; it is reset to transparent on
	 * copy, delete, dialog dismiss and clearSelectedMsgComment.
	 */
	private View mSelectedCommentView = null;
	
	private Child mChildInfo;
	private ClassItem mClassItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		// initData must run first, because initView reads mChildInfo or mClassItem for the title
		// and initController puts mClassMsg into the list.
		initData();
		initView();
	}

	/**
	 * 初始化输入列表
	 */
	public void initFragment(){
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		// The fragment is built for the current login role, the same role passed to the
		// controller.
		mInputFragment = new InputFragment(LoginBusiness.getInstance().getCurRole());
		ft.replace(R.id.layout_fragme_input, mInputFragment);
		ft.commit();
		// This activity receives the fragment's send and back clicks in onClick and its state
		// changes in onChange.
		mInputFragment.setOnClickListener(this);
		mInputFragment.setOnInputStateChangeListener(this);
	}
	
	/**
	 * 初始化对话框
	 */
	public void initDialog(){
		// The first listener copies the selected comment's text; the second deletes it.
		mCommentDialog = new OperationDialog(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only after onLongClickComment has set both the message and the comment;
				// otherwise the click is ignored and the dialog stays open.
				if(mSelectedMsg != null && mSelectedReplyCommentBean != null){
					TelephoneUtil.copy(mSelectedReplyCommentBean.content, getContext());
					if(mSelectedCommentView != null){
						mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
					}
					mCommentDialog.dismiss();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectedMsg != null && mSelectedReplyCommentBean != null){
					mSelectedMsg.isRefreshComment = false;
					// The delete request goes out and the comment is removed from the local list
					// straight away, without waiting for a response, so the row vanishes at once.
					mController.getBusiness().delComment(mSelectedReplyCommentBean.commentId);
					if(mSelectedMsg.mAllCommentList != null){
						mSelectedMsg.mAllCommentList.remove(mSelectedReplyCommentBean);
						Bundle bundle = new Bundle();
						bundle.putSerializable("message_id", mSelectedMsg.messageId);
						// The event is fired only when the local list existed and lost the
						// comment.
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, bundle);
					}
					if(mSelectedCommentView != null){
						mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
					}
					mController.getAdapter().notifyDataSetChanged();
					mCommentDialog.dismiss();
				}
			}
		});
		mCommentDialog.setCanceledOnTouchOutside(true);
		// Dismissing by button or by an outside touch both end here, so the highlight is always
		// cleared.
		mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mSelectedCommentView != null){
					mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
				}
			}
		});
	}

	/**
	 * 初始化消息列表
	 */
	public void initController(){
		mController = new ClassMsgListViewController();
		List<ClassMsg> classMsgs = new ArrayList<ClassMsg>();
		// The controller takes a list, so the single message is wrapped in a one-element list.
		classMsgs.add(mClassMsg);
		mController.initCommentDetail(this, classMsgs, mChildInfo, LoginBusiness.getInstance().getCurRole());

		mController.initEvent();
		mController.setListViewOperationCallBack(this);
	}

	@Override
	public void initView() {
		// Roles 25 and 2 are titled by the child's name; every other role is titled by the class
		// name, which needs mClassItem.
		if(LoginBusiness.getInstance().getCurRole() == 25 || LoginBusiness.getInstance().getCurRole() == 2){
			setTitle(mChildInfo.name + getString(R.string.s_class));
		}else{
			setTitle(mClassItem.classInfo.className);
		}
		initFragment();
		// The dialog must exist before any long press, because onLongClickComment shows it without
		// a null check.
		initDialog();
		initController();
	}

	@Override
	public void initData() {
		mChildInfo = (Child)getIntent().getSerializableExtra("child_info");
		mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
		mClassMsg = (ClassMsg)getIntent().getSerializableExtra("classMsg");
	}
	
	@Override
	public void setView() {
		
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void onClick(View v) {
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.layout_back:
			ActivityUtil.goBack(getContext());
			break;
		case R.id.layout_send:
			// Text is sent only while the input is in COMMEND_STATE; any other state just falls
			// through to the reset below.
			if(mInputFragment.getCurrentInputState() == InputFragment.InputState.COMMEND_STATE){
				//发表回复评论
				if(mSelectedMsg != null){
					// With no reply target the comment goes to the message itself, so empty target
					// name and id are sent.
					String toUserName = mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserName; 
					String toUserId = mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserId;
					// Passing this as the listener routes the result to onRefreshView, where the
					// returned comment is added.
					mController.getBusiness().publishComment(mSelectedMsg.messageId, mInputFragment.getInputContent(), mChildInfo == null? "" : mChildInfo.id, toUserName, toUserId,this);
				}
				// The input is cleared even when no message is selected.
				mInputFragment.setInputContent("");
			}
			break;
		default:
			break;
		}
		// Every click, back included, ends by switching the input to NONE_STATE, the state that
		// onChange handles by clearing the selection.
		if(mInputFragment != null){
			mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
		}
	}
	
	/**
	 * listView操作回调
	 */
	@Override
	public void onItemLongClick(int position, ClassMsg msg,boolean isSelfClick) {
		
	}

	/**
	 * 评论留言
	 */
	@Override
	public void onCommentByMsg(View view, ClassMsg msg,int msgPosition) {
		if(mInputFragment != null){
			findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
			mInputFragment.setInputHintView(getString(R.string.comment_msg) + "：");
			mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
			mSelectedMsg = msg;
			mSelectedMsgPosition = msgPosition;
			// Commenting on the message drops any earlier reply target, so the next send targets
			// the message and not a comment.
			if(mSelectedReplyCommentBean != null){
				mSelectedReplyCommentBean.isSelected = false;
				mSelectedReplyCommentBean = null;
			}
			// The last row gets a special comment status before the scroll position is measured.
			if(mSelectedMsgPosition == mController.getAdapter().getCount() - 1){
				mController.initCommentStatus(330);
			}
			int distance = ScreenUtil.dip2px(5);
			// The controller measures the input's position and uses mHandler to bring the message
			// row above it, 5dp clear of it.
			mController.getInputViewPosition(view, distance, mInputFragment.getParentView(), mHandler);
		}
	}
	
	/**
	 * 评论评论
	 */
	@Override
	public void onCommentByComment(View parentView, View childView, int height, ClassMsg msg, MsgCommentBean bean,int msgPosition) {
		// Replying is skipped when a logged-in user taps their own comment; a guest may reply to
		// any comment.
		if((!LoginBusiness.getInstance().isLogin()) || (!LoginBusiness.getInstance().getLoginUser().userId.equals(bean.fromUserId))){
			//只能评论别人的评论
			if(mInputFragment != null){
				findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
				mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
				mInputFragment.setInputHintView(getString(R.string.comment_msg) + bean.fromUserName + "：");
				mSelectedMsg = msg;
				mSelectedMsgPosition = msgPosition;
				// The last row uses status 100 here, while a comment on the message itself uses
				// 330.
				if(mSelectedMsgPosition == mController.getAdapter().getCount() - 1){
					mController.initCommentStatus(100);
				}
				if(mSelectedReplyCommentBean != null){
					//清空之前选中的评论
					mSelectedReplyCommentBean.isSelected = false;
				}
				// The old bean is unselected before the new one is marked, so at most one comment
				// shows as selected after notifyDataSetChanged.
				mSelectedCommentView = childView;
				bean.isSelected = true;
				mSelectedReplyCommentBean = bean;
				mController.getAdapter().notifyDataSetChanged();
				// The tapped comment's height minus 5dp is used as the offset, so the scroll lines
				// up the comment rather than the whole message.
				mController.getInputViewPosition(parentView, height - ScreenUtil.dip2px(5), mInputFragment.getParentView(), mHandler);
			}
		}
	}
	
	/**
	 * 长按评论：复制或删除
	 */
	@Override
	public void onLongClickComment(ClassMsg msg, MsgCommentBean bean, View childView,int msgPosition) {
		mSelectedMsg = msg;
		mSelectedMsgPosition = msgPosition;
		mSelectedReplyCommentBean = bean;
		mSelectedCommentView = childView;
		// The row stays highlighted until the dialog is dismissed or an action runs.
		mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.comment_selected_color));
		if(LoginBusiness.getInstance().isLogin()){
			// The single-operation flag is true only when the logged-in user wrote the comment; a
			// guest leaves the flag as it was.
			mCommentDialog.setIsSingleOpertion(LoginBusiness.getInstance().getLoginUser().userId.equals(bean.fromUserId));
		}
		mCommentDialog.show(getString(R.string.copy) , getString(R.string.delete));
		
	}
	
	/**
	 * 图片查看
	 */
	@Override
	public void onItemPictureClick(List<PictureAttachment> paths, int index) {
		Bundle bd = new Bundle();
		ArrayList<String> pathList = new ArrayList<String>();
		for (PictureAttachment picture : paths) {
			// A local file path is preferred; the URL is used only when the path is empty.
			pathList.add(TextUtils.isEmpty(picture.path) ? picture.url : picture.path);
		}
		bd.putStringArrayList("path_list", pathList);
		bd.putInt("cur_index", index);
		ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd,0, R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
	}
	
	@Override
	public void onClickReSend(int msgPosition) {
	}
	
	/**
	 * 清除选中的评论
	 */
	private void clearSelectedMsgComment(){
		// Hides the input and removes the reply selection; mSelectedMsg is kept.
		findViewById(R.id.layout_fragme_input).setVisibility(View.GONE);
		if(mSelectedReplyCommentBean != null){
			mSelectedReplyCommentBean.isSelected = false;
			mSelectedReplyCommentBean = null;
		}
		if(mSelectedCommentView != null){
			mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}

	
	@Override
	public void onChange(InputFragment.InputState state) {
		switch (state) {
		case NONE_STATE:
			// Closing the input clears the reply target and gives the controller status 17.
			clearSelectedMsgComment();
			mController.initCommentStatus(17);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouch() {
		// Touches on the list close the input.
		mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		// Type 541 stops the spinner and shows the error text of the Response.
		case 541:
			stopLoading();
			showToastMsg(((Response)object).getError());
			break;
		// Type 542 carries the new MsgCommentBean; the list is created on the first comment, the
		// comment is appended and the same publish event as for a delete is fired.
		case 542:
			stopLoading();
			if(mSelectedMsg != null){
				List<MsgCommentBean> commentList = mSelectedMsg.mAllCommentList;
				if(commentList == null){
					commentList = new ArrayList<>();
					mSelectedMsg.mAllCommentList = commentList;
				}
				MsgCommentBean msgCommentBean = (MsgCommentBean)object;
				commentList.add(msgCommentBean);
				mSelectedMsg.isRefreshComment = false;
				mController.getAdapter().notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putSerializable("message_id", mSelectedMsg.messageId);
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, bundle);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only what 18 is handled; arg1 is the height of the view to keep visible.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 滚动指定位置
			case 18:
				int[] lct = new int[2];
				mController.getListView().getLocationOnScreen(lct);
				int listView_y = lct[1];
				int viewHeight = msg.arg1;
				// Offset from the list top = input top - list top - view height; for example 1200
				// - 200 - 150 = 850px.
				int offy = mController.inputViewY - listView_y - viewHeight;
				// An extra 22.5dp is added when the selected row is the adapter's division
				// position.
				if (mController.getAdapter().getDivisionPosition() == mSelectedMsgPosition) {
					offy = offy + ScreenUtil.dip2px(22.5f);
				}
				if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
					String theFirstTime = DateUtil.getTopTime(mController.getAdapter().getItem(mSelectedMsgPosition).messageTime, true);

					// For the last row, 22.5dp is added again unless its top-time label equals 今天.
					if (!"今天".equals(theFirstTime)) {
						offy = offy + ScreenUtil.dip2px(22.5f);
					}
				}
				// Below API 11 the list jumps without animation; otherwise it scrolls smoothly.
				// Position + 1 is used as the target.
				if (TelephoneUtil.getApiLevel() < 11) {
					mController.getListView().setSelectionFromTop(mSelectedMsgPosition + 1, offy);
				} else {
					ScreenUtil.smoothScrollToPositionFromTop(null, mController.getListView(), mSelectedMsgPosition + 1, offy);
				}
				break;
			default:
				break;
			}
		};
	};
}
