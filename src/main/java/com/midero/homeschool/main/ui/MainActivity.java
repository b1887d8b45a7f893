/*
 * Main screen that holds a drawer fragment and a main fragment, and shows the teacher or parent
 * home according to the logged-in user's role type. On creation, initData registers event-bus
 * listeners, handles comment drafts and the update dialog, and then either works through invited
 * classes passed in the intent or sends a user with no role to ChooseRoleActivity. Invited classes
 * are looked up one at a time on a worker thread, which waits on isNextTempClass until
 * onRefreshView or onEvent reports that the lookup or join has ended. About a second after start,
 * mHandler starts the polling services, and release undoes the listener registration.
 */
package com.midero.homeschool.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.app.updatemanager.AppUpdateManager;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.clazz.activity.TeacherJoinClassActivity;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.clazz.bean.TempJoinClassBean;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.invite.activity.InviteByAppActivity;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.msg.business.MessageBusiness;
import com.midero.homeschool.msg.service.PollingUtil;
import com.midero.homeschool.notificaton.JoinClassNotification;
import com.midero.homeschool.polling.ClassMessagePollingUtil;
import com.midero.homeschool.polling.MessageNotifyService;
import com.midero.homeschool.register.activity.ChooseRoleActivity;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.upload.UploadService;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ABaseActivity implements View.OnClickListener, IBaseRefreshViewListener, EventBusListener {
    private final String TAG = this.getClass().getSimpleName();

    private DrawerLayout mDrawerLayout;

    private DrawerFragment mDrawerFragment;

    private MainFragment mMainFragment;

    private boolean isExit = false;

    private boolean isShowMenu = false;

    private ClassBusiness mClassBusiness;

    private RegisterBusiness mRegisterBusiness;

    /**
     * Written by main-thread callbacks and read by the dealTempClassInfo worker loop, so it is
     * volatile for the worker to see updates; true means no class lookup is in progress.
     */
    private volatile boolean isNextTempClass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_h2);
        MobclickAgent.openActivityDurationTrack(false);
        // Marks the activity as alive; release writes true under the same key.
        PreferenceUtil.putBoolean(HomeSchool.mAppContext,"is_main_activity_destory",false);

        // initData may call finish() and return early, but onCreate still goes on to initView and
        // setView afterwards.
        initData();
        initView();
        setView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        LogUtil.d(TAG, "initView()");
        mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);

        mDrawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main);

        //如果已经选择了身份，就显示当前身份（2：家长，1：老师）
        if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
            mMainFragment.showHomeParentFragment();
        } else if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
            mMainFragment.showHomeTeacherFragment();
        }

    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "initData()");
        // Registered before the early returns below, so release can still remove these listeners
        // if the activity is finished at once.
        addEventListener();
        mClassBusiness = new ClassBusiness(this);
        mRegisterBusiness = new RegisterBusiness(this);

        //处理留言草稿类
        ClassMessageBusiness.dealUndoComment(this);

        //检查版本更新
        AppUpdateBusiness.showAppUpdateDialog(this);

        //当有邀请时需要处理逻辑
        Intent intent = getIntent();
        // Logged in with a non-empty class list: process the invites. Logged in without a list, or
        // not logged in: a role type of -1 sends the user to pick a role and finishes this
        // activity.
        if (intent != null && LoginBusiness.getInstance().isLogin()) {
            @SuppressWarnings("unchecked")
            ArrayList<TempJoinClassBean> tempClassList = (ArrayList<TempJoinClassBean>) intent.getSerializableExtra("classIdList");
            if (tempClassList != null && tempClassList.size() > 0) {
                //处理邀请的班级id
                dealTempClassInfo(tempClassList);
            } else {
                //尚未选择身份
                if (LoginBusiness.getInstance().getLoginUser().currentRoleType == -1) {
                    ActivityUtil.next(getContext(), ChooseRoleActivity.class, R.anim.fade_in, R.anim.fade_out);
                    finish();
                    return;
                }
            }
        } else {
            if (LoginBusiness.getInstance().getLoginUser().currentRoleType == -1) {
                ActivityUtil.next(getContext(), ChooseRoleActivity.class, R.anim.fade_in, R.anim.fade_out);
                finish();
                return;
            }
        }

        //添加接收通知的监听
        addEventListener();

        //启动轮询
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();


        //设置极光alias
        new MessageBusiness().setJPushAlias(LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().alias : "", this);
    }

    public void addEventListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_FAIL, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_CLOSE_DRAWER, this);
    }

    public void removeEventListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_SWITCH_ROLE, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_FAIL, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CLOSE_DRAWER, this);
    }

    @Override
    public void setView() {
        // The title menu button toggles the left drawer open or closed.
        mMainFragment.setOnClickTitleMenuListener(new MainFragment.OnClickTitleMenuListener() {
            @Override
            public void onClick() {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }

    @Override
    public void release() {
        // Drops the join-class notification listener and the event listeners, then marks the
        // activity destroyed in preferences.
        JoinClassNotification.getInstance().removeListener();
        //删除事件
        removeEventListener();

        //设置mainactivity 已经销毁。。
        PreferenceUtil.putBoolean(HomeSchool.mAppContext, "is_main_activity_destory",true);
    }

    @Override
    public void onRefreshView(int resultCode, Object result) {
        // Codes 214 and 215 answer the searchClassId call made by dealTempClassInfo; the other
        // cases are view ids forwarded as result codes.
        switch (resultCode) {
            case 214: {
                LogUtil.i(TAG, "onRefreshView()::" + "SEARCH_CLASS_FAIL");
                // A failed search ends this invite at once, so the worker loop moves on to the
                // next class.
                isNextTempClass = true;
            }
            break;

            case 215: {
                // A found class opens the invite screen with its id and name and a blank inviter
                // name. isNextTempClass stays false until a join success or fail event arrives.
                ClassInfoById class_info = (ClassInfoById) result;
                InviteMsg inviteMsg = new InviteMsg();
                inviteMsg.classId = class_info.getClassId();
                inviteMsg.className = class_info.getClassName();
                inviteMsg.inviteName = "";
                Bundle bd = new Bundle();
                bd.putSerializable("invite_msg", inviteMsg);
                ActivityUtil.next(getContext(), InviteByAppActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
            }
            break;

            case R.id.layout_parent_join_class: {
                ActivityUtil.next(this, FindClassActivity.class, R.anim.fade_in, R.anim.fade_out);
            }
            break;

            case R.id.layout_teacher_join_class: {
                ActivityUtil.next(this, TeacherJoinClassActivity.class, R.anim.fade_in, R.anim.fade_out);
            }
            break;
            case R.id.layout_teacher_create_class: {
                ActivityUtil.next(this, CreateClassActivity.class, R.anim.fade_in, R.anim.fade_out);
            }
            break;
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
        switch (type) {
            case EVENT_TYPE_SWITCH_ROLE: {
                // On a role switch the home fragment is swapped to the new role first, then
                // RegisterBusiness is told about the switch.
                showToastMsg(getString(R.string.switch_role_success));
                if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
                    mMainFragment.showHomeTeacherFragment();
                } else if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
                    mMainFragment.showHomeParentFragment();
                }

                mRegisterBusiness.switchUserRole();
            }
            break;

            case EVENT_TYPE_CLOSE_DRAWER: {
                // Lets other screens, such as the drawer, close the drawer through the event bus.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            break;

            case EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS: {
                LogUtil.d(TAG,"onEvent()::EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS");
                // Join finished, so the worker in dealTempClassInfo may look up the next invited
                // class.
                isNextTempClass = true;
            }
            break;

            case EVENT_TYPE_ROLE_JOIN_CLASS_FAIL: {
                LogUtil.d(TAG,"onEvent()::EVENT_TYPE_ROLE_JOIN_CLASS_FAIL");
                // Failure also releases the worker, so one failed join does not block later
                // invites.
                isNextTempClass = true;
            }
            break;

            default:
                break;
        }
    }

    /**
     * 处理临时班级信息
     **/
    private void dealTempClassInfo(final List<TempJoinClassBean> list) {
        //开启子线程
        new Thread() {
            @Override
            public void run() {
                // Walks the invites in order, skipping null entries. For example, with [A, empty
                // id, B], class A is searched and waited on, the empty id stops the whole loop,
                // and B is never looked up.
                for (TempJoinClassBean mtemp : list) {
                    if (mtemp == null) {
                        continue;
                    }

                    try {
                        if (!StringUtil.isNullOrEmpty(mtemp.getClassId())) {
                            // The flag is cleared before the search starts, so a quick callback
                            // that sets it true is not overwritten afterwards.
                            isNextTempClass = false;
                            mClassBusiness.searchClassId(mtemp.getClassId(), MainActivity.this);
                            //等待上一个班级处理完成
                            while (!isNextTempClass) {
                                Thread.sleep(500);
                            }
                        } else {
                            //获取角色判断身份
                            if (LoginBusiness.getInstance().getLoginUser().currentRoleType == -1) {
                                ActivityUtil.next(getContext(), ChooseRoleActivity.class, R.anim.fade_in, R.anim.fade_out);
                                finish();
                            }
                            return;
                        }
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void exitNotice() {
        // Second press within the window: shuts down the update manager's thread pool if it has
        // one, then exits the app.
        if (isExit) {
            if(AppUpdateManager.getInstance().getExecutor()!=null){
                LogUtil.e(TAG,"关闭线程池");
                AppUpdateManager.getInstance().getExecutor().shutdownPoolNow();
            }

            HomeSchool.exitApp(this);
        } else {
            // First press arms the exit and shows a hint; after 3500 ms the flag is cleared, so a
            // later press counts as a first press again.
            isExit = true;
            Toast.makeText(this, R.string.notice_press_back_exit, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 3500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it sends the user to the home screen and stops the
        // polling and upload services.
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_HOME);
        startActivity(in);
        PollingUtil.stopPollingService(HomeSchool.mAppContext);
        stopService(new Intent(getContext(), UploadService.class));
    }

    /**
     * 设置新通知检查服务
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //开启轮询服务
            PollingUtil.startPollingService(HomeSchool.mAppContext);
            //关闭班级留言轮询
            ClassMessagePollingUtil.stopPollingService(HomeSchool.mAppContext);

            //重启通知检查服务
            stopService(new Intent(HomeSchool.mAppContext, MessageNotifyService.class));
            startService(new Intent(HomeSchool.mAppContext, MessageNotifyService.class));
        }
    };
}
