/*
 * A parent must receive a child's class notice and be able to confirm it from the class message
 * screen. A role 75 account creates the class and publishes the notice. A role 25 account then
 * joins with a child, fetches its class list so the child lands in the local child table, and
 * opens ParentClassMsgActivity for that child. The notice is fetched into the open screen's list,
 * and its sign button leads to SignConfirmActivity. The check ends when the cached copy of the
 * notice is marked confirmed.
 */
package com.midero.homeschool.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.Predicate;

/** A parent whose child is in a class gets the class's notice (as the polling service fetches it), sees it and confirms it for the child. */
@RunWith(RobolectricTestRunner.class)
public class ParentClassMsgActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void parentSeesChildsClassNoticeAndConfirmsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The role 75 account owns the class and the notice; signing in with the second phone
        // later switches the acting account for the calls that follow.
        H2TestSupport.signIn("13800001301", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级");
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "明天交作业", 1);

        H2TestSupport.signIn("13800001302", 25);
        String childId = H2TestSupport.joinWithChild(clazz.classId, "小明");
        Object[] got = new Object[1];
        // Only a callback of type 22 stores its data; any other type leaves got[0] as it was, so
        // the wait ends on that callback alone.
        new ClassBusiness(context).getParentClassList((type, data) -> got[0] = type == 22 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        // The child row can be read here because the wait above let the class list fetch finish.
        Child child = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class).findChildWithClassId(clazz.classId).get(0);
        ParentClassMsgActivity screen = Robolectric.buildActivity(ParentClassMsgActivity.class,
                new Intent(context, ParentClassMsgActivity.class).putExtra("child_info", child)).setup().windowFocusChanged(true).get();
        // Frames only when asked: the list's smooth scroll to its footer would otherwise reschedule itself without end.
        ShadowChoreographer.setPaused(true);
        ListView list = screen.findViewById(R.id.class_message_list);
        // Fetching from offset 0 with the child's id feeds the open screen, the way the polling
        // service would.
        new ClassMessageBusiness(context).getLatestMessages(clazz.classId, childId, 0);
        Predicate<Object> notice = o -> o instanceof ClassMsg && "明天交作业".equals(((ClassMsg) o).content);
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, notice) >= 0));
        H2TestSupport.assertTappable(screen, R.id.layout_comment_message, "评论");

        int at = H2TestSupport.position(list, notice);
        // A fresh view of the notice's row is built from the adapter, since the list is not laid
        // out.
        list.getAdapter().getView(at, null, list).findViewById(R.id.btn_sign).performClick();
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(SignConfirmActivity.class.getName(), next.getComponent().getClassName());
        SignConfirmActivity confirm = Robolectric.buildActivity(SignConfirmActivity.class, next).setup().get();
        // no confirming with an empty feedback box
        assertFalse(confirm.findViewById(R.id.tv_menu).isEnabled());
        ((EditText) confirm.findViewById(R.id.et_feedback_content)).setText("已收到");
        // With feedback text entered, the send button is enabled and confirms the notice for the
        // child.
        confirm.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(() -> {
            // The class's first 20 cached messages are searched until the sent notice shows
            // confirmStatus 1.
            for (ClassMsg cached : DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class).getClassMessages(0, 20, clazz.classId)) {
                if (sent.messageId.equals(cached.messageId) && cached.confirmStatus == 1) {
                    return true;
                }
            }
            return false;
        }));
    }
}
