/*
 * A teacher signs in, creates a class and publishes a homework with three items. A parent then
 * joins with a child and loads the child list so the child is stored locally. From the parent's
 * message screen, openHomework taps the homework attachment and builds the detail screen, where
 * the parent sees the book, planned time, page and answer and marks one topic. The teacher then
 * signs in again and opens the same homework from the teacher's message screen, where that topic
 * must show a count of 1. Each later step reads data the earlier steps wrote.
 */
package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.message.activity.ParentClassMsgActivity;
import com.midero.homeschool.message.activity.TeacherClassMsgActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.Predicate;

/** A published homework opened from the class's message list: the parent sees its book, pages and topics and marks one; the teacher sees the mark. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivityTest {
    /**
     * JUnit creates this rule anew for each test method.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void parentMarksATopicTheTeacherSeesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        H2TestSupport.signIn("13800002301", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年级");
        // Three ids are published; 5002111 is the topic marked later.
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "今天的作业", 1, H2TestSupport.homework("5002111", "5002112", "5002121"));

        H2TestSupport.signIn("13800002302", 2); // the parent's role as H2's sign-in and main screen give it
        String childId = H2TestSupport.joinWithChild(clazz.classId, "小明");
        // A one-element array lets the lambda store its result in a final local.
        Object[] got = new Object[1];
        // The callback keeps data only when type is 22 and otherwise keeps the old value, so other
        // callback types leave got[0] null and the wait continues.
        new ClassBusiness(context).getChildList((type, data) -> got[0] = type == 22 ? data : got[0]); // as H2's home lists his children
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // The child is read from the local database by class id once the child list has arrived.
        Child child = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class).findChildWithClassId(clazz.classId).get(0);
        ActivityController<ParentClassMsgActivity> messages = Robolectric.buildActivity(ParentClassMsgActivity.class,
                new Intent(context, ParentClassMsgActivity.class).putExtra("child_info", child)).setup().windowFocusChanged(true);
        // Frames only when asked: the list's smooth scroll to its footer would otherwise reschedule itself without end.
        ShadowChoreographer.setPaused(true);
        // The latest messages for the class and child are requested from 0 so the published notice
        // reaches the list.
        new ClassMessageBusiness(context).getLatestMessages(clazz.classId, childId, 0);
        ActivityController<HomeworkDetailActivity> parent = openHomework(messages, sent.messageId);
        HomeworkDetailActivity detail = parent.get();
        // For the parent, the title carries the child's name.
        assertEquals("小明的作业", ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());
        H2TestSupport.assertTappable(detail, R.id.layout_back, "返回");
        Predicate<Object> topic = o -> o instanceof PracticeBean && "5002111".equals(((PracticeBean) o).getId());
        // The list view may be null until the detail page is laid out, so the null check keeps
        // waitFor polling.
        assertTrue(H2TestSupport.waitFor(() -> detail.findViewById(R.id.homework_listview) != null
                && H2TestSupport.position(detail.findViewById(R.id.homework_listview), topic) >= 0));
        ListView list = detail.findViewById(R.id.homework_listview);
        H2TestSupport.assertTappable(detail, R.id.iv_hw_sign, ""); // the sign button shows its picture
        // Row 0 carries the book name and the planned finish time.
        assertEquals("数学 三年级 上册", text(list, 0, R.id.homework_book_name));
        assertEquals("30", text(list, 0, R.id.homework_plan_finish_time));
        // The page row is found by its title, and then its page-number field is read.
        assertEquals("第3页", text(list, H2TestSupport.position(list, o -> o instanceof PracticeBean && "第1课".equals(((PracticeBean) o).getTitle())),
                R.id.homework_second_level_subject_page_num));
        int at = H2TestSupport.position(list, topic);
        assertEquals("答案1", text(list, at, R.id.homework_answer_practice_content));

        // layOutRow lays out a freshly built row so that assertShows can check the answer is
        // really visible.
        H2TestSupport.assertShows(H2TestSupport.layOutRow(list.getAdapter().getView(at, null, list)), "答案1");
        // The freshly built row is passed as the clicked view, and the position is also used as
        // the id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // The tap on the topic must show the input view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.homework_input_view).getVisibility());
        detail.findViewById(R.id.homework_mark_view).performClick();
        // After the mark button is tapped, the mark text must become the not-understood string;
        // the test waits because it may change later.
        assertTrue(H2TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.homework_unknow_mark_text)).getText().toString()
                .equals(detail.getString(R.string.homework_children_sign_unknow))));

        // The parent's detail screen is torn down before the account switches.
        parent.pause().stop().destroy();
        H2TestSupport.signIn("13800002301", 1); // H2's teacher
        // get(0) takes the first teacher class stored by the DAO.
        ClassItem item = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class).findTeacherClazzs().get(0);
        ActivityController<TeacherClassMsgActivity> sentList = Robolectric.buildActivity(TeacherClassMsgActivity.class,
                new Intent(context, TeacherClassMsgActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().windowFocusChanged(true);
        // Frames are paused again because openHomework resumed them for the parent's screen.
        ShadowChoreographer.setPaused(true);
        HomeworkDetailActivity teacher = openHomework(sentList, sent.messageId).get();
        // For the teacher, the title is the book name instead of the child's name.
        assertEquals("数学 三年级 上册", ((TextView) teacher.findViewById(R.id.tv_title_name)).getText().toString());
        assertTrue(H2TestSupport.waitFor(() -> teacher.findViewById(R.id.homework_listview) != null
                && H2TestSupport.position(teacher.findViewById(R.id.homework_listview), topic) >= 0));
        ListView topics = teacher.findViewById(R.id.homework_listview);
        assertNull(teacher.findViewById(R.id.iv_hw_sign)); // only a parent signs
        // The topic row's count reads 1 after the parent's single mark.
        assertEquals("1", text(topics, H2TestSupport.position(topics, topic), R.id.homework_unknow_num));
        View row = H2TestSupport.layOutRow(topics.getAdapter().getView(H2TestSupport.position(topics, topic), null, topics));
        // The count must also show in a laid-out row, not only be set as text.
        H2TestSupport.assertShows(row.findViewById(R.id.homework_unkonw_view), "1");
    }

    /** Taps the homework attached to the message in the screen's list, as a user does, and opens the detail screen that starts. */
    private static ActivityController<HomeworkDetailActivity> openHomework(ActivityController<? extends Activity> controller, String messageId) throws Exception {
        Activity screen = controller.get();
        // Both the parent and the teacher message screens hold their messages in
        // class_message_list.
        ListView list = screen.findViewById(R.id.class_message_list);
        Predicate<Object> message = o -> o instanceof ClassMsg && messageId.equals(((ClassMsg) o).messageId);
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, message) >= 0));
        // getView builds a fresh row for the message's position, and the tap is made on that row.
        View row = list.getAdapter().getView(H2TestSupport.position(list, message), null, list);
        ((ViewGroup) row.findViewById(R.id.list_hw_attachment)).getChildAt(0).performClick();
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(HomeworkDetailActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy(); // left behind; its list's endless smooth scroll ends with it
        ShadowChoreographer.setPaused(false); // the pager lays out its page
        // The controller is returned after setup so that the caller can either get the activity or
        // tear it down later.
        return Robolectric.buildActivity(HomeworkDetailActivity.class, next).setup();
    }

    private static String text(ListView list, int position, int id) {
        // Each call builds a new row view for the position and reads the TextView with the given
        // id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
