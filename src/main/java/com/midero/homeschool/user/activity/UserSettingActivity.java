/*
 * Shows the settings screen for the logged-in user. onCreate binds views, loads the user, wires
 * the help button and a throttled logout, sets the parent-lock label and starts a background read
 * of the cache size. The shared now_user field sets the help topic, the analytics event names and
 * the lock label, and onSetParentLockMessage reloads it. Row clicks go through one onClick switch,
 * either to other screens or to a confirm dialog that deletes the cache on an IO thread and
 * updates the label on the main thread. Each resume re-checks the update state for the About red
 * dot.
 */
package com.midero.homeschool.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.user.SetParentLockMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.launch.activity.PersonInfoPerfectionActivity;
import com.midero.homeschool.main.activity.AboutActivity;
import com.midero.homeschool.main.activity.NotificationSettingActivity;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.FileUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.mediaplayer.MediaService;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserSettingActivity extends FoundationActivity {

    @BindView(R.id.item_clean)
    TextView itemClean;

    /**
     * Opens this screen through ActivityUtil.next, passing false as its flag, as the role-change
     * click also does.
     */
    public static void launch(BaseActivity activityContext) {
        ActivityUtil.next(activityContext,UserSettingActivity.class, false);
    }

    @BindView(R.id.item_notification_setting)
    TextView item_notification_setting;

    @BindView(R.id.item_about)
    TextView item_about;

    @BindView(R.id.item_login_out)
    TextView item_login_out;

    @BindView(R.id.about_red_dot_view)
    View item_about_red_dot_view;

    @BindView(R.id.role_change_red_dot_view)
    View item_role_change_red_dot_view;


    @BindView(R.id.parent_status_view)
    TextView parentStatusView;

    @BindView(R.id.parent_lock_card_view)
    CardView parentLockCardView;

    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;

    /**
     * Read by the logout listener, the help click, setParentLockStatus and the clean click, so a
     * reload here is seen by all of them.
     */
    private User now_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        setTitle(getString(R.string.setting_label_str));
        // Binding has to follow setContentView so that the ids resolve, and every bound field is
        // used by the steps below.
        ButterKnife.bind(this);
        now_user = UserBiz.getInstance().getLoginUser(this);

        // The help button sits in the head bar, not in this layout; if the head bar has no such
        // view, nothing is wired.
        View helpLauncher = getHeadbar().findView(R.id.define_btn_help);
        if (helpLauncher != null) {
            helpLauncher.setVisibility(View.VISIBLE);
            helpLauncher.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (now_user != null) {
                        // Teachers get the PERSONAL_ACCOUNT_TEACHER topic and every other user
                        // gets PERSONAL_ACCOUNT_PARENT.
                        HelpActivity.launch(UserSettingActivity.this,now_user.isTeacher()?HelpEnum.PERSONAL_ACCOUNT_TEACHER:HelpEnum.PERSONAL_ACCOUNT_PARENT);
                    }
                }
            });
        }

        // throttleFirst passes the first click and drops any more within 2000 ms, so taps at 0 ms
        // and 300 ms log out once, while a tap at 2100 ms would pass again.
        RxView.clicks(item_login_out).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new SimpleSubscriber<Void>(UserSettingActivity.this) {
            @Override
            public void onNext(Void aVoid) {
                // The role picks the event name: T_ for teachers, P_ for everyone else.
                if(now_user.isTeacher()) {
                    UmengEventConst.umengEvent(UserSettingActivity.this, "T_set_out");
                }else{
                    UmengEventConst.umengEvent(UserSettingActivity.this, "P_set_out");
                }
                //退出音乐
                Intent intent = new Intent();
                // The broadcast carries only this action, so any receiver registered for it is
                // told to stop before the service itself is stopped.
                intent.setAction("com.midero.mediaplayer.stop");
                UserSettingActivity.this.sendBroadcast(intent);
                //退出前断开媒体服务
                Intent serviceIntent = new Intent(UserSettingActivity.this, MediaService.class);
                UserSettingActivity.this.stopService(serviceIntent);
                //再次置为false
                ((HomeSchool) getApplication()).hasMusicPlay = false;
                // Logout runs last, after playback and the media service have been shut down.
                UserBiz.getInstance().logout(UserSettingActivity.this);
            }

        });
        // Both calls need the bound views and now_user, so they come after binding and loading the
        // user.
        setParentLockStatus();
        readCacheSize();
    }

    /**
     * Maps parentLockStatus to the label: -1 shows to_setting_str, 0 shows has_close_str and 1
     * shows has_oepn_str. Any other value leaves the text as it was.
     */
    private void setParentLockStatus(){
        parentLockCardView.setVisibility(View.VISIBLE);
        switch (now_user.parentLockStatus){
            case -1:
                parentStatusView.setText(getString(R.string.to_setting_str));
                break;
            case 0:
                parentStatusView.setText(getString(R.string.has_close_str));
                break;
            case 1:
                parentStatusView.setText(getString(R.string.has_oepn_str));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on create, so the dot follows the update state after
        // the user returns from another screen such as About.
        checkRedDotInfo();
    }

    private void checkRedDotInfo(){
        // show becomes 1 when AppUpdateBusiness reports an update and stays 0 otherwise, and
        // show>0 turns it into the boolean passed below.
        int show=0;
        if(AppUpdateBusiness.hasNewUpdate(this)){
            show=1;
        }
        setItemRedDotStatus(item_about_red_dot_view,show>0);
    }

    /**
     * A null view is skipped. GONE takes the dot out of the layout instead of only making it
     * invisible.
     */
    private void setItemRedDotStatus(View view,boolean show){
        if(view!=null){
            view.setVisibility(show? View.VISIBLE:View.GONE);
        }
    }

    /**
     * The six ids are the ones UserSettingActivity_ViewBinding wires to this method, each behind a
     * debouncing listener.
     */
    @OnClick({R.id.parent_lock, R.id.item_notification_setting, R.id.item_about, R.id.item_change_user_role, R.id.item_clean, R.id.item_account_safe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_change_user_role:
                ActivityUtil.next(this,PersonInfoPerfectionActivity.class, false);
                break;
            case R.id.item_account_safe:
                AccountSafeAct.launch(this);
                break;
            case R.id.item_notification_setting:
                NotificationSettingActivity.launch(this);
                break;
            case R.id.item_about:
                AboutActivity.launch(this);
                break;
            case R.id.parent_lock:
                ParentLockAct.launch(this);
                // The event is logged right after the parent lock screen is launched.
                UmengEventConst.umengEvent(this,"P_set_cachecleaner");
                break;
            case R.id.item_clean:
                // Only the listener given here runs cleanCacheData, so nothing is deleted until
                // the user picks the clean_str button.
                CustomDialog2.showCommonYesAndNoDialog(this,R.string.clean_cache_title,R.string.clean_cache_warring, R.string.clean_str, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanCacheData();
                    }
                });
                // The event is logged when the dialog opens, whether or not the user goes on to
                // confirm.
                if(now_user.isTeacher()) {
                    UmengEventConst.umengEvent(this, "T_set_cachecleaner");
                }else{
                    UmengEventConst.umengEvent(this, "P_set_cachecleaner");
                }
                break;
        }
    }

    /**
     * Delivery on the main thread lets the label be set directly. The user is reloaded because the
     * lock state stored on it has changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetParentLockMessage(SetParentLockMessage message) {
        now_user = UserBiz.getInstance().getLoginUser(this);
        setParentLockStatus();
    }


    /**
     * 读取应用的缓存
     */
    private void readCacheSize() {
        // just("") emits a single item only to drive the map; the map ignores it and computes the
        // size.
        Observable.just("").map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                // Walking BASIC_PATH reads the disk, which is why the map runs on Schedulers.io()
                // while the result is delivered on the main thread.
                return FileUtil.getFormatSize(FileUtil.getFolderSize(SystemConst.BASIC_PATH));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String cahceSize) {
                super.onNext(cahceSize);
                // An empty formatted size leaves the label's current text unchanged.
                if (!TextUtils.isEmpty(cahceSize)){
                    tvCacheSize.setText(cahceSize);
                }
            }
        });
    }

    /**
     * 清除应用的缓存
     */
    private void cleanCacheData() {
        // The toast appears at once, before the deletion starts on the IO thread.
        ToastHelper.showToast(this, getString(R.string.cleaning));
        Observable.just("").map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                // The Boolean from deleteFile is passed on to onNext.
                return FileUtil.deleteFile(SystemConst.BASIC_PATH);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Boolean>(UserSettingActivity.this) {
            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);

                // The label is emptied, not set to a newly read size, whatever value aBoolean
                // holds.
                tvCacheSize.setText("");
                ToastHelper.showToast(UserSettingActivity.this, getString(R.string.clean_end));
            }
        });
    }

}
