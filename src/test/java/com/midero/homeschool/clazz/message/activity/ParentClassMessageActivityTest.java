package com.midero.homeschool.clazz.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.ParentClassInfoData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.function.Predicate;

/** The parent's main screen opens a child's class: the class switch names it and the class's notice comes in; a polled or pushed notice is notified for his children in its class but the one on the screen, and once he leaves, the next poll counts only what is new. */
@RunWith(RobolectricTestRunner.class)
public class ParentClassMessageActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void parentOpensTheChildsClassMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800001601", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        ClassInfo other = H2TestSupport.createClass("四年级");
        H2TestSupport.publish(clazz.classId, "周五开家长会", 1);

        H2TestSupport.signIn("13800001602", 2); // the parent's role as H2's sign-in and main screen give it
        String brother = H2TestSupport.joinWithChild(clazz.classId, "小红", "小刚").split(",")[1]; // his second child, in 小红's class
        String otherChild = H2TestSupport.joinWithChild(other.classId, "小明"); // his other child's class, which his poll also asks
        Object[] got = new Object[1];
        new ClassBusiness(context).getChildList((type, data) -> got[0] = type == 22 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        // as the parent's main screen hands it on: the child from the cache with its classes
        ChildClassInfo child = DataBaseHelper.getInstance().getDAO(ChildInfoData.class).findAllData().get(0);
        child.setClassMessageList(DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class).findClassList(child.getChildId()));
        ActivityController<ParentClassMessageActivity> opened = Robolectric.buildActivity(ParentClassMessageActivity.class,
                new Intent(context, ParentClassMessageActivity.class).putExtra("child_info", child).putExtra("position", 0)).setup();
        ParentClassMessageActivity screen = opened.get();
        ShadowChoreographer.setPaused(true);
        assertEquals("三年级", ((TextView) screen.findViewById(R.id.tv_current_class_name)).getText().toString());
        H2TestSupport.assertShows(H2TestSupport.layOutRow(screen.findViewById(R.id.switch_view)).findViewById(R.id.view_holder), "三年级");
        ListView list = screen.findViewById(R.id.class_message_list);
        Predicate<Object> notice = H2TestSupport.isNotice("周五开家长会");
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, notice) >= 0));
        View card = H2TestSupport.layOutRow(list.getAdapter().getView(H2TestSupport.position(list, notice), null, list));
        H2TestSupport.assertShows(card.findViewById(R.id.layout_notify), "周五开家长会");
        H2TestSupport.assertShows(card.findViewById(R.id.btn_has_know), "知道了");
        H2TestSupport.assertTappable(screen, R.id.layout_back, "返回");
        H2TestSupport.assertTappable(screen, R.id.layout_comment_message, "评论");

        // while the screen is open, the poll brings a notice of this class and one of the other child's, notified for him alone
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        H2TestSupport.polled(clazz.classId, "周六补课", other.classId, "周日休息");
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, H2TestSupport.isNotice("周六补课")) >= 0));
        assertEquals(-1, H2TestSupport.position(list, H2TestSupport.isNotice("周日休息")));
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(otherChild, 10) != null));
        assertNull(shadowOf(notifications).getNotification(child.getChildId(), 10));

        // a new notice of 三年级 pushed to him is notified for 小刚 alone: 小红's screen shows it, 小明 is in 四年级
        notifications.cancelAll();
        H2TestSupport.pushed(clazz.classId, "周三家长会");
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, H2TestSupport.isNotice("周三家长会")) >= 0));
        Notification notification = shadowOf(notifications).getNotification(brother, 10);
        assertEquals("小刚", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("周三家长会"));
        assertNull(shadowOf(notifications).getNotification(child.getChildId(), 10));
        assertNull(shadowOf(notifications).getNotification(otherChild, 10));

        // he leaves 小红's screen, all read; the next poll counts its one new notice alone
        opened.pause().stop();
        H2TestSupport.polled(clazz.classId, "周五考试");
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(child.getChildId(), 10) != null));
        assertEquals("小红的班级有1新消息", shadowOf(shadowOf(notifications).getNotification(child.getChildId(), 10)).getContentTitle().toString());
    }

    @Test
    public void aClassesChildrenAreTheParentsChildrenInIt() throws Exception {
        H2TestSupport.signIn("13800001603", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        ClassInfo other = H2TestSupport.createClass("四年级");
        H2TestSupport.signIn("13800001604", 2);
        String child = H2TestSupport.joinWithChild(clazz.classId, "小红");
        H2TestSupport.joinWithChild(other.classId, "小明");
        Object[] got = new Object[1];
        new ClassBusiness(RuntimeEnvironment.getApplication()).getChildList((type, data) -> got[0] = type == 22 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        // the children that a notice of 三年级 is told for: 小红 alone, 小明 is in 四年级
        List<ChildClassInfo> children = DataBaseHelper.getInstance().getDAO(ChildInfoData.class).getChildrenByClassId(clazz.classId);
        assertEquals(1, children.size());
        assertEquals(child, children.get(0).getChildId());
    }
}
