/*
 * Shows one class message with its comments in a single-item list and lets the user comment on the
 * message or reply to a comment through a bottom input fragment. initData loads the message from
 * the intent and the local parent or teacher store, then builds the adapter that setView attaches.
 * The adapter's comment callbacks open the input, mark the comment being replied to and start
 * getInputViewPosition, whose worker thread measures the input and passes the tapped view to
 * mHandler, which scrolls the list so the view sits just above the input. Sending goes through
 * publishComment, and server results come back to onRefreshView. The shared selection fields are
 * cleared when the input returns to NONE_STATE.
 */
package com.midero.homeschool.clazz.message.comment.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.clazz.message.view.IMsgCommentListener;
import com.midero.homeschool.clazz.message.widget.InputFragment;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.midero.homeschool.widget.OperationDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommentDetailActivity extends AHeadCommonBaseActivity implements
        IBaseRefreshViewListener, IMsgCommentListener,
        InputFragment.OnClickChangeListener, InputFragment.OnInputStateChangeListener, EventBusListener {
    /**
     * Holds a list with at most the one message built in initData; its position drives the scroll
     * maths in mHandler.
     */
    private ClassMessageAdapter mAdapter;
    private ListView mLvMessage;
    private FrameLayout mInputFragmentView;
    private InputFragment mInputFragment;
    private ChildClassInfo mChildInfo;
    private ClassItem mClassItem;
    /**
     * Role of the logged-in user, or 0 when nobody is logged in; 2 takes the parent branches below
     * and 1 sets the teacher suffix on a posted comment's user name.
     */
    private int mCurrentRoleType;
    private OperationDialog mCommentDialog = null;
    private CommonNoticeDialog mNoticeDialog = null;
    /**
     * Screen Y of the input fragment's parent view, written by the worker thread in
     * getInputViewPosition and read by mHandler after that thread posts its message.
     */
    private int inputViewY = 0;
    /**
     * Comment currently marked as selected for a reply; publishComment copies its user, id and
     * member into the new comment, and clearSelectedMsgComment resets it to null.
     */
    private MsgCommentBean mSelectedReplyCommentBean = null;
    /**
     * Last comment replied to; unlike mSelectedReplyCommentBean it is not cleared, so
     * onRefreshView can still name that user after the input has closed.
     */
    private MsgCommentBean mCurReplyCommentBean = null;
    private ClassMsg mClassMsg;
    private View mFootView;
    private View mSelectedCommentView;
    /**
     * Adapter position of the message being commented on; -1 until a comment action sets it.
     */
    private int mSelectedMsgPosition = -1;
    /**
     * Bottom spacer in the list footer whose height is raised while commenting on the last item so
     * that item can scroll above the input, and is set back to 17 in onChange.
     */
    private View mFootContentView;
    private String mCurMsgClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Order matters: initView creates the input fragment and dialog, initData builds mAdapter,
        // and setView needs both the list and the adapter.
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mLvMessage = (ListView) findViewById(R.id.class_message_list);
        mInputFragmentView = (FrameLayout) findViewById(R.id.parent_fragme_input);
        initFragment();
        // A single notice dialog is made here with empty texts and reused by onRefreshView, which
        // fills in the button text and message when it shows it.
        mNoticeDialog = new CommonNoticeDialog(getContext(), "", "");
    }

    /**
     * 初始化底部评论View
     */
    public void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        mInputFragment = new InputFragment(2);
        // The input container stays hidden until a comment or reply action makes it visible.
        mInputFragmentView.setVisibility(View.GONE);
        ft.replace(R.id.parent_fragme_input, mInputFragment);
        ft.commit();
        // Registering this activity lets onChange and onClick receive the fragment's state changes
        // and the send button.
        mInputFragment.setOnInputStateChangeListener(this);
        mInputFragment.setOnClickChageListener(this);
    }

    @Override
    public void initData() {
        List<ClassMsg> dataList = new ArrayList<ClassMsg>();
        // The message comes either as a whole object under "message" or only as an id under
        // "message_id"; in the second case a bare message holding just that id is used to look up
        // the stored copy.
        mClassMsg = (ClassMsg) getIntent().getSerializableExtra("message");
        if (mClassMsg == null) {
            mClassMsg = new ClassMsg();
            mClassMsg.setMessageId(getIntent().getStringExtra("message_id"));
        }
        mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
        mChildInfo = (ChildClassInfo) getIntent().getSerializableExtra("child_info");
        mCurMsgClassId = getIntent().getStringExtra("classId");
        mCurrentRoleType = LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().currentRoleType : 0;
        if (mCurrentRoleType == 2) {
            ParentClassMessageInfoData data = (ParentClassMessageInfoData) DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);
            String member_id = "";//作者memberId
            // Finds the class of this message among the child's classes to get the author's member
            // id; when none matches, member_id stays empty and the lookup below falls back to
            // findData.
            for (ClassItem classItem : mChildInfo.getClassMessageList()) {
                if (classItem.classInfo.getClassId().equals(mCurMsgClassId)) {
                    member_id = classItem.classInfo.getMemberId();
                    break;
                }
            }
            ClassMsg classMsg = new ClassMsg();
            if (TextUtils.isEmpty(member_id)) {
                classMsg = data.findData(mClassMsg);
            } else {
                mClassMsg.setMemberId(member_id);
                classMsg = data.findDataByMemberId(mClassMsg);
            }
            // A stored record without a class id is treated as not found, so the message from the
            // intent is kept.
            if (classMsg.getClassId() != null) {
                mClassMsg = classMsg;
            }
            setTitle(mChildInfo.getChildName() + getString(R.string.s_class));
            // A parent view uses adapter mode 2; the teacher branch below uses mode 1 and also
            // sets the class publisher id.
            mAdapter = new ClassMessageAdapter(this, dataList, 2);
        } else {
            TeacherClassMessageInfoData data = (TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
            ClassMsg classMsg = data.findData(mClassMsg);
            if (classMsg.getClassId() != null) {
                mClassMsg = classMsg;
            }
            setTitle(mClassItem.classInfo.getClassName());
            mAdapter = new ClassMessageAdapter(this, dataList, 1);
            mAdapter.setPublisherId(mClassItem.classInfo.getMemberId());
        }
        // Without data the message cannot be shown, so a toast is shown and the screen is closed;
        // the event listener is then never added.
        if (mClassMsg.getData() == null) {
            showToastMsg(getString(R.string.message_not_exit));
            ActivityUtil.goBack(getContext());
        } else {
            // Opening the detail marks the message as read before it is handed to the adapter.
            mClassMsg.setMsgReadState(1);
            dataList.add(mClassMsg);
            mAdapter.setDataList(dataList);
            mAdapter.setMsgCommentListener(this);
            mAdapter.setOnItemPictureClickListener(new ClassMessageAdapter.OnItemPictureClickListener() {
                @Override
                public void onItemPictureClick(List<Picture> paths, int index) {
                    Bundle bd = new Bundle();
                    ArrayList<String> pathList = new ArrayList<String>();
                    for (Picture picture : paths) {
                        // A local path is preferred and the URL is used only when the path is
                        // empty, so preview shows local copies where they exist.
                        pathList.add(TextUtils.isEmpty(picture.getPath()) ? picture.getUrl() : picture.getPath());
                    }
                    bd.putStringArrayList("path_list", pathList);
                    bd.putInt("cur_index", index);
                    ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0, R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
                }
            });
            addListener();
        }
    }

    @Override
    public void setView() {
        mLvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
                return false;
            }
        });
        // Touching the list closes the input and hides its container; returning false leaves the
        // touch to the list so scrolling still works.
        mLvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
                mInputFragmentView.setVisibility(View.GONE);
                return false;
            }
        });
        // The footer's top part and unread-comment button are hidden, so only the bottom spacer in
        // mFootContentView is left for the comment scrolling.
        mFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_class_msg_listview_footer, null);
        mFootContentView = mFootView.findViewById(R.id.listview_foot_content_view_bottom);
        mFootView.findViewById(R.id.listview_foot_content_view_top).setVisibility(View.GONE);
        mFootView.findViewById(R.id.btn_unread_comment_msg).setVisibility(View.GONE);
        mLvMessage.addFooterView(mFootView);
        mLvMessage.setAdapter(mAdapter);
    }

    @Override
    public void release() {
        removeListener();
    }

    @Override
    public void onRefreshView(int type, Object object) {
        switch (type) {
            case 541:
                // For request 541, status 40104 closes the screen; status 40205 is handled
                // separately below.
                if (mClassMsg != null && ((Response) object).getStatus() == 40104) {
                    ActivityUtil.goBack(getContext());
                }
                // Status 40205 shows a notice that starts with the name of the last replied-to
                // user, if any, and removes the object carried under "data" from the message's
                // comments.
                if (((Response) object).getStatus() == 40205) {
                    String notice = "";
                    if (mCurReplyCommentBean != null) {
                        notice = mCurReplyCommentBean.getUserName();
                    }
                    notice += getString(R.string.member_has_exit_class);
                    mNoticeDialog.show(getString(R.string.all_right), notice);
                    if (mClassMsg != null && mClassMsg.getAllCommentList() != null) {
                        mClassMsg.getAllCommentList().remove(((Response) object).getBundle("data"));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 542:
                Bundle bundle = new Bundle();
                // For request 542 the returned "data" object is passed on as "msg_comment" to
                // EVENT_TYPE_MSG_PUBLISH_COMMENT listeners, then the list redraws.
                bundle.putSerializable("msg_comment", (Serializable) ((Response) object).getBundle("data"));
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_MSG_PUBLISH_COMMENT, bundle);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onChange(InputFragment.InputState inputState) {
        // Closing the input shrinks the footer spacer back to 17 and clears any reply selection
        // and highlight, undoing what the comment callbacks set up.
        if (InputFragment.InputState.NONE_STATE == inputState) {
            mFootContentView.getLayoutParams().height = 17;
            clearSelectedMsgComment();
            mLvMessage.invalidate();
        }
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.layout_send: // 发送
                // The trimmed text is used only for the empty check, so input made only of spaces
                // is refused with a toast.
                String content = mInputFragment.getInputContent().trim();
                if (!TextUtils.isEmpty(content)) {
                    mInputFragmentView.setVisibility(View.GONE);
                    // With no network the container is still hidden but the text stays in the
                    // fragment, because publishComment, which clears it, is not reached.
                    if (NetworkUtil.isNetworkAvailable(CommentDetailActivity.this)) {
                        if (InputFragment.InputState.COMMEND_STATE.equals(mInputFragment
                                .getCurrentInputState())) { // 发布评论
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

    @Override
    public void onCommentByMsg(View view, ClassMsg classMsg) {
        if (mInputFragment != null) {
            mInputFragmentView.setVisibility(View.VISIBLE);
            mInputFragment.setInputHintView(getString(R.string.comment_msg) + "：");
            mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
            mSelectedMsgPosition = mAdapter.getDataPosition(classMsg);
            // When the message is the last adapter item the footer spacer grows to 330dp so the
            // list has room to scroll it above the input.
            if (mSelectedMsgPosition == mAdapter.getCount() - 1) {
                mFootContentView.getLayoutParams().height = ScreenUtil.dip2px(330);
            }
            // A height of 5.5dp is passed, so mHandler scrolls by the tapped view's height less
            // that amount.
            getInputViewPosition(view, ScreenUtil.dip2px(5.5f));
        }
    }

    /**
     * Called from initData only when the message exists; release removes the same listener.
     */
    public void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_COMMENT_LOAD_FINISH,
                this);
    }

    public void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_COMMENT_LOAD_FINISH,
                this);
    }

    /**
     * 发表评论
     */
    public void publishComment() {
        // Builds the new comment from the message, the typed text and the logged-in user; the
        // content is the untrimmed input, since onClick trimmed only for its empty check.
        MsgCommentBean commentBean = new MsgCommentBean();
        if (mClassMsg != null) {
            commentBean.setClassId(mClassMsg.getClassId());
            commentBean.setPublisherMemberId(mClassMsg.getMemberId());
            commentBean.setContent(mInputFragment.getInputContent());
            // The author name is the child's name plus identity for role 2, or the user name plus
            // the teacher label for role 1; other roles leave it unset.
            if (mCurrentRoleType == 2) {
                commentBean.setUserName(mChildInfo.getChildName() + mChildInfo.getIdentity());
            } else if (mCurrentRoleType == 1) {
                commentBean.setUserName(LoginBusiness.getInstance().getLoginUser().userName + getString(R.string.teacher));
            }
            commentBean.setUserId(LoginBusiness.getInstance().getLoginUser().userId);
            // Reply fields are filled only when a comment was selected through onCommentByComment;
            // otherwise the comment is to the message itself.
            if (null != mSelectedReplyCommentBean) { // 针对回复评论的内容

                // 于哪一条动态回复该评论的信息
                commentBean.setAtUserId(mSelectedReplyCommentBean.getUserId());
                commentBean.setAtUserName(mSelectedReplyCommentBean.getUserName());
                commentBean.setRefId(mSelectedReplyCommentBean.getId());
                commentBean.setAtMemberId(mSelectedReplyCommentBean.getMemberId());
            }
            // ==========评论内容===================//
            commentBean.setMsgId(mClassMsg.getMessageId());
            List<MsgCommentBean> list = mClassMsg.getAllCommentList();
            if (list != null) {
                // The comment is added to the end of the shown list before the server request, so
                // it appears at once.
                list.add(list.size(), commentBean);
            }
        }
        // Refreshing comments is turned off before the send; onEvent sets the same flag when
        // comment loading finishes.
        mClassMsg.setRefreshComment(false);
        ClassMessageBusiness.sendMsgComment(this, commentBean, this);
        // Closing the input fires onChange, which clears the reply selection after the request has
        // been made, and the text is then emptied for the next comment.
        mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
        mInputFragment.setInputContent("");
    }

    @Override
    public void onCommentByComment(View childParentView, View view, int viewHeight,
                                   ClassMsg classMsg, MsgCommentBean curCommentBean) {
        // A tap on the user's own comment opens the copy and delete dialog instead of starting a
        // reply.
        if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().
                getLoginUser().userId.equals(curCommentBean.getUserId())) { // 判断登录用户就是评论的人，则提供长点操作弹框

            onLongClickComment(classMsg, curCommentBean, view);
        } else {
            if (mInputFragment != null) {
                mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
                mInputFragment.setInputHintView(getString(R.string.comment_msg) + curCommentBean.getUserName() + "：");
                mInputFragmentView.setVisibility(View.VISIBLE);
                mSelectedMsgPosition = mAdapter.getDataPosition(classMsg);
                // This path sets the spacer to 100 pixels, not the 330dp used when commenting on
                // the message itself.
                if (mSelectedMsgPosition == mAdapter.getCount() - 1) {
                    mFootContentView.getLayoutParams().height = 100;
                }
                // Only one comment is marked at a time, so the earlier one is unmarked before the
                // tapped one is stored as both the selected and the current reply.
                if (mSelectedReplyCommentBean != null) {
                    mSelectedReplyCommentBean.setSelected(false);//恢复
                }
                curCommentBean.setSelected(true);
                mSelectedReplyCommentBean = curCommentBean;
                mCurReplyCommentBean = curCommentBean;
                mSelectedCommentView = view;
                mAdapter.notifyDataSetChanged();
                // Passes the comment's height less 3dp; mHandler then scrolls by the parent view's
                // height less that value, or by its full height if the value is negative.
                getInputViewPosition(childParentView, viewHeight - ScreenUtil.dip2px(3));
            }
        }
    }

    /**
     * 调整输入框界面位置
     */
    private void getInputViewPosition(final View view, final int height) {
        // Worker thread waits 800 ms, presumably to let the input take its final place, then reads
        // the input's screen Y and the view height and posts them to mHandler, since scrolling the
        // list must run where the handler was made.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    int[] location = new int[2];
                    View inputview = mInputFragment.getParentView();
                    inputview.getLocationOnScreen(location);
                    inputViewY = location[1];
                    Message msg = new Message();
                    msg.obj = view;
                    int viewheight = view.getHeight();
                    // arg1 is the height to scroll over: the whole view when height is negative,
                    // otherwise view height minus height, for example 300 - 15 = 285.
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

    /**
     * Handler made as a field when the activity is built, so handleMessage runs on that thread and
     * can move the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int[] location = new int[2];
            mLvMessage.getLocationOnScreen(location);
            int listY = location[1];
            int viewHeight = msg.arg1;
            // Sets the distance from the list top to the top of the selected item so its lower
            // edge meets the input, for example input at 1200, list at 100, arg1 300 gives 800.
            int offY = inputViewY - listY - viewHeight;
            // 22.5dp is added when the selected item is at the adapter's division position, and
            // again below when it is the last item and its time header is not "今天".
            if (mAdapter.getDivisionPosition() == mSelectedMsgPosition) { // 这个位置有分割线，所以多加22.5dp
                offY += ScreenUtil.dip2px(22.5f);
            }
            if (mSelectedMsgPosition == mAdapter.getCount() - 1
                    && !"今天".equals(DateUtil.getTopTime(
                    mAdapter.getItem(mSelectedMsgPosition).getMsgTime(), true))) {
                offY += ScreenUtil.dip2px(22.5f);
            }
            // Below API 11 the list jumps straight to the item; newer levels scroll smoothly to
            // the same offset.
            if (TelephoneUtil.getApiLevel() < 11) {
                mLvMessage.setSelectionFromTop(mSelectedMsgPosition, offY);
            } else {
                ScreenUtil.smoothScrollToPositionFromTop(null, mLvMessage,
                        mSelectedMsgPosition, offY);
            }
        }
    };

    @Override
    public void onLongClickComment(final ClassMsg classMsg, final MsgCommentBean curCommentBean, View longClickView) {
        // 长按留言可以复制
        mSelectedCommentView = longClickView;
        // The comment view stays highlighted until the dialog is closed by copy, delete or the
        // back key, which all set it back to transparent.
        mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.comment_selected_color));
        mCommentDialog = new OperationDialog(CommentDetailActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //复制到系统剪切板。
                        if(SystemVal.sdk > 11){//API 11 以上
                            ClipboardManager copy = (ClipboardManager) CommentDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(curCommentBean.getContent());
                        }
                        else if(SystemVal.sdk <= 11){//API 11 及以下
                            android.text.ClipboardManager copyq = (android.text.ClipboardManager) CommentDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            copyq.setText(curCommentBean.getContent());
                        }
                        if (mSelectedCommentView != null) {
                            mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        mCommentDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion sends the request and, for message types 1 to 4, also removes
                        // the comment from the list shown; other types keep it until the data is
                        // reloaded.
                        classMsg.setRefreshComment(false);
                        ClassMessageBusiness.delMsgComment(CommentDetailActivity.this, curCommentBean);
                        if (classMsg.getMsgType() == 2
                                || classMsg.getMsgType() == 1
                                || classMsg.getMsgType() == 3
                                || classMsg.getMsgType() == 4) {
                            if (classMsg.getAllCommentList() != null) {
                                classMsg.getAllCommentList().remove(curCommentBean);
                            }
                        }
                        if (mSelectedCommentView != null) {
                            mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        mAdapter.notifyDataSetChanged();
                        mCommentDialog.dismiss();
                    }
                }
        );
        mCommentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and clears the highlight, and returning true stops the
                // key from also closing the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mSelectedCommentView != null) {
                        mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    mCommentDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The dialog is set to single mode when the logged-in user wrote the comment; without a
        // login this is not set.
        if (LoginBusiness.getInstance().isLogin()) {
            mCommentDialog.setIsSingleOpertion(
                    LoginBusiness.getInstance().getLoginUser().userId.equals(curCommentBean.getUserId()));
        }
        mCommentDialog.show();
    }

    /**
     * 清除评论选择和取消样式
     */
    private void clearSelectedMsgComment() {
        // Unmarks and forgets the reply target so the next send is a plain comment, clears any
        // highlighted view and resets the input hint.
        if (null != mSelectedReplyCommentBean) {
            mSelectedReplyCommentBean.setSelected(false);
            mAdapter.notifyDataSetChanged();
            mSelectedReplyCommentBean = null;
        }
        if (mSelectedCommentView != null) {
            mSelectedCommentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        mInputFragment.setInputHintView("");
    }

    @Override
    public void onEvent(EventBusConst eventType, Bundle bundle) {
        mClassMsg.setRefreshComment(false);
    }

    /**
     * Returns the index of the comment with the given id by linear scan; when no comment matches
     * it returns list.size(), for example 3 for a list of 3.
     */
    public int getCommentPosition(String mSelectCommentId, List<MsgCommentBean> list) {
        int i = 0;
        for (MsgCommentBean item : list) {
            if (item.getId().equals(mSelectCommentId)) {
                break;
            }
            i++;
        }
        return i;
    }
}
