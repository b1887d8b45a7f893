/*
 * Shows teacher and parent cards for picking a role and hands every card click to the RoleChoice
 * listener set by the host. createView adapts the header and tip text to the logged-in user: with
 * userType 0 there is no back button and no current-role label, otherwise the label names the
 * current role. Each onResume re-reads the login user and shows a red dot on the other role's card
 * when that role has unread messages.
 */
package com.midero.homeschool.launch.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.List;

/**
 * 角色选择Fragment
 */
@SuppressWarnings("All")
public class RoleChoiceFragment extends BaseFragment {
    /**
     * Callback for the host; the clicked card view is passed so the listener can tell the teacher
     * card from the parent card by its id.
     */
    public interface RoleChoice {
        /**
         * 角色选择监听器
         *
         * @param view
         */
        void roleClickListener(View view);
    }

    private RoleChoice roleChoice;

    @BindView(R.id.header)
    HeadBarSimpleView header;
    @BindView(R.id.card_teacher)
    CardView cardTeacher;
    @BindView(R.id.card_parent)
    CardView cardParent;
    @BindView(R.id.role_sel_parent_red_dot_view)
    View roleSelParentRedDotView;
    @BindView(R.id.role_sel_teacher_red_dot_view)
    View roleSelTeacherRedDotView;
    @BindView(R.id.tv_select_role_tips)
    TextView tv_select_role_tips;
    @BindView(R.id.tv_role)
    TextView tv_role;

    public void setRoleChoice(RoleChoice roleChoice) {
        this.roleChoice = roleChoice;
    }




    private User now_user;



    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.role_choice_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        header.setTitle(getString(R.string.role_choice));
        // A logged-in user is required here, as userType is read without a null check.
        now_user = UserBiz.getInstance().getLoginUser(getActivity());
        if (now_user.userType == 0) {
            header.setBackBtnVisibility(View.GONE);    //没有角色的情况下不显示返回按钮
            tv_role.setVisibility(View.GONE);
            tv_select_role_tips.setText(R.string.role_choice_tips);
        } else {
            tv_role.setVisibility(View.VISIBLE);
            tv_select_role_tips.setText(R.string.now_role_tips);
            // Any non-zero type other than 75 is shown with the parent label.
            int textId = now_user.userType == 75 ? R.string.teacher_label_str : R.string.parent_label_str;
            tv_role.setText(textId);
        }


        // Back just finishes the host activity; the button is hidden when the user has no role
        // yet.
        header.setClickListener(new int[]{R.id.define_btn_back}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        View viewHelpIcon =  header.findView(R.id.define_btn_help);
        // The help icon may be absent from the header, so it is shown and wired only when found.
        if (viewHelpIcon != null) {
            viewHelpIcon.setVisibility(View.VISIBLE);

            viewHelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(mActivity, HelpEnum.ROLE_SELECT);
                }
            });
        }

        return view;
    }

    @OnClick({R.id.card_teacher, R.id.card_parent})
    public void onClick(View v) {
        // setRoleChoice must be called before a card can be clicked, since the listener is used
        // without a null check.
        roleChoice.roleClickListener(v);
    }


    @Override
    public void onResume() {
        super.onResume();
        checkRedDotData();
    }

    /**
     * 检查徽标信息的改变
     */
    private void checkRedDotData() {
        // Read again on each resume instead of using now_user, so a change to the login user since
        // createView is reflected.
        User user = UserBiz.getInstance().getLoginUser(mActivity);
        if (user == null || user.userType == 0) {
            return;
        }
        //s为当前角色之外的另一个角色：75表示老师,25表示家长
        int s = user.userType == 25 ? 75 : 25;
        List<MiddNotiMessage> list = MessageBiz.getInstance().loadUnreadMessage(mActivity, user.userId, s);
        // A null list counts as zero unread messages, which hides the dot.
        int mesNum = 0;
        if (list != null) {
            mesNum += list.size();
        }
        // Only the other role's dot is updated; the current role's dot keeps whatever visibility
        // it already had.
        if (25 == s) {
            roleSelParentRedDotView.setVisibility(mesNum > 0 ? View.VISIBLE : View.GONE);    //家长的信息
        } else if (75 == s) {
            roleSelTeacherRedDotView.setVisibility(mesNum > 0 ? View.VISIBLE : View.GONE);    //老师的信息
        }
    }


}
