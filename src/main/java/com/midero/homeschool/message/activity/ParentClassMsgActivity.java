/*
 * Shows the class messages of one child, either for a single class or, when the index is -1, for
 * all of that child's classes, and lets a parent switch classes, comment on messages, reply to
 * comments, copy or delete comments, copy message text and preview pictures. onCreate runs
 * initData before initView, because the views, dialogs and controller all read the child and the
 * current class that initData loads. The list controller reports taps and long presses back
 * through the callback methods, which record the selected message, position, comment and comment
 * view in shared fields. The send button, the two dialogs and onRefreshView then act on that
 * selection. The controller reports the input box position to mHandler, which scrolls the list so
 * the selected item stays visible above the input.
 */
package com.midero.homeschool.message.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.ClassInfoActivity;
import com.midero.homeschool.clazz.activity.CreatorClassInfoActivity;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.message.list_item.MessageCard;
import com.midero.homeschool.message.view.ChooseClassDialog;
import com.midero.homeschool.message.view.InputFragment;
import com.midero.homeschool.message.view.SwitchClassView;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.OperationDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ParentClassMsgActivity extends AHeadCommonBaseActivity implements View.OnClickListener,
    ClassMsgListViewController.ListViewOperationCallBack,
    InputFragment.OnInputStateChangeListener, IBaseRefreshViewListener {
  private ClassMsgListViewController mController;
  private Child mChildInfo;
  /**
   * Index into mChildInfo.items; -1 means every class of the child is shown and mCurClassItem
   * stays null.
   */
  private int mCurClassIndex;
  private ClassItem mCurClassItem;
  private SwitchClassView mSwitchClassView;
  private ChooseClassDialog mChooseClassDialog;
  private InputFragment mInputFragment;
  private LatestClassMessageDataBaseHelper mLatestClassMessageDataBaseHelper;
  private OperationDialog mCommentDialog = null;
  private OperationDialog mOperationDialog = null;
  private int inputViewY = 0;
  private int ListviewY = 0;
  /**
   * Adapter position of the message being acted on, or -1 when none; the copy handler range-checks
   * it before use.
   */
  private int mSelectedMsgPosition = -1;
  private ClassMsg mSelectedMsg = null;
  /**
   * When non-null, a sent comment becomes a reply to this comment's author; when null, it
   * addresses the message itself.
   */
  private MsgCommentBean mSelectedReplyCommentBean = null;
  private View mSelectedCommentView = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_parent_class_message);
    initData();
    initView();
  }


  /**
   * The current login role is passed into the input fragment. The click and state listeners are
   * attached after commit, so send taps arrive in onClick and state changes arrive in onChange.
   */
  public void initFragment() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    mInputFragment = new InputFragment(LoginBusiness.getInstance().getCurRole());
    ft.replace(R.id.layout_fragme_input, mInputFragment);
    ft.commit();
    mInputFragment.setOnClickListener(this);
    mInputFragment.setOnInputStateChangeListener(this);
  }

  public void initTitle() {
    TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
    // The title is the child's name followed by the class suffix string.
    tvTitle.setText(mChildInfo.name + this.getString(R.string.s_class));

    findViewById(R.id.layout_back).setOnClickListener(this);
    findViewById(R.id.layout_title_info).setOnClickListener(this);
    findViewById(R.id.layout_comment_message).setOnClickListener(this);
  }

  public void initDialog() {
    mChooseClassDialog =
        new ChooseClassDialog(this, mChildInfo, new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bd = new Bundle();
            ClassItem item = mChildInfo.items.get(position);
            bd.putSerializable("classInfo", item.classInfo);
            // Classes the parent created open the creator info screen; all others open the normal
            // class info screen.
            if (item.classInfo.isCreator == 1) {
              mChooseClassDialog.dismiss();
              ActivityUtil.next(getContext(), CreatorClassInfoActivity.class, bd, 0);
            } else {
              mChooseClassDialog.dismiss();
              ActivityUtil.next(getContext(), ClassInfoActivity.class, bd, 0);
            }
          }
        });
    // 长按消息评论弹框
    mCommentDialog = new OperationDialog(this, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mSelectedMsg != null && mSelectedReplyCommentBean != null) {
          // Copy copies only the selected comment's text, then clears the highlight and the reply
          // selection; clearSelectedMsgComment also hides the input area.
          TelephoneUtil.copy(mSelectedReplyCommentBean.content, getContext());
          if (mSelectedCommentView != null) {
            mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(
                R.color.transparent));
          }

          mCommentDialog.dismiss();
          clearSelectedMsgComment();
        }
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mSelectedMsg != null && mSelectedReplyCommentBean != null) {
          // Delete asks the business layer to delete the comment by id and removes it from the
          // local list right away. List.remove(Object) matches by equals, so the list updates
          // without waiting for a server reply.
          mSelectedMsg.isRefreshComment = false;
          mController.getBusiness().delComment(mSelectedReplyCommentBean.commentId);
          if (mSelectedMsg.mAllCommentList != null) {
            mSelectedMsg.mAllCommentList.remove(mSelectedReplyCommentBean);
          }
          if (mSelectedCommentView != null) {
            mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(
                R.color.transparent));
          }
          mController.getAdapter().notifyDataSetChanged();
          mCommentDialog.dismiss();
          clearSelectedMsgComment();
        }
      }
    });
    mCommentDialog.setCanceledOnTouchOutside(true);
    // Covers dismissals by outside touch or Back, which skip the button handlers, so the
    // long-press highlight never stays on.
    mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (mSelectedCommentView != null) {
          mSelectedCommentView.setBackgroundColor(getContext().getResources().getColor(
              R.color.transparent));
        }
      }
    });
    // 长按消息弹框
    mOperationDialog = new OperationDialog(this.getContext(), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClassMsg mLongClickMessage = null;
        // The stored position is checked against the current adapter count because the list can
        // change between the long press and the tap. The dialog is only dismissed when the
        // position is still valid.
        if (mSelectedMsgPosition >= 0
            && mSelectedMsgPosition < mController.getAdapter().getCount()) {
          mLongClickMessage = mController.getAdapter().getItem(mSelectedMsgPosition);
          if (mLongClickMessage != null) {
            String content =
                ClassMessageDataOperation.getMessageContent(mLongClickMessage.content);
            // An empty extracted text shows a failure toast instead of copying an empty string.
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

      }
    });
  }

  public void initSwitchView() {
    mSwitchClassView = (SwitchClassView) findViewById(R.id.switch_view);
    mSwitchClassView.init(this, mChildInfo, mCurClassIndex);
    mSwitchClassView.setOnSwitchClassListener(new SwitchClassView.OnSwitchClassListener() {
      @Override
      public void onSwitch(int position) {
        // A position of -1 selects the all-classes view. The adapter is rebuilt with the same page
        // value the controller was created with.
        mCurClassIndex = position;
        if (mCurClassIndex == -1) {
          mCurClassItem = null;
        } else {
          mCurClassItem = mChildInfo.items.get(mCurClassIndex);
        }
        mController.resetAdapter(mCurClassItem, 25);
      }
    });

  }

  public void initController() {
    // Built after initSwitchView and initDialog but before initListView, which reads the
    // controller's list view; the controller itself initialises later, in onWindowFocusChanged.
    mController = new ClassMsgListViewController(getContext(), mCurClassItem, mChildInfo, 25);
    mController.setListViewOperationCallBack(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The controller initialises only on the first focus gain. hasInit stops later focus changes,
    // such as closing a dialog, from initialising it again.
    if (hasFocus && !mController.hasInit()) {
      mController.init();
    }
  }


  @Override
  public void initView() {
    initFragment();
    initTitle();
    initSwitchView();
    initDialog();
    initController();
    initListView();

  }

  @Override
  public void initData() {
    mChildInfo = (Child) getIntent().getSerializableExtra("child_info");
    // A missing extra yields -1, the all-classes mode, and mCurClassItem is then left null.
    mCurClassIndex = this.getIntent().getIntExtra("index", -1);
    if (mCurClassIndex >= 0) {
      mCurClassItem = mChildInfo.items.get(mCurClassIndex);
    }
    mLatestClassMessageDataBaseHelper =
        (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(
            LatestClassMessageDataBaseHelper.class);
    // Opening the screen marks messages as read: the unread count is zeroed and saved for the
    // single class, or for every class in all-classes mode. Any notifications for this child are
    // then cancelled.
    if (mCurClassIndex >= 0) {
      mCurClassItem.latestMessage.unReadMessageCount = 0;
      mLatestClassMessageDataBaseHelper.updateLatestMessage(mCurClassItem.latestMessage);
    } else {
      for(ClassItem item : mChildInfo.items){
        item.latestMessage.unReadMessageCount = 0;
        mLatestClassMessageDataBaseHelper.updateLatestMessage(item.latestMessage);
      }
    }
    ClassMessageNotification.cancelChildClassMessage(this, mChildInfo.id);
  }

  @Override
  public void setView() {

  }

  @Override
  public void release() {
    mController.release();
  }

  @Override
  public void onClick(View v) {
    // One Bundle serves every branch; only the navigation branches fill it.
    Bundle bd = new Bundle();
    switch (v.getId()) {
      case R.id.layout_back:
        ActivityUtil.goBack(getContext());

        break;
      case R.id.layout_send:
        // Sending only works in comment state. A whitespace-only input is rejected with a toast,
        // and the early return skips the reset at the end, so the input stays open for correction.
        if (mInputFragment.getCurrentInputState() == InputFragment.InputState.COMMEND_STATE) {// 评论状态
          String comment = mInputFragment.getInputContent().trim();
          if (TextUtils.isEmpty(comment)) {
            showToastMsg(getString(R.string.input_null));
            return;
          }
          if (mSelectedMsg != null) {
            // Empty target name and id mean a plain comment on the message. The result arrives
            // later in onRefreshView because this activity is passed as the listener.
            String toUserName =
                mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserName;
            String toUserId =
                mSelectedReplyCommentBean == null ? "" : mSelectedReplyCommentBean.fromUserId;
            mController.getBusiness().publishComment(mSelectedMsg.messageId,
                mInputFragment.getInputContent(), mChildInfo.id, toUserName, toUserId,
                ParentClassMsgActivity.this);
          }
          // The input is cleared even when no message is selected, in which case nothing is
          // published.
          mInputFragment.setInputContent("");
        }
        break;
      case R.id.layout_comment_message:
        bd.putSerializable("child_info", mChildInfo);
        ActivityUtil.next(this, CommentListActivity.class, bd, 0);
        MobclickAgent.onEvent(this, "Comment_List");
        break;
      case R.id.layout_title_info:
        // With one class shown, the title opens that class's info. In all-classes mode it opens
        // the class picker dialog, whose item click picks the info screen the same way.
        if (mCurClassIndex >= 0) {
          bd.putSerializable("classInfo", mCurClassItem.classInfo);
          if (mCurClassItem.classInfo.isCreator == 1) {
            ActivityUtil.next(this, CreatorClassInfoActivity.class, bd, 0);
          } else {
            ActivityUtil.next(this, ClassInfoActivity.class, bd, 0);
          }
          MobclickAgent.onEvent(this, "View_class_info");
        } else {
          mChooseClassDialog.show();
        }
        break;
      default:
        break;
    }
    // Every handled click, including Back and navigation, ends by closing the input; that fires
    // onChange with NONE_STATE and clears the selection.
    if (mInputFragment != null) {
      mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
    }
  }

  @Override
  public void onChange(InputFragment.InputState state) {
    switch (state) {
      // Closing the input drops the reply selection and highlight and resets the controller's
      // comment layout state.
      case NONE_STATE:
        clearSelectedMsgComment();
        mController.initCommentStatus(17);
        break;
    }
  }

  @Override
  public void onTouch() {
    // A touch on the list closes the input and collapses the class switcher together.
    mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
    mSwitchClassView.collapse();
  }


  @Override
  public void onItemLongClick(int position, ClassMsg msg, boolean isSelfClick) {
    // The mode flag is set before the check, but the dialog only opens for messages whose
    // sendStatus is 1. The position is stored for the copy handler.
    mOperationDialog.setIsSingleOpertion(isSelfClick);
    if (msg.sendStatus == 1) {
      mSelectedMsgPosition = position;
      mOperationDialog.show();
    }
  }

  @Override
  public void onCommentByMsg(View view, ClassMsg msg, int msgPosition) {
    MobclickAgent.onEvent(this.getContext(), "parent_click_comment");
    // Commenting on a message clears any earlier reply target, so the send goes to the message and
    // not to an old comment author.
    if (mSelectedReplyCommentBean != null) {
      mSelectedReplyCommentBean.isSelected = false;
      mSelectedReplyCommentBean = null;
    }
    if (mInputFragment != null) {
      findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
      mInputFragment.setInputHintView(this.getString(R.string.comment_msg) + "：");
      mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
      mSelectedMsg = msg;
      mSelectedMsgPosition = msgPosition;
      // Only the last adapter item gets this extra comment-status call before positioning.
      if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
        mController.initCommentStatus(330);
      }
      // The controller measures where the input view sits, using a 5dp offset, and posts the
      // result to mHandler, which scrolls the list.
      int distance = ScreenUtil.dip2px(5);
      mController.getInputViewPosition(view, distance, mInputFragment.getParentView(),
          mHandler);
    }
  }

  public void initListView() {
    mController.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, each card in the last visible range is refreshed from the adapter.
        // Cards are found by their Integer position tag. start_index is advanced as it goes, so a
        // second idle event without a new scroll refreshes nothing.
        if (SCROLL_STATE_IDLE == scrollState) {
          while (start_index < end_index) {
            MessageCard card = (MessageCard) view.findViewWithTag(start_index);
            if (card != null)
              card.refreshCard(mController.getAdapter().getItem(start_index));
            start_index++;
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Records the visible range as the half-open interval from firstVisibleItem to
        // firstVisibleItem + visibleItemCount; for example first 4 and count 3 gives positions 4,
        // 5 and 6.
        start_index = firstVisibleItem;
        end_index = firstVisibleItem + visibleItemCount;
      }
    });
  }

  /**
   * Shared between onScroll, which writes it, and onScrollStateChanged, which consumes it.
   */
  private int start_index, end_index;

  @Override
  public void onCommentByComment(View parentView, View childView, int height, ClassMsg msg,
      MsgCommentBean bean, int msgPosition) {
    // Tapping a comment opens a reply unless the logged-in user wrote it. When no one is logged
    // in, the check short-circuits before getLoginUser and the reply always opens.
    if (!LoginBusiness.getInstance().isLogin()
        || !LoginBusiness.getInstance().getLoginUser().userId.equals(bean.fromUserId)) {
      if (mInputFragment != null) {
        findViewById(R.id.layout_fragme_input).setVisibility(View.VISIBLE);
        mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
        mInputFragment.setInputHintView(this.getString(R.string.comment_msg) + bean.fromUserName
            + "：");
        mSelectedMsg = msg;
        mSelectedMsgPosition = msgPosition;
        if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
          mController.initCommentStatus(100);
        }
        // Only one comment is marked selected at a time: the previous bean is cleared before the
        // new one is marked and the adapter redraws.
        if (mSelectedReplyCommentBean != null) {
          mSelectedReplyCommentBean.isSelected = false;
        }
        mSelectedCommentView = childView;
        bean.isSelected = true;
        mSelectedReplyCommentBean = bean;
        mController.getAdapter().notifyDataSetChanged();
        // The vertical offset is the tapped comment's height less 5dp, so the scroll aims at the
        // comment row rather than the message top.
        mController.getInputViewPosition(parentView, height - ScreenUtil.dip2px(5),
            mInputFragment.getParentView(), mHandler);
      }
    }
  }


  @Override
  public void onLongClickComment(ClassMsg msg, MsgCommentBean bean, View childView,
      int msgPosition) {
    mSelectedMsg = msg;
    mSelectedMsgPosition = msgPosition;
    mSelectedReplyCommentBean = bean;
    mSelectedCommentView = childView;
    // The comment stays highlighted until a dialog action, dismissal, clearSelectedMsgComment or a
    // key press resets it.
    mSelectedCommentView
        .setBackgroundColor(getResources().getColor(R.color.comment_selected_color));
    // Single-operation mode is on only when the logged-in user wrote the comment. When no one is
    // logged in the flag is left at its last value.
    if (LoginBusiness.getInstance().isLogin()) {
      mCommentDialog.setIsSingleOpertion(LoginBusiness.getInstance().getLoginUser().userId
          .equals(bean.fromUserId));
    }
    mCommentDialog.show(this.getString(R.string.copy), this.getString(R.string.delete));
  }

  @Override
  public void onItemPictureClick(List<PictureAttachment> paths, int index) {
    Bundle bd = new Bundle();
    ArrayList<String> pathList = new ArrayList<String>();
    for (PictureAttachment picture : paths) {
      // A local path is used when present; otherwise the remote url is used, so the preview gets
      // one entry per attachment in the same order as index.
      pathList.add(TextUtils.isEmpty(picture.path) ? picture.url : picture.path);
    }
    bd.putStringArrayList("path_list", pathList);
    bd.putInt("cur_index", index);
    ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0,
        R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
  }

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // arg1 is read as the height of the view being commented on. offY = inputViewY - listY -
        // height; for example input at 1200, list top at 200 and height 300 gives 500, so the
        // item's top lands 500px below the list top.
        case 18:
          // scroll the list so the selected item sits just above the input view
          int[] location = new int[2];
          mController.getListView().getLocationOnScreen(location);
          int listY = location[1];
          int viewHeight = msg.arg1;
          int offY = mController.inputViewY - listY - viewHeight;
          // The division row and, for the last item, a date label that is not the today label each
          // add 22.5dp to the offset.
          if (mController.getAdapter().getDivisionPosition() == mSelectedMsgPosition) {
            offY += ScreenUtil.dip2px(22.5f);
          }
          if (mSelectedMsgPosition == mController.getAdapter().getCount() - 1) {
            ClassMsg toping = mController.getAdapter().getItem(mSelectedMsgPosition);
            String topTime = DateUtil.getTopTime(toping.messageTime, true);
            if (!"今天".equals(topTime)) {
              offY += ScreenUtil.dip2px(22.5f);
            }
          }
          // Below API 11, smoothScrollToPositionFromTop is not available on AbsListView, so the
          // list jumps with setSelectionFromTop instead. Both target one past the adapter
          // position.
          if (TelephoneUtil.getApiLevel() < 11) {
            mController.getListView().setSelectionFromTop(mSelectedMsgPosition + 1, offY);
          }else {
            ScreenUtil.smoothScrollToPositionFromTop(null, mController.getListView(),
                mSelectedMsgPosition + 1, offY);
          }
          break;
        default:
          break;
      }
    }
  };

  private void clearSelectedMsgComment() {
    // Hides the input area and drops the reply target and highlight. mSelectedMsg and the comment
    // view reference are left set.
    findViewById(R.id.layout_fragme_input).setVisibility(View.GONE);
    if (mSelectedReplyCommentBean != null) {
      mSelectedReplyCommentBean.isSelected = false;
      mSelectedReplyCommentBean = null;
    }
    if (mSelectedCommentView != null) {
      mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
  }

  @Override
  public void onClickReSend(int position) {

  }

  @Override
  public void onRefreshView(int type, Object object) {
    switch (type) {
      // Types 541 and 547 stop the loading indicator and show the error text from the Response.
      case 541:
        stopLoading();
        showToastMsg(((Response) object).getError());
        break;
      case 547:
        stopLoading();
        showToastMsg(((Response) object).getError());
        break;
      case 542:
        stopLoading();
        // The new comment object is appended to the message that was selected when sending; the
        // list is created lazily when the message has none yet.
        if (mSelectedMsg != null) {
          List<MsgCommentBean> commentList = mSelectedMsg.mAllCommentList;
          if (commentList == null) {
            commentList = new ArrayList<MsgCommentBean>();
            mSelectedMsg.mAllCommentList = commentList;
          }
          commentList.add((MsgCommentBean) object);
          mSelectedMsg.isRefreshComment = false;
          mController.getAdapter().notifyDataSetChanged();
        }
        break;
      case 546:
        showLoading();
        break;
      case 549:
        showLoading();
        break;
      case 548:
        stopLoading();
        // The selected position and the returned message are broadcast through the event bus for
        // other screens to refresh, then the selection position is reset to -1.
        Bundle bd = new Bundle();
        bd.putInt("position", mSelectedMsgPosition);
        bd.putSerializable("classMsg", (ClassMsg) object);
        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
        mSelectedMsgPosition = -1;
        break;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clears the current-child marker that onResume sets. The unread counts are reset in the
    // database again, so messages that arrived while the screen was open are not left counted.
    ClassMessageGlobalObject.CUR_TALK_CHILD_ID = "";
    if (mCurClassIndex >= 0) {
      mLatestClassMessageDataBaseHelper.resetClassUnReadCount(mCurClassItem.classInfo.classId);
    } else {
      for(ClassItem item : mChildInfo.items){
        item.latestMessage.unReadMessageCount = 0;
        mLatestClassMessageDataBaseHelper.resetClassUnReadCount(item.classInfo.classId);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    ClassMessageGlobalObject.CUR_TALK_CHILD_ID = mChildInfo.id;
    // Skipped before the controller has initialised, which happens on first window focus, after
    // the first onResume.
    if (mController != null && mController.hasInit()) {
      mController.initNewCommentNotice();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Any key press clears the comment highlight before it is handled.
    if (mSelectedCommentView != null) {
      mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    boolean result = true;
    // The first Back press closes an open input. With the input already closed, it returns to
    // MainActivity with clear-top when the stored flag says that activity was destroyed, and
    // otherwise goes back normally. Back presses with a repeat count above zero and all other keys
    // go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (mInputFragment.getCurrentInputState() != InputFragment.InputState.NONE_STATE) {
        mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
      } else {
        if (PreferenceUtil.getBoolean(getContext(), "is_main_activity_destory", false)) {
          ActivityUtil.backActivityWithClearTop(getContext(), MainActivity.class);
        } else {
          ActivityUtil.goBack(getContext());
        }
      }
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }
}
