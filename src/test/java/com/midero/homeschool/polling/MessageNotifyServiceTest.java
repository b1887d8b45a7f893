package com.midero.homeschool.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.d.ws.protocol.YQJPackage;
import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.message.activity.ParentClassMsgActivity;
import com.midero.homeschool.message.activity.TeacherClassMsgActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.MessagePublishHandler;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.business.SystemNoticeBusiness;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The polling service: the creator gets a teacher's request to join as a system notice and accepts it;
 * the new member's message then reaches the creator by the next poll, and his next one by push, each as a notification that opens
 * the creator's message screen of the class. A parent's child's new class message reaches him by poll and by push, each as a
 * notification that opens the child's message screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyServiceTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    private static Bundle pollFor(EventBusConst event) throws Exception {
        Bundle[] got = new Bundle[1];
        EventBusManager.addListener(event, (type, args) -> got[0] = args);
        Robolectric.buildService(MessageNotifyService.class).create().startCommand(0, 1);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        return got[0];
    }

    /** As on a new phone: no class's latest-message row, whose unread count a notification's title reads (the home seeds them). */
    private static void forgetLatestMessages() {
        synchronized (DataBaseHelper.getInstance()) { // no DAO closes the database meanwhile
            DataBaseHelper.getInstance().getWritableDatabase().delete(LatestClassMessageDataBaseHelper.TABLE_LATEST_CLASS_MESSAGE, null, null);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void creatorAcceptsAJoinRequestAndPollsTheNewMembersMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] got = new Object[1];
        H2TestSupport.signIn("13800000801", 75);
        new ClassBusiness(context).createClass("实验小学", "", "五年三班", "", (type, data) -> got[0] = type == 25 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        ClassInfo clazz = ((Group<ClassInfo>) got[0]).get(0);
        H2TestSupport.signIn("13800000802", 75);
        got[0] = null;
        new ClassBusiness(context).joinClass(clazz.classId, "", (type, data) -> got[0] = type == 28 ? type : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800000801", 75);
        SysNotice apply = ((Group<SysNotice>) pollFor(EventBusConst.EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE).getSerializable("sys_notices")).get(0);
        assertEquals(SysNotice.TYPE_APPLY_JOIN_CLASS, apply.type);
        got[0] = null;
        new SystemNoticeBusiness(context).joinClassAcceptOrRefuse(apply, true, (type, data) -> got[0] = data);
        assertTrue(H2TestSupport.waitFor(() -> got[0] == apply));

        H2TestSupport.signIn("13800000802", 75);
        ClassMsg msg = new ClassMsg();
        msg.classId = clazz.classId;
        msg.title = "";
        msg.content = "明天停课";
        msg.isNeedFeedback = 1;
        msg.attachments = new ArrayList<>();
        msg.messageId = UUID.randomUUID().toString();
        msg.messageKey = msg.messageId;
        msg.messageTime = System.currentTimeMillis();
        got[0] = null;
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (type, args) -> got[0] = args);
        new MessagePublishHandler(context).publish(msg, 0);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        ClassMsgDataBaseHelper cache = DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
        for (ClassMsg cached : cache.getClassMessages(0, 20, clazz.classId)) {
            cache.deleteData(cached); // the creator's phone has no copy
        }

        H2TestSupport.signIn("13800000801", 1); // the teacher's role as H2's sign-in and main screen give it
        DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).deleteAllTeacherClass(); // his class only as H2's home lists it
        DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class).deleteAllData(); // (a push that comes first finds no class)
        forgetLatestMessages();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView classes = main.findViewById(R.id.class_list);
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(classes, o -> "五年三班".equals(((ClassItem) o).classInfo.getClassName())) >= 0));
        Group<ClassMsg> received = (Group<ClassMsg>) pollFor(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE)
                .getSerializable("classMessages");
        assertEquals("明天停课", received.get(0).content);
        boolean cached = false;
        for (ClassMsg m : cache.getClassMessages(0, 20, clazz.classId)) {
            cached |= "明天停课".equals(m.content);
        }
        assertTrue(cached);
        // the notification opens his message screen of the class
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(clazz.classId, 11);
        assertEquals(TeacherClassMsgActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("五年三班有1新消息", shadowOf(notification).getContentTitle().toString());

        // the member's next message reaches him by push, broadcast as the push client does (the class as its group)
        H2TestSupport.signIn("13800000802", 75);
        ClassMsg next = H2TestSupport.publish(clazz.classId, "明早八点到校", 0);
        cache.deleteData(next);
        H2TestSupport.signIn("13800000801", 1);
        ClassInfoDataBaseHelper stored = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
        assertTrue(H2TestSupport.waitFor(() -> !stored.findTeacherClazzs().isEmpty())); // his main screen lists them again
        notifications.cancelAll();
        push(context, clazz.classId, next.messageId);
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(clazz.classId, 11) != null));
        notification = shadowOf(notifications).getNotification(clazz.classId, 11);
        assertEquals("老师：明早八点到校", notification.tickerText.toString()); // the sender has no name yet
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TeacherClassMsgActivity.class.getName(), open.getComponent().getClassName());
        TeacherClassMsgActivity screen = Robolectric.buildActivity(TeacherClassMsgActivity.class, open).setup().windowFocusChanged(true).get();
        assertEquals("五年三班", ((TextView) screen.findViewById(R.id.tv_title_name)).getText().toString());
        // his card of the polled one in a 1080x1920 layout pass: 需要反馈 beside the feedback rate (a teacher gets no 确认)
        ShadowChoreographer.setPaused(true); // the list's smooth scroll to its footer would otherwise reschedule itself without end
        ListView list = screen.findViewById(R.id.class_message_list);
        Predicate<Object> polled = o -> o instanceof ClassMsg && "明天停课".equals(((ClassMsg) o).content);
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, polled) >= 0));
        View card = H2TestSupport.layOutRow(list.getAdapter().getView(H2TestSupport.position(list, polled), null, list));
        H2TestSupport.assertShows(card.findViewById(R.id.layout_need_feedback), "需要反馈");
        H2TestSupport.assertShows(card.findViewById(R.id.confirm_rate_progress), "反馈率");
        assertEquals(View.GONE, card.findViewById(R.id.btn_sign).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parentGetsHisChildsNewClassMessageByPollAndByPush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800000803", 75);
        ClassInfo clazz = H2TestSupport.createClass("二年一班");
        H2TestSupport.signIn("13800000804", 25);
        String childId = H2TestSupport.joinWithChild(clazz.classId, "小红");
        H2TestSupport.signIn("13800000803", 75);
        ClassMsgDataBaseHelper cache = DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
        Runnable forget = () -> cache.getClassMessages(0, 20, clazz.classId).forEach(cache::deleteData); // the parent's phone has no copy
        H2TestSupport.publish(clazz.classId, "周五开家长会", 0);
        forget.run();

        H2TestSupport.signIn("13800000804", 2); // the parent's role as H2's sign-in and main screen give it
        ChildInfoDataBaseHelper children = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
        children.deleteAllChild(); // his child and its class only as H2's home lists them
        DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).deleteAllParentClass();
        forgetLatestMessages();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(H2TestSupport.waitFor(() -> children.findAllChildWithClazzs().size() == 1));
        Group<ClassMsg> received = (Group<ClassMsg>) pollFor(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE).getSerializable("classMessages");
        assertEquals("周五开家长会", received.get(0).content);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(childId, 10);
        assertEquals(ParentClassMsgActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("小红的班级有1新消息", shadowOf(notification).getContentTitle().toString());

        H2TestSupport.signIn("13800000803", 75);
        ClassMsg next = H2TestSupport.publish(clazz.classId, "周六补课", 0);
        forget.run();
        H2TestSupport.signIn("13800000804", 2);
        notifications.cancelAll();
        push(context, clazz.classId, next.messageId);
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(childId, 10) != null));
        assertEquals("老师：周六补课", shadowOf(notifications).getNotification(childId, 10).tickerText.toString());
    }

    /** a new class message's notice, broadcast as the push client does (the class as its group) */
    private static void push(Context context, String classId, String messageId) throws Exception {
        JSONObject notice = new JSONObject().put("oid", UUID.randomUUID().toString()).put("n_type", 3001)
                .put("n_data", new JSONObject().put("clazz_id", classId).put("message_id", messageId).toString());
        YQJPackage pkg = new YQJPackage(System.currentTimeMillis(), new byte[5], notice.toString().getBytes());
        pkg.groupId = classId;
        context.sendBroadcast(new Intent("com.d.intent.filter.YPushServer.Message").setPackage(context.getPackageName()).putExtra("KEY_MESSAGE_DATA", pkg));
    }
}
