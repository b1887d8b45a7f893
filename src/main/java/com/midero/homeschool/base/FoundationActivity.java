/*
 * Base activity that ties each screen to app-wide messaging and to a floating media control. From
 * onStart to onStop it listens for another-place login broadcasts, network changes and the
 * player's play and stop broadcasts, and it tries to connect the messaging system. From onResume
 * to onPause it listens for local database-change broadcasts, and each one runs
 * handleAlertMessage, which shows unread alert messages in a snackbar and marks them handled.
 * setContentView wraps the layout in a FloatingDragger; showFloatMediaView and hideFloatMediaView
 * return early until a subclass has called it. An EventBus logout message finishes the activity.
 */
package com.midero.homeschool.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;

import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.eventbus.LogOutMessage;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.mediaplayer.FloatingDragger;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.widget.NotificationSnackbar;
import com.midero.homeschool.ypush.MsgSysManager;
import com.midero.homeschool.ypush.receiver.AnotherLoginReceiver;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoundationActivity extends BaseActivity {
    private AnotherLoginReceiver anotherLoginReceiver = null;
    private MsgSysManager.MsNetChangeReceiver msNetChangeReceiver = null;
    /**
     * Receives the player's global play and stop broadcasts. It is registered in onStart and
     * unregistered in onStop, so it only acts while the activity is visible.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onStart admits only these two actions, so the action is
            // never null here.
            switch (action) {
                //播放内容被锁定时发送暂停广播
                case "com.midero.mediaplayer.play":
                    HomeSchool application = (HomeSchool) getApplication();
                    // If the track now playing is locked, a pause broadcast is sent straight back,
                    // so a locked item cannot keep playing.
                    if (floatingDragger.isLocked(application.currentMusic)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.midero.mediaplayer.pause");
                        sendBroadcast(intent1);
                    }
                    break;
                //停止时播放控制按钮消失
                case "com.midero.mediaplayer.stop":
                    // Passing true also broadcasts pause. Clearing the application flag afterwards
                    // makes showFloatMediaView hide the control rather than show it.
                    hideFloatMediaView(true);
                    HomeSchool hcApplication = (HomeSchool) getApplication();
                    hcApplication.hasMusicPlay = false;
                    break;
            }
        }

    };
    protected MediaSessionCompat.Token sessionToken;

    /**
     * 视图内部拖动悬浮窗口监听
     */
    protected FloatingDragger floatingDragger;

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter ypushAnotherplaceLoginIntentFilter = new IntentFilter();
        ypushAnotherplaceLoginIntentFilter.addAction("com.d.intent.filter.YPushServer.AnotherPlaceLogin");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it. mHandler comes from BaseActivity.
        anotherLoginReceiver = new AnotherLoginReceiver(this, mHandler);
        LocalBroadcastManager.getInstance(this).registerReceiver(anotherLoginReceiver, ypushAnotherplaceLoginIntentFilter);
        // The returned receiver is kept so that onStop can remove this same instance.
        msNetChangeReceiver = MsgSysManager.registNetStateListener(this);
        MsgSysManager.tryConnect(this);
        // Each start hides the media control and, because the flag is true, also broadcasts pause.
        hideFloatMediaView(true);
        //注册音乐改变事件监听
        IntentFilter mediaIntentFilter = new IntentFilter();
        mediaIntentFilter.addAction("com.midero.mediaplayer.stop");
        mediaIntentFilter.addAction("com.midero.mediaplayer.play");
        // Registered with the Context rather than LocalBroadcastManager, which matches the
        // sendBroadcast calls this class uses for the player actions.
        registerReceiver(mediaReceiver, mediaIntentFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given layout is inflated inside the FloatingDragger, and the dragger's view becomes
        // the content. floatingDragger stays null until this call.
        floatingDragger = new FloatingDragger(this, layoutResID);
        super.setContentView(floatingDragger.getView());
    }

    /**
     * 开启音乐悬浮框
     */
    protected void showFloatMediaView() {
        if (null == floatingDragger) {
            return;
        }
        HomeSchool application = (HomeSchool) getApplication();
        // When nothing is playing, the control is hidden without broadcasting pause.
        if (!application.hasMusicPlay) {
            hideFloatMediaView(false);
            return;
        }
        floatingDragger.showClose();
    }

    /**
     * 关闭浮动视图,根据flag判断是否要暂停播放
     *
     * @param flag true:发送暂停播放广播
     */
    protected void hideFloatMediaView(boolean flag) {
        if (null == floatingDragger) {
            return;
        }
        //媒体播放控制视图隐藏相关
        floatingDragger.hideClose();
        //此处为发送暂停播放广播
        if (flag) {
            Intent intent = new Intent();
            intent.setAction("com.midero.mediaplayer.pause");
            FoundationActivity.this.sendBroadcast(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the onStart registrations in the same pairs, so these listeners and the
        // connection attempt last only while the activity is visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(anotherLoginReceiver);
        MsgSysManager.removeNetStateListener(this, msNetChangeReceiver);
        MsgSysManager.tryDisconnect(this);
        unregisterReceiver(mediaReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume and removed on pause, so database changes are
        // only acted on while the activity is in the foreground.
        registDbChangedListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeDbChangedListener();
    }

    private void registDbChangedListener() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNotiDbChanged();
            }
        };
        IntentFilter filter = new IntentFilter();
        //消息表中noti类型的消息
        filter.addAction("noti_message_impl_data_changed_broadcast_filter");
        filter.addAction("apply_joinclass_messageimpl_data_changed_broadcast_filter");
        filter.addAction("class_report_message_impl_data_changed_broadcast_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Holds the most recent database-change receiver. removeDbChangedListener unregisters it but
     * leaves the reference set.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private void removeDbChangedListener() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage message) {
    }

    /**
     * 退出账号
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogOutMessage message) {
        // On logout, each subscribed screen closes itself.
        LogUtil.i(">>>>>>>>>>>收到退出账号的消息");
        finish();
    }

    /**
     * 通知消息数据库变化
     */
    protected void onNotiDbChanged() {
        // All three message-table actions arrive here, and subclasses may override this to react
        // differently.
        handleAlertMessage();
    }

    /**
     * 处理该界面的alert 消息
     */
    protected void handleAlertMessage() {
        List<MiddNotiMessage> messages = MessageBiz.getInstance().loadUnreadMessage(this);
        if (messages != null && messages.size() > 0) {
            for (MiddNotiMessage item : messages) {
                // Messages with an empty alert text are skipped and keep their status.
                if (TextUtils.isEmpty(item.alert)) {
                    continue;
                }
                PushMessageBean bean = GeneralMessageProcessTask.from(item);
                // 显示alert消息
                View toastLayout = getToastLayout();
                // The alert is shown, optStatus set to 1 and the message saved only when the
                // screen supplies a toast layout. With a null layout the message is left
                // unchanged.
                if (toastLayout != null) {
                    NotificationSnackbar.show(toastLayout, bean.getAlert());
                    item.optStatus = 1;
                    MessageBiz.getInstance().updateMessage(FoundationActivity.this, item);
                }
            }
        }
    }

}
