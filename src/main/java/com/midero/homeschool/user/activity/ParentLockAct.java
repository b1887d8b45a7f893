/*
 * Lets the user turn the parent lock on or off, or open the screen that clears it. The switch
 * always mirrors the lock status stored by UserBiz, which setSwitchStatus re-reads. A status of -1
 * swaps in the setting fragment instead. Turning on sends a request with no code, while turning
 * off first asks for a code in a dialog. Each request result is saved, the switch is resynced, and
 * a SetParentLockMessage is posted. That message closes this screen when the new status is -1.
 */
package com.midero.homeschool.user.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.user.SetParentLockMessage;
import com.midero.homeschool.user.bean.ParentLockStatus;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.ParentLockBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.user.fragment.ParentLockClearFragment;
import com.midero.homeschool.user.fragment.ParentLockSettingFragment;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CodeInputView;
import com.midero.homeschool.widget.OperationFragmentDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：家长锁
 */

public class ParentLockAct extends FoundationActivity{

    @BindView(R.id.parent_lock_switch_view)
    SwitchCompat parentLockSwitchView;

    /**
     * Reloaded from UserBiz each time setSwitchStatus runs, so it holds the most recently saved
     * status.
     */
    private User user;

    public static void launch(BaseActivity act) {
        ActivityUtil.next(act, ParentLockAct.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_parent_lock);
        ButterKnife.bind(this);
        setTitle(this.getString(R.string.parent_lock_str));
        user = UserBiz.getInstance().getLoginUser(this);
        setSwitchStatus();
    }

    /**
     * Maps the stored status onto the screen: -1 replaces the root view with
     * ParentLockSettingFragment, 0 unchecks the switch and 1 checks it. Any other value leaves the
     * switch as it is.
     */
    private void setSwitchStatus(){
        user = UserBiz.getInstance().getLoginUser(this);
        if(-1 == user.parentLockStatus){
            replaceFragment(R.id.root_view,new ParentLockSettingFragment());
        }else if(user.parentLockStatus == 0){
            parentLockSwitchView.setChecked(false);
        }else if(1 == user.parentLockStatus){
            parentLockSwitchView.setChecked(true);
        }
    }

    @OnClick({R.id.clear_parent_lock})
    public void onClearParentLock(View v){
        ParentLockClearFragment.launch(this);
    }

    @OnClick({R.id.parent_lock_switch_view})
    public void onParentLockSwitchView(View v){
        // SwitchCompat flips its checked state before the click handler runs, so isChecked is the
        // new state. On sends a request with no code, and off opens the code dialog.
        if(parentLockSwitchView.isChecked()){
            switchLockStatus(null);
        }else {
            closeLock();
        }
    }

    private void closeLock(){

        final OperationFragmentDialog dialog = OperationFragmentDialog.build().setLayout(this, R.layout.dialog_close_parent_lock);
        final View closeParentLockView = (View) dialog.findView(R.id.close_parent_lock_view);
        final CodeInputView codeInputView = (CodeInputView) dialog.findView(R.id.code_input_view);
        // The confirm button is enabled only when the entered code is full length. For example,
        // with enableNum 4, the code "123" keeps it disabled and "1234" enables it.
        codeInputView.setInputListener(new CodeInputView.InputListener() {
            @Override
            public void onInput(StringBuilder code, int enableNum) {
                if(code.length() == enableNum){
                    closeParentLockView.setEnabled(true);
                }else {
                    closeParentLockView.setEnabled(false);
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The close button dismisses without a request, while confirm dismisses and then
                // sends the typed code.
                if(v.getId() != R.id.close_parent_lock_view){
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                    switchLockStatus(codeInputView.getCodeText().toString());
                }
            }
        };
        closeParentLockView.setOnClickListener(clickListener);
        dialog.findView(R.id.btn_close).setOnClickListener(clickListener);

        // Every dismissal resyncs the switch from the saved status. A cancelled switch-off is
        // undone this way, and after confirm the switch shows the still-saved "on" until the
        // response arrives.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSwitchStatus();
            }
        });

        dialog.show(getSupportFragmentManager(), null);
    }

    private void switchLockStatus(String skey){
        // Each of the three callbacks closes this loading dialog and resyncs the switch.
        showLoadingDialog();
        ParentLockBiz.getInstance().switchLock(this, skey,new SimpleSubscriber<ParentLockStatus>(this){
            @Override
            public void onNext(ParentLockStatus parentLockStatus) {
                closeLoadingDialog();
                // The status is saved before setSwitchStatus because that method reads it back
                // from the stored user.
                UserBiz.getInstance().saveParentLockStatus(context, parentLockStatus.parentLockStatus);
                setSwitchStatus();
                EventBusHelper.post(new SetParentLockMessage(parentLockStatus));
            }

            @Override
            public void onError(Throwable e) {
                // After a failure, the switch reverts to the saved status, undoing the user's
                // toggle.
                closeLoadingDialog();
                setSwitchStatus();
            }

            @Override
            public void onCompleted() {
                closeLoadingDialog();
                setSwitchStatus();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearParentLockMessage(SetParentLockMessage message) {
        // A new status of -1 leaves this screen, since it has nothing to switch without a set
        // lock.
        if(-1 == message.parentLockStatus.parentLockStatus){
            ActivityUtil.goBack(this);
        }
    }

}
