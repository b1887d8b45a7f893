/*
 * Lets the logged-in user pick a parent or teacher role and then fill in personal details,
 * swapping two fragments inside one container. init adds the role fragment and routes its card
 * clicks to a confirmation dialog. Confirming the role the user already holds finishes the screen.
 * Any other role hides the role list and shows the details fragment. Both fragments stay attached
 * and are swapped with hide and show, so showRoleChoiceUI can go back to the list without losing
 * entries.
 */
package com.midero.homeschool.launch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.launch.fragment.PersonInfoPerfectionFragment;
import com.midero.homeschool.launch.fragment.RoleChoiceFragment;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

public class PersonInfoPerfectionActivity extends FoundationActivity {

    private RoleChoiceFragment roleChoiceFragment;
    private PersonInfoPerfectionFragment personInfoPerfectionFragment;

    private FragmentManager manager;
    /**
     * This is reassigned for every swap because a committed transaction cannot be reused, so each
     * method begins a new one from manager.
     */
    private FragmentTransaction transaction;
    /**
     * Maps the tapped card to a role code, 25 for the parent card and 75 for the teacher card, and
     * then asks for confirmation. Clicks on any other view are ignored.
     */
    private RoleChoiceFragment.RoleChoice roleChoice = new RoleChoiceFragment.RoleChoice() {
        @Override
        public void roleClickListener(View v) {
            switch (v.getId()) {
                case R.id.card_parent:
                    showRoleWarringTips(25);
                    break;
                case R.id.card_teacher:
                    showRoleWarringTips(75);
                    break;
            }
        }
    };
    /**
     * The logged-in user is read in init, and the dialog compares its userType with the chosen
     * code, so init must run before any card is tapped.
     */
    private User now_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_perfection);
        ButterKnife.bind(this);
        init();
    }

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, PersonInfoPerfectionActivity.class, true);
    }

    private void init() {
        now_user = UserBiz.getInstance().getLoginUser(this);
        manager = getSupportFragmentManager();
        // The role fragment is added only here and is later just hidden or shown, so it keeps its
        // state across switches.
        transaction = manager.beginTransaction();
        roleChoiceFragment = new RoleChoiceFragment();
        roleChoiceFragment.setRoleChoice(roleChoice);
        transaction.add(R.id.fl_root, roleChoiceFragment);
        transaction.commit();
    }

    /**
     * 弹出身份选择提示
     *
     * @param type ‘25’代表家长类型，‘75’代表教师类型
     */
    private void showRoleWarringTips(final int type) {
        // The message comes from the code: 25 gives the parent text, 75 gives the teacher text,
        // and any other value passes 0 as the resource.
        CustomDialog2.showCommonYesAndNoDialog(this, R.string.role_choice, (25 == type) ? R.string.parent_confirm
                : (75 == type) ? R.string.teacher_confirm : 0, R.string.ok, R.string.reselect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, a user whose userType is already 75 who confirms the teacher card
                // simply leaves. Confirming the parent card instead opens the details form for
                // role 25.
                if (type == now_user.userType) {
                    finish();
                } else {
                    showPersonInfoInputUI(type);
                }
            }
        });
    }

    /**
     * 完善信息界面
     *
     * @param roleType
     */
    private void showPersonInfoInputUI(int roleType) {
        // Slides the details form in from the right while the role list leaves to the left.
        transaction = manager.beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        transaction.hide(roleChoiceFragment);
        // The details fragment is created and added only on first use. After that it is shown
        // again with the new role, and updateItems is called so its contents follow the role
        // picked this time.
        if (personInfoPerfectionFragment == null) {
            personInfoPerfectionFragment = new PersonInfoPerfectionFragment();
            personInfoPerfectionFragment.setRole_type(roleType);
            transaction.add(R.id.fl_root, personInfoPerfectionFragment);
        } else {
            personInfoPerfectionFragment.setRole_type(roleType);
            transaction.show(personInfoPerfectionFragment);
            personInfoPerfectionFragment.updateItems();
        }
        transaction.commit();
    }

    public void showRoleChoiceUI() {
        // Uses the reverse animations of showPersonInfoInputUI. The details fragment is hidden
        // rather than removed, so its entries remain if the user picks again.
        transaction = manager.beginTransaction().setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        transaction.hide(personInfoPerfectionFragment);
        transaction.show(roleChoiceFragment);
        transaction.commit();
    }

    /**
     * 因为这里fragment一次只会显示（visible）一个fragment所以当onActivityResult事件到来时只通知当前显示的fragment，fragment另一个显示会不通知
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before any role was confirmed, when the
        // details fragment has not been created yet.
        if (null != personInfoPerfectionFragment && personInfoPerfectionFragment.isVisible()) {
            personInfoPerfectionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 横竖屏切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Follows the same visibility rule as onActivityResult: the details fragment writes into
        // outState only while it is shown, and it does so before the activity saves its own state.
        if (null != personInfoPerfectionFragment && personInfoPerfectionFragment.isVisible()) {
            personInfoPerfectionFragment.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 更换身份
     *
     * @param role
     */
    private void changeRole(int role) {
        String role_str = String.valueOf(role);
        String[] properties = new String[]{"user_type"};
        String[] vales = new String[]{role_str};
        showLoadingDialog();
        UserBiz.getInstance().modifyUserInfo(this, now_user.userId, properties, vales, new SimpleSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                closeLoadingDialog();
                if (user == null || !StringUtil.isNullOrEmpty(user.error)) {
                    String tip = (user == null || StringUtil.isNullOrEmpty(user.error) ? "服务器出错，切换身份失败！" : user.error);
                    ToastHelper.showToast(PersonInfoPerfectionActivity.this, tip);
                    return;
                }
                MainActivity.launch(PersonInfoPerfectionActivity.this);
            }
        });
    }
}
