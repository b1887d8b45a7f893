/*
 * Lets a newly registered user pick a role by tapping one of two layouts. Each tap records the
 * chosen type and passes it to RegisterBusiness.chooseRole, whose progress comes back through
 * onRefreshView by task id: 16 shows loading, 17 shows the server status in an error dialog, and
 * 18 commits the choice. On success the role is written onto the logged-in user, two guide
 * preferences are reset, and the user is stored both as JSON in preferences and in the user
 * database before MainActivity starts. mChoosedRoleType carries the tapped role from the click to
 * that success branch.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.SingleButtonDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择角色
 * 
 */
public class ChooseRoleActivity extends AHeadRegisterBaseActivity implements
        IBaseRefreshViewListener {

    /**
     * Created once in initView with an empty message; each error supplies its own text to show,
     * and its single button only dismisses it.
     */
    private SingleButtonDialog mDialog;
    private UserInfoDataBaseHelper mUserInfoData;
    private RegisterBusiness mBusiness;
    /**
     * Set on the click before chooseRole is called, because the success branch copies this value
     * onto the login user rather than reading a role from the response.
     */
    private int mChoosedRoleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);
        initData();
        initView();
        setView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause above are kept as a pair so the analytics
        // library can time each visit to the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        mDialog = new SingleButtonDialog(this, getString(R.string.sorry),
                "", new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    @Override
    public void initData() {
        mUserInfoData = new UserInfoDataBaseHelper(DataBaseHelper.getInstance());
        mBusiness = new RegisterBusiness(this);
        AppUpdateBusiness.showAppUpdateDialog(this);
    }

    @Override
    public void setView() {
        findViewById(R.id.layout_teacher_role).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // role type 1: teacher
                        mChoosedRoleType = 1;
                        mBusiness.chooseRole(1, ChooseRoleActivity.this);
                        MobclickAgent.onEvent(ChooseRoleActivity.this, "select_teacher", "ChooseRoleActiivty");
                    }
                });
        findViewById(R.id.layout_parent_role).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // role type 2: parent
                        mChoosedRoleType = 2;
                        mBusiness.chooseRole(2, ChooseRoleActivity.this);
                        MobclickAgent.onEvent(ChooseRoleActivity.this, "select_parents", "ChooseRoleActivty");
                    }
                });
    }

    @Override
    public void release() {
    }

    @Override
    public void onRefreshView(int taskId, Object result) {
        switch (taskId) {
        case 16:
            showLoading();
            break;
        case 17: {
            stopLoading();
            Response erro_response = (Response) result;
            // The numeric response status is turned into display text by HttpErrorMsg, and the
            // dialog title is replaced each time it is shown.
            mDialog.show(
                    getString(R.string.sorry),
                    HttpErrorMsg.getErroMsg(Integer.valueOf(erro_response
                            .getStatus())), null);
        }
            break;
        case 18: {
            stopLoading();
            ActivityUtil.exit(false);
            // The role is written before the JSON copy and the database update below, so both of
            // them store the user with the new role.
            LoginBusiness.getInstance().getLoginUser().currentRoleType = mChoosedRoleType;
            // Every successful role choice sets these two guide-related preferences back to their
            // starting values, count 0 and flag false.
            PreferenceUtil.putInteger(getContext(), "show_guide_publish_hw_count", 0);
            PreferenceUtil.putBoolean(getContext(), "has_guide_sign", false);
            Gson gson=new Gson();
            PreferenceUtil.putString(this,"user_config",gson.toJson(LoginBusiness.getInstance().getLoginUser()));
            mUserInfoData.updateData(LoginBusiness.getInstance()
                    .getLoginUser());
            startActivity(MainActivity.class);
        }
            break;
        }
    }
}
