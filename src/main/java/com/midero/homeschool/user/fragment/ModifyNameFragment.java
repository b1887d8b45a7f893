/*
 * Lets the logged-in user change their name. init fills the field with the current name, opens the
 * keyboard and turns the head bar's right button into a save button. Saving rejects a blank name,
 * shows a loading dialog and sends the name as the single field "name" to UserBiz.modifyUserInfo.
 * On success it posts a UserInfoMessage, tells the listener set through setNameModifyEvent, and
 * goes back; the keyboard is hidden when the view is destroyed.
 */
package com.midero.homeschool.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.UserInfoMessage;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

public class ModifyNameFragment extends BaseFragment {

    private User nowUser;
    private OnNameModifyEvent nameModifyEvent;
    @BindView(R.id.et_name)
    EditText etName;
    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j5_fragment_modify_name, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();
        // Read once in init; its userId is the one sent with the change.
        nowUser = UserBiz.getInstance().getLoginUser(context);
        setTitle(getString(R.string.modify_name));

        etName.setText(nowUser.userName);
        // The cursor is placed after the last character so that typing appends to the current
        // name.
        etName.setSelection(nowUser.userName.length());
        ScreenUtil.showSoftInput(etName);

        Headbar headbar = getHeadbar();
        headbar.setRightBtnVisibility(View.VISIBLE);
        headbar.setRightBtnText(getString(R.string.save));
        // A tap on the head bar view with id define_btn_ok runs checkInfo.
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });
    }

    private void checkInfo() {
        // The text is trimmed only for this check. "  " is rejected, while " ab " passes and is
        // sent with its spaces.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastHelper.showToast(mActivity, getString(R.string.name_not_null));
            return;
        }
        mActivity.showLoadingDialog();
        modifyUserInfo();
    }
    private void modifyUserInfo() {
        // Field names and values go in parallel lists that become equal-length arrays, so pa1[i]
        // names the value in pa2[i]; here each array holds one entry.
        List<String> pd = new ArrayList<>();
        List<String> pv = new ArrayList<>();

        pd.add("name");
        pv.add(etName.getText().toString());
        String[] pa1 = new String[pd.size()];
        String[] pa2 = new String[pv.size()];
        pd.toArray(pa1);
        pv.toArray(pa2);

        UserBiz.getInstance().modifyUserInfo(mActivity, nowUser.userId, pa1, pa2, new SimpleSubscriber<User>(mActivity){
            @Override
            public void onNext(User user) {
                super.onNext(user);
                LogUtil.i(user.birthday + "-" + user.gender + "-" + user.portrait);
                EventBusHelper.post(new UserInfoMessage());
                // The dialog is closed before the listener is told and the screen goes back.
                mActivity.closeLoadingDialog();
                nameModifyEvent.onNameModifySucceed(user);
                goBack();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeLoadingDialog();
            }
        });

    }
    public void setNameModifyEvent(OnNameModifyEvent nameModifyEvent){
        this.nameModifyEvent = nameModifyEvent;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that init opened, once the view goes away.
        ScreenUtil.input_method_hide_ex(mActivity);
    }

    public interface OnNameModifyEvent{
        void onNameModifySucceed(User user);
    }
}
