/*
 * Lets a newly logged-in user fill in a name, a class and subjects, then submits them with the
 * chosen role and opens the main screen. The role comes from setRole_type; 75 is treated as the
 * teacher role, which switches the labels and makes the subject picker single choice. The class
 * and subject dialogs write their choice into the text views and into the grade and
 * select_subjects fields, and every change re-runs checkInfo, which enables OK only when all three
 * values are filled. Pressing OK shows a loading dialog and sends the four values through UserBiz;
 * a User result closes it and opens MainActivity.
 */
package com.midero.homeschool.launch.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.launch.widget.SelectDialogView;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;

/**
 * 完善信息主页面
 */
public class PersonInfoPerfectionFragment extends BaseFragment {


    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_class_label)
    TextView tvClassLabel;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.rl_class)
    RelativeLayout rlClass;
    @BindView(R.id.tv_subject_label)
    TextView tvSubjectLabel;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.rl_subject)
    RelativeLayout rlSubject;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * Read in init; its userId decides whose profile uploadUserInfo changes, so init must have run
     * before OK is pressed.
     */
    private User now_user;
    private int role_type = 0;    //默认为无角色 0(75为老师)

    private String select_subjects = "";  //提交给服务器的学科参数
    /**
     * Kept as a string because it is sent as one of the text parameters; stays "0" until a class
     * is picked.
     */
    private String grade = "0";//提交给服务器的年级参数

    /**
     * Holds the User returned by a successful upload; updateItems clears it.
     */
    private User resultUser;


    /**
     * Must be called before init or updateItems for the labels to match; the class and subject
     * dialogs also read it each time they open.
     */
    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }


    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.person_info_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    protected void init() {
        super.init();
        now_user = UserBiz.getInstance().getLoginUser(getActivity());
        setTitle(getString(R.string.person_info_perfection));
        Headbar headBarView = getHeadbar();
        headBarView.setRightBtnVisibility(View.GONE);
        headBarView.setBackBtnVisibility(View.GONE);
        tvClassLabel.setText(75 == role_type ? R.string.teach_class : R.string.follow_class);
        tvSubjectLabel.setText(75 == role_type ? R.string.teach_subject : R.string.follow_subject);
    }

    /**
     * 更新页面
     */
    public void updateItems() {
        // Resets the form for reuse under the current role_type. Clearing etName fires the text
        // watcher, whose checkInfo sees an empty name and disables the OK button; the class,
        // subject and grade values then return to their start values.
        tvClassLabel.setText(75 == role_type ? R.string.teach_class : R.string.follow_class);
        tvSubjectLabel.setText(75 == role_type ? R.string.teach_subject : R.string.follow_subject);
        etName.setText("");
        tvSubject.setText("");
        tvClass.setText("");
        select_subjects = "";
        resultUser = null;
        grade = "0";
    }


    /**
     * 将数据提交给服务器
     */
    private void sendDataToServer() {
        ((BaseActivity) getActivity()).showLoadingDialog();  //显示弹窗
        uploadUserInfo();
    }

    /**
     * 上传用户信息
     */
    private void uploadUserInfo() {
        // The keys passed below and these values are matched by position: name, user_type,
        // subject_type, grade. For example a teacher (role 75) named A who picked a class item of
        // type 3 and the subject Math sends {"A", "75", "Math", "3"}.
        String s1 = etName.getText().toString();
        String s2 = String.valueOf(role_type);
        String[] params = new String[]{s1, s2, select_subjects, grade};
        UserBiz.getInstance().modifyUserInfo(getActivity(),
                now_user.userId, new String[]{"name", "user_type", "subject_type", "grade"}, params, new SimpleSubscriber<User>(getContext()) {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        checkResult(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is closed only while the fragment is still attached,
                        // since getActivity returns null after detach.
                        super.onError(e);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).closeLoadingDialog();
                        }
                    }
                });

    }

    private void checkResult(Object user) {
        // Only a User result closes the loading dialog and moves to MainActivity; any other value
        // leaves the screen unchanged.
        if (user instanceof User) {
            resultUser = (User) user;
            LogUtil.i("\u8df3\u8f6c\u4e3b\u754c\u9762");
            ((BaseActivity) getActivity()).closeLoadingDialog();
            ActivityUtil.next(getActivity(), MainActivity.class, true);   //跳转到首页
        }
    }


    @OnTextChanged(R.id.et_name)
    void textChange() {
        checkInfo();
    }

    /**
     * Called after each name edit and each dialog choice, so the button state always follows the
     * latest shown values.
     */
    private void checkInfo() {
        boolean b1 = StringUtil.isNullOrEmpty(etName.getText().toString());
        boolean b2 = StringUtil.isNullOrEmpty(tvClass.getText().toString());
        boolean b3 = StringUtil.isNullOrEmpty(tvSubject.getText().toString());
        //名字不为空且班级不为空学科不为空
        btnOk.setEnabled(!b1 && !b2 && !b3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the PhotoChoiceUtil singleton as a Parcelable under the key "photoChoiceUtil"
        // before the base class saves its own state.
        outState.putParcelable("photoChoiceUtil", PhotoChoiceUtil.getInstance());
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.rl_class, R.id.rl_subject, R.id.btn_ok})
    public void onViewClicked(View view) {
        // Only the three ids from the @OnClick annotation reach here, so no default branch is
        // needed.
        switch (view.getId()) {
            case R.id.rl_class:   //选择（教授/跟读）班级
                showClassOptions();
                break;
            case R.id.rl_subject:  //选择（教授/跟读）科目
                showSubjectOptions();
                break;
            case R.id.btn_ok:     //点击了确定按钮
                sendDataToServer();
                break;
        }
    }


    /**
     * 显示（教授/跟读）班级选择
     */
    private void showClassOptions() {
        final SelectDialogView dialogView = SelectDialogView.build(mActivity);
        dialogView.setOptionName(getString(R.string.str_class));
        // Class is always single choice, so onSingleListener is the branch that sets grade; the
        // multiple branch only updates the shown text.
        dialogView.setMultipleChoiceAble(false);
        dialogView.setTitle(getString(75 == role_type ? R.string.teach_class : R.string.follow_class));
        dialogView.setOptions(ConfigBiz.getInstance().getGradeData(mActivity, 0));
        dialogView.setSelectListener(new SelectDialogView.SelectListener() {
            @Override
            public void onMultipleListener(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> selected) {
                //多选
                String str = ConfigBiz.getInstance().convertListDataToString(selected);
                tvClass.setText(str);
                checkInfo();
            }

            @Override
            public void onSingleListener(BaseRecyclerView.SimpleTypeListItem<String, Boolean> selected) {
                //单选
                //选择了几年级
                tvClass.setText(selected.data);
                // The item's type becomes the grade sent to the server; an item with type 3 gives
                // grade "3".
                grade = selected.type + "";
                checkInfo();
            }
        });
        // Shown through the child fragment manager with no tag, so each click opens a fresh
        // dialog.
        dialogView.show(getChildFragmentManager(), null);
    }

    /**
     * 显示（教授/跟读）科目选择
     */
    private void showSubjectOptions() {
        final SelectDialogView dialogView = SelectDialogView.build(mActivity);
        dialogView.setOptionName(getString(R.string.subject));
        dialogView.setMultipleChoiceAble(75 != role_type);   //如果是老师则为单选,其余为多选
        dialogView.setTitle(getString(75 == role_type ? R.string.teach_subject : R.string.follow_subject));
        dialogView.setOptions(ConfigBiz.getInstance().getSubjectData(getActivity(), ""));
        dialogView.setSelectListener(new SelectDialogView.SelectListener() {
            @Override
            public void onMultipleListener(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> selected) {
                // Multiple choice: the submitted value and the shown text are built separately
                // from the same selection, and the list itself is kept as the view's tag.
                select_subjects = ConfigBiz.getInstance().convertSubjectsForSubmit(selected);   //多选
                String subjectName = ConfigBiz.getInstance().convertListDataToString(selected);
                tvSubject.setText(subjectName);
                tvSubject.setTag(selected);
                checkInfo();
            }

            @Override
            public void onSingleListener(BaseRecyclerView.SimpleTypeListItem<String, Boolean> selected) {
                //单选
                tvSubject.setText(selected.data);
                // Single choice, the teacher case: the item's display text itself is sent as the
                // subject value.
                select_subjects = selected.data;
                checkInfo();
            }
        });
        dialogView.show(getChildFragmentManager(), null);
    }
}
