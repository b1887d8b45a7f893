/*
 * Fragment that shows which children have and have not answered a class message. onCreateView
 * inflates the layout, binds the views and reads classId, memberId and message_id from the host
 * intent. When message_id is present, it asks FeedbackBusiness for confirm data and acts as that
 * request's listener. The success payload goes to showView, which splits the confirmed children
 * into written-feedback cards and tags, records the counts, passes the unconfirmed count to
 * MsgFeedbackActivity, and only then calls setView to fill the titles, cards and both tag lists.
 * Tapping a tag opens that child's contact screen.
 */
package com.midero.homeschool.feedback.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.feedback.activity.MsgFeedbackActivity;
import com.midero.homeschool.feedback.activity.StudentContactInfoActivity;
import com.midero.homeschool.feedback.bean.MsgFeedbackInfoBean;
import com.midero.homeschool.feedback.business.FeedbackBusiness;
import com.midero.homeschool.homework.view.TagListView;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

public class MsgFeedbackDetailFragment extends BaseFragment implements EventBusListener,
        IBaseRefreshViewListener {
    private TextView mNoCheckTitle;
    private TextView mCheckedTitle;

    private TagListView mTagListViewNoconfirm;
    private TagListView mTagListViewConfirm;
    private LinearLayout mFeedbackDetailList;

    private Group<Child> mFeedbackConfirmParent = null; // 已经反馈的家长
    private Group<Child> mNoFeedbackConfirmParent = null; // 确认但是还没反馈的家长
    /**
     * Holds the bean's own unconfirmed group reference, assigned directly in showView.
     */
    private Group<Child> mUnconfirmParent = null;

    /**
     * Counts shown in the two titles; mConfirmParentNum counts every confirmed child, including
     * those shown as tags rather than cards.
     */
    private int mConfirmParentNum = 0;
    private int mUnconfirmParentNum = 0;

    private LayoutInflater mInflater = null;
    private MsgFeedbackInfoBean mFeedbackInfo = null;

    private String mClassId = null;
    private String mChildId = null;
    private String mMessageId = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        mViewParent = inflater.inflate(R.layout.fragment_msg_feedback_detail, container, false);
        mInflater = inflater;
        // setView is not called here; it runs from showView once confirm data arrives, so until
        // then the titles and lists keep their layout defaults.
        initView();
        initData();

        return mViewParent;
    }

    public static MsgFeedbackDetailFragment getInstance() {
        MsgFeedbackDetailFragment fragment = new MsgFeedbackDetailFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        mNoCheckTitle = (TextView) mViewParent.findViewById(R.id.tv_no_feedback_count);
        mCheckedTitle = (TextView) mViewParent.findViewById(R.id.tv_feedback_count);

        mTagListViewNoconfirm = (TagListView) mViewParent.findViewById(R.id.tagview_no_feedback);
        mTagListViewConfirm = (TagListView) mViewParent.findViewById(R.id.tagview_feedback);
        mFeedbackDetailList = (LinearLayout) mViewParent.findViewById(R.id.feedback_detail_list);
    }

    @Override
    protected void setView() {
        // The no-feedback title shows the unconfirmed count, while the feedback title shows the
        // count of all confirmed children.
        mNoCheckTitle.setText(
                getString(R.string.parent_no_feedback_num, mUnconfirmParentNum));
        mCheckedTitle.setText(
                getString(R.string.parent_feedback_num, mConfirmParentNum));

        addFeedbackCardView();
        // The confirmed tag list receives mNoFeedbackConfirmParent: children who confirmed but
        // whose feedback is not shown as a card.
        mTagListViewNoconfirm.setTags(mUnconfirmParent);
        mTagListViewConfirm.setTags(mNoFeedbackConfirmParent);

        mTagListViewNoconfirm.setOnItemClickListener(new TagListViewOnItemListener());
        mTagListViewConfirm.setOnItemClickListener(new TagListViewOnItemListener());
    }

    @Override
    protected void initData() {
        // memberId is compared with child ids in showView to decide which written feedback becomes
        // a card.
        mClassId = mActivity.getIntent().getStringExtra("classId");
        mChildId = mActivity.getIntent().getStringExtra("memberId");
        mMessageId = mActivity.getIntent().getStringExtra("message_id");

        // Without message_id no request is sent, and the views keep their layout defaults.
        if (mMessageId != null) {
            FeedbackBusiness.getConfirmAndCheckData(mActivity, mMessageId,
                    this);
        }
    }

    @Override
    public void onRefreshView(int what, Object object) {
        switch (what) {

            // 60, 61 and 62 are the start, failure and success codes sent by
            // getConfirmAndCheckData.
            case 60:
                showLoading();
                break;

            // A failure only hides the loading indicator; the error passed in object is not shown.
            case 61:
                stopLoading();
                break;

            case 62:
                stopLoading();
                // A null payload leaves the screen unchanged.
                if (object != null) {
                    MsgFeedbackInfoBean br = (MsgFeedbackInfoBean) object;
                    mFeedbackInfo = br;
                    LogUtil.d("MsgFeedbackDetailFragment::onRefreshView() <===> mFeedbackInfo = "
                            + mFeedbackInfo);

                    showView(mFeedbackInfo);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onEvent(EventBusConst eventType, Bundle data) {

    }

    public void showView(MsgFeedbackInfoBean br) {
        // Both groups are created together when either one is missing; later calls add to the
        // groups that already exist.
        if (mFeedbackConfirmParent == null || mNoFeedbackConfirmParent == null) {
            mFeedbackConfirmParent = new Group<>();
            mNoFeedbackConfirmParent = new Group<Child>();
        }

        // A child with empty confirmContent becomes a tag. A child with content becomes a card,
        // unless the current role is 25 and its id differs from memberId, in which case it is
        // tagged too. For A (no content), B (content, id equals memberId) and C (content, other
        // id), role 25 gives tags A and C with card B, and any other role gives tag A with cards B
        // and C.
        for (Child child : br.mConfirmChildren) {
            if (StringUtil.isNullOrEmpty(child.confirmContent)) {
                mNoFeedbackConfirmParent.add(child);
            } else {
                if ((25 == LoginBusiness.getInstance()
                        .getCurRole()) && !child.id.equals(mChildId)) {
                    mNoFeedbackConfirmParent.add(child);
                } else {
                    mFeedbackConfirmParent.add(child);
                }
            }
        }
        mUnconfirmParent = br.mUnconfirmChildren;

        // Both counts come from the bean's group sizes, so mConfirmParentNum is 3 in the example
        // above, however the children are split.
        mConfirmParentNum = br.mConfirmChildren.size();
        // The next statement casts mActivity to MsgFeedbackActivity to pass this count on, so the
        // host must be that activity.
        mUnconfirmParentNum = mUnconfirmParent.size();

        ((MsgFeedbackActivity) mActivity).setUnconfirmParentNum(mUnconfirmParentNum);

        setView();
    }

    /**
     * Appends one card per child with written feedback to mFeedbackDetailList, adding views
     * without removing earlier ones.
     */
    private void addFeedbackCardView() {
        if (mFeedbackConfirmParent != null) {
            for (Child mChild : mFeedbackConfirmParent) {
                mFeedbackDetailList.addView(getFeedbackDetailView(mChild));
            }
        }
    }

    /**
     * Fills a card with the child's name, confirmCreateTime formatted by DateUtil.getNotifyTime
     * inside the msg_feedback_time string, and the feedback text.
     */
    private View getFeedbackDetailView(Child mChild) {
        View viewChild = mInflater.inflate(R.layout.layout_feedback_card_item, null);
        TextView feedbackName = (TextView) viewChild.findViewById(R.id.feedback_name);
        TextView feedbackTime = (TextView) viewChild.findViewById(R.id.feedback_time_and_role);
        TextView feedbackContent = (TextView) viewChild.findViewById(R.id.feedback_content);

        feedbackName.setText(mChild.name);
        feedbackTime.setText(mActivity.getString(R.string.msg_feedback_time, DateUtil
                .getNotifyTime(mActivity, mChild.confirmCreateTime)));
        feedbackContent.setText(mChild.confirmContent);



        return viewChild;
    }

    /**
     * Shared by both tag lists; it opens StudentContactInfoActivity with the current classId and
     * the tapped child's id as memberId, using request code 0.
     */
    private class TagListViewOnItemListener implements TagListView.OnItemClickListener {
        @Override
        public void onItemClick(Child tag) {
            Bundle bd = new Bundle();
            bd.putString("classId", mClassId);
            bd.putString("memberId", tag.id);
            ActivityUtil.next(mActivity, StudentContactInfoActivity.class, bd, 0);
        }
    }
}
