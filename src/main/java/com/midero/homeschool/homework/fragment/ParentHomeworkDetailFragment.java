/*
 * Shows a homework tree for one child and lets a parent open a bottom action menu on a clickable
 * level-5 row, from which they can view the topic parse screen or mark the topic as not
 * understood. Ids come from the host activity's intent, and the homework is fetched again on every
 * resume. Results and errors arrive through onRefreshView. An item tap toggles the menu and starts
 * a worker thread that sleeps 400 ms and then posts to mHandler, which scrolls the chosen row
 * above the menu. The selected bean, row view, position and isInputViewShow are shared by the
 * click, touch, scroll and callback paths.
 */
package com.midero.homeschool.homework.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.homework.activity.TopicParseActivity;
import com.midero.homeschool.homework.adapter.HomeworkTreeAdapter;
import com.midero.homeschool.homework.bean.BaseBookBean;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.homework.view.SignConfirmDialog;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ParentHomeworkDetailFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, IBaseRefreshViewListener {
    /**
     * Message code the delay thread posts; it is the only what value the handler acts on.
     */
    private final int LIST_SCROLL = 0x10;
    private final int CHECK_TIME = 0x11;

    private final String TAG = getClass().getSimpleName();

    private ListView homeworkList = null;
    private LinearLayout homeworkInputView = null;
    private LinearLayout homeworkAnswerView = null;
    private LinearLayout homeworkMarkView = null;
    private LinearLayout homeworkFooterView = null;
    private ImageView homeworkUnknowSignImage = null;
    private ImageView homeworkUnknowMarkImage = null;
    private TextView homeworkUnknowText = null;

    private List<BaseBookBean> mHomeworkList = null;
    private HomeworkTreeAdapter mTreeAdapter = null;
    private ImageView mIvSign;
    /**
     * True while the bottom menu is visible: showInputView sets it and closeInputView clears it.
     * While it is true, onItemClick only toggles the menu and selects nothing.
     */
    private boolean isInputViewShow = false;
    /**
     * mSelectedBean, mSelectedView and mSelectedPosition are set together in onItemClick. The menu
     * actions, markUnknow, the delayed scroll and closeInputView all read them.
     */
    private BaseBookBean mSelectedBean = null;
    private View mSelectedView = null;
    private int mSelectedPosition = 0;
    private String mHomeworkId;
    private String mClassId;
    private String mMessageId;
    private String mChildId;
    /**
     * Starts as a bare Child and is replaced by the database record when the intent has a
     * child_id. Its id and name are sent with getHomework and markUnknow.
     */
    private Child mChildInfo = null;
    private HomeworkBusiness mBusiness;
    private Animation animationEnter = null;
    private Animation animationExit = null;
    private SignConfirmDialog mSignConfirmDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIST_SCROLL:
                    View view = (View) msg.obj;
                    // Uses mSelectedPosition as it is when the message is delivered; the message
                    // carries only the row view.
                    measureInputViewPosition(mSelectedPosition, view);
                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because the other two steps use the views it finds. initData
        // must run before setView because it creates the adapter that setView attaches to the
        // list.
        mViewParent = inflater.inflate(R.layout.fragment_parent_homework_detail, container, false);
        initView();
        initData();
        setView();
        return mViewParent;
    }

    public static ParentHomeworkDetailFragment getInstance() {
        return new ParentHomeworkDetailFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("HomeworkDetailFragment");
    }

    /**
     * Each resume fetches the homework again for mChildInfo.id. The reply arrives in onRefreshView
     * as type 408, which replaces the list and closes the menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("HomeworkDetailFragment");
        // 重新加载一次
        mBusiness.getHomework(mHomeworkId, mChildInfo.id, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        homeworkList = (ListView) mViewParent.findViewById(R.id.homework_listview);
        homeworkInputView = (LinearLayout) mViewParent.findViewById(R.id.homework_input_view);
        homeworkAnswerView = (LinearLayout) homeworkInputView.findViewById(R.id.homework_answer_view);
        homeworkMarkView = (LinearLayout) homeworkInputView.findViewById(R.id.homework_mark_view);
        homeworkUnknowSignImage = (ImageView) homeworkMarkView.findViewById(R.id.homework_unknow_lock_image);
        homeworkUnknowMarkImage = (ImageView) homeworkMarkView.findViewById(R.id.homework_unknow_add_image);
        homeworkUnknowText = (TextView) homeworkMarkView.findViewById(R.id.homework_unknow_mark_text);
        mIvSign = (ImageView) mViewParent.findViewById(R.id.iv_hw_sign);
        // Only swaps in the pressed icon. Returning false leaves the event unconsumed, so the
        // click listener set in setView still receives the tap.
        mIvSign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mIvSign.setImageResource(R.drawable.icon_hw_sign_pressed);
                return false;
            }
        });
        // The dialog's button only dismisses it; the dismiss listener added in setView then puts
        // back the normal sign icon.
        mSignConfirmDialog = new SignConfirmDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // A bare Child is set first so mChildInfo has a value even when the intent is missing or
        // has no child_id.
        mChildInfo = new Child();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mHomeworkId = intent.getStringExtra("homeworkId");
            mClassId = intent.getStringExtra("classId");
            mMessageId = intent.getStringExtra("message_id");
            mChildId = intent.getStringExtra("child_id");

            // The child_id is written into the bare Child first because findData receives that
            // object as its lookup argument.
            if (!TextUtils.isEmpty(mChildId)) {
                mChildInfo.id = mChildId;
                ChildInfoDataBaseHelper childInfoDataBaseHelper = ((ChildInfoDataBaseHelper) DataBaseHelper
                        .getInstance().getDAO(ChildInfoDataBaseHelper.class));
                mChildInfo = childInfoDataBaseHelper.findData(mChildInfo);
            }
        }
        mBusiness = new HomeworkBusiness(getContext());
        mTreeAdapter = new HomeworkTreeAdapter(getActivity());

        animationEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.view_enter_anim);
        animationExit = AnimationUtils.loadAnimation(getActivity(), R.anim.view_exit_anim);
    }

    @Override
    public void setView() {
        // This footer's height is switched between 240dp and 92dp, which gives the last rows room
        // to scroll above the menu.
        homeworkFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_teacher_hw_detail_footer, null);
        // Added as non-selectable, so tapping the bottom padding is not treated as an item click.
        homeworkList.addFooterView(homeworkFooterView, null, false);// 底部留白
        homeworkList.setAdapter(mTreeAdapter);
        homeworkList.setOnItemClickListener(this);
        homeworkList.setOnTouchListener(this);
        homeworkAnswerView.setOnClickListener(this);
        homeworkMarkView.setOnClickListener(this);
        mIvSign.setOnClickListener(this);
        mSignConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mIvSign.setImageResource(R.drawable.icon_hw_sign_normal);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // While the menu is open, any tap only closes it, because showHomeworkInputView toggles on
        // visibility.
        if (isInputViewShow) {
            showHomeworkInputView();
        } else if (mHomeworkList != null) {
            BaseBookBean bean = mHomeworkList.get(position);
            if (bean.isClick()) {
                switch (bean.getLevel()) {
                    case 5:
                        // With 10 items, taps on positions 7, 8 or 9 enlarge the footer so those
                        // rows can scroll above the menu. closeInputView applies the same test to
                        // shrink the footer back.
                        if (position >= mHomeworkList.size() - 3) {
                            homeworkFooterView.getLayoutParams().height = ScreenUtil.dip2px(240);
                            mTreeAdapter.notifyDataSetChanged();
                        }
                        MobclickAgent.onEvent(getContext(), "homework_detail_click_more");
                        mSelectedBean = bean;
                        // Sets the menu's icons and text for the bean's marked state before the
                        // menu is shown.
                        isUnknowPractice(mSelectedBean);
                        showHomeworkInputView();
                        // Highlights the tapped row; closeInputView resets this stored view to
                        // white.
                        view.setBackgroundColor(getActivity().getResources().getColor(R.color.container_pressed_color));
                        mSelectedView = view;
                        mSelectedPosition = position;
                        // 根据当前的点击位置，定位一下操作按钮的位置
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The worker sleeps 400 ms and then posts the tapped row to
                                    // mHandler. If it is interrupted, it sends nothing and no
                                    // scroll happens.
                                    Thread.sleep(400);
                                    Message msg = new Message();
                                    msg.what = LIST_SCROLL;
                                    msg.obj = view;
                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the sign icon only records an analytics event here.
            case R.id.iv_hw_sign:
                MobclickAgent.onEvent(getActivity(), "check_and_sign");
                break;
            case R.id.homework_answer_view:
                MobclickAgent.onEvent(getActivity(), "view_topic_detail");
                Bundle bd = new Bundle();

                // mSelectedBean is assigned only for level-5 rows in onItemClick. It is cast to
                // PracticeBean here, and its id, number and unknown type are passed to the topic
                // screen.
                bd.putString("topic_id", ((PracticeBean) mSelectedBean).getId());
                bd.putString("classId", mClassId);
                bd.putString("message_id", mMessageId);
                bd.putString("homeworkId", mHomeworkId);
                bd.putString("topic_title", ((PracticeBean) mSelectedBean).getNum());
                bd.putString("child_id", mChildInfo.id);
                bd.putInt("topic_unknow_type", ((PracticeBean) mSelectedBean).getUnknowType());
                MobclickAgent.onEvent(getActivity(), "View_Title_statistics");
                // Starts the topic parse screen with the bundle and request code 0.
                ActivityUtil.next(getActivity(), TopicParseActivity.class, bd, 0);
                break;

            case R.id.homework_mark_view:
                // 友盟统计
                MobclickAgent.onEvent(getActivity(), "mark_unknown");
                // Updates the bean locally before the server call. A 426 reply with a non-negative
                // value calls markUnknow again, which then does nothing because unknowType is
                // already 0.
                markUnknow();
                mBusiness.markUnknow(mHomeworkId, ((PracticeBean) mSelectedBean).getId(), mClassId, mChildInfo.name, mChildInfo.id, this);
                break;

            default:
                break;
        }
    }

    private void markUnknow() {
        // 如果没被标记，首先标记
        if (((PracticeBean) mSelectedBean).getUnknowType() < 0) {
            ((PracticeBean) mSelectedBean).setUnknowType(0);
            MobclickAgent.onEvent(getActivity(), "mark_difficult");
            int total = ((PracticeBean) mSelectedBean).getUnknowStudentTotal();
            ((PracticeBean) mSelectedBean).setUnknowStudentTotal(total + 1);
            // Calling getView with the row view already on screen rebinds just that row instead of
            // notifying the whole list.
            mTreeAdapter.getView(mSelectedPosition, mSelectedView, homeworkList);
        }
    }

    private void showHomeworkInputView() {
        // Toggles on the menu's actual visibility rather than on isInputViewShow.
        if (homeworkInputView.getVisibility() == View.GONE) {
            showInputView();
        } else {
            closeInputView();
        }
    }

    private void isUnknowPractice(BaseBookBean bean) {
        // An unknowType of 0 or more counts as already marked, which matches the value markUnknow
        // and updateUnknowData set.
        if (((PracticeBean) bean).getUnknowType() >= 0) {
            homeworkUnknowSignImage
                    .setImageResource(R.drawable.ic_topic_feedback_normal);
            homeworkUnknowMarkImage.setImageResource(R.drawable.ic_homework_added_mark);
            // The text colour and string need getResources, so they are updated only while the
            // fragment is attached. The images are set either way.
            if (this.isAdded()) {
                homeworkUnknowText.setTextColor(getResources().getColor(R.color.text_light_gray));
                homeworkUnknowText.setText(getResources().getString(R.string.homework_children_sign_unknow)); // 已特殊标记
            }
        } else {
            homeworkUnknowSignImage.setImageResource(R.drawable.ic_homework_unsign_unknow_mark);
            homeworkUnknowMarkImage.setImageResource(R.drawable.ic_homework_add_mark);
            if (this.isAdded()) {
                homeworkUnknowText.setTextColor(getResources().getColor(R.color.text_blue_color));
                homeworkUnknowText.setText(getResources().getString(R.string.homework_children_unknow)); // 特殊标记
            }
        }
    }

    @Override
    public void onRefreshView(int type, Object object) {
        // Dispatches the HomeworkBusiness callbacks by type code. Errors show a toast built from
        // the Response status, and the loading state is shown or stopped as the codes arrive.
        switch (type) {
            case 401:
                stopLoading();
                showToastMsg(HttpErrorMsg.getErroMsg(((Response) object)
                        .getStatus()));
                break;

            case 404:
                showToastMsg(HttpErrorMsg
                        .getErroMsg(((Response) object).getStatus()));
                break;

            case 405:
                // 标记未知成功
                updateUnknowData();
                break;

            case 406:
                showLoading();
                break;

            case 407:
                stopLoading();
                break;

            case 408:
                // Replaces the whole list with the result. Closing the menu afterwards clears the
                // highlight on the previously selected row.
                mHomeworkList = (List<BaseBookBean>) object;
                dealData();
                stopLoading();
                closeInputView();
                break;

            case 426:
                // The object is unboxed as an int, and only a value of 0 or more marks the
                // selected topic.
                if ((int) object >= 0) {
                    markUnknow();
                    updateUnknowData();
                }
                break;

            default:
                break;
        }
    }

    private void updateUnknowData() {
        // Forces the selected practice to the marked state (0) and refreshes the menu's icons and
        // text to match.
        if (mSelectedBean != null && mSelectedBean instanceof PracticeBean) {
            ((PracticeBean) mSelectedBean).setUnknowType(0);
            isUnknowPractice(mSelectedBean);
        }
    }

    private void dealData() {
        mTreeAdapter.setData(mHomeworkList);
    }

    private void measureInputViewPosition(int position,
                                          View view) {
        // Skips the scroll if the menu was closed during the 400 ms delay.
        if (homeworkInputView.getVisibility() == View.GONE) {
            return;
        }
        // Py is the target y for the row's bottom edge: screen height minus 296.5dp. If dip2px
        // gives 890 and sysHeight is 1920, Py is 1030, so a 200-px row gets fromTop 830.
        int Py = SystemVal.sysHeight - ScreenUtil.dip2px(296.5f);
        if (mSelectedBean != null) {
            // Measuring with UNSPECIFIED gives the row's natural height, whatever size the list
            // last laid it out at.
            view.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            int height = view.getMeasuredHeight();
            int fromTop = Py - height;
            // Below API level 11 the list jumps straight to the position; otherwise ScreenUtil
            // scrolls to it smoothly.
            if (TelephoneUtil.getApiLevel() < 11) {
                homeworkList.setSelectionFromTop(position, fromTop);
            } else {
                ScreenUtil.smoothScrollToPositionFromTop(null, homeworkList,
                        position, fromTop);
            }
        }
    }

    /**
     * The Y of the last down and move events on the list, reset to 0 on up.
     */
    float downY = 0;
    float moveY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                // Compares the distance to 50 in event pixels. For example, down at 300 and move
                // to 360 is 60, which closes the menu.
                if (Math.abs((moveY - downY)) > 50) {
                    // 移动超过一定距离才收起底部菜单条
                    closeInputView();
                }
                break;
            case MotionEvent.ACTION_UP:
                downY = 0;
                moveY = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and reports item
        // clicks.
        return false;
    }

    /**
     * 底部菜单栏消失动画
     */
    private void closeInputView() {
        if (homeworkInputView.getVisibility() == View.VISIBLE) {
            // Undoes the footer enlargement onItemClick made for the last three rows, shrinking it
            // to 92dp.
            if (mSelectedPosition >= mHomeworkList.size() - 3) {
                homeworkFooterView.getLayoutParams().height = ScreenUtil.dip2px(92);
                mTreeAdapter.notifyDataSetChanged();
            }
            // Visibility becomes GONE before the exit animation starts, so toggles and scroll
            // checks see the menu as closed at once.
            homeworkInputView.setVisibility(View.GONE);
            homeworkInputView.startAnimation(animationExit);
            mSelectedView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            isInputViewShow = false;
        }
    }

    /**
     * 底部菜单栏出现动画
     */
    private void showInputView() {
        // No visibility check here; callers show the menu only after finding it GONE.
        homeworkInputView.setVisibility(View.VISIBLE);
        homeworkInputView.startAnimation(animationEnter);
        isInputViewShow = true;
    }

}
