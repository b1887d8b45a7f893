/*
 * A Robolectric test of a homework topic's parse page. A teacher creates a class and a parent
 * joins it with a child. The teacher publishes homework holding one topic, and the parent marks
 * that topic as not understood. Back as the teacher, the test opens the homework detail and taps
 * the topic's row. Then it opens the parse screen from the started intent and checks its page,
 * count, names and buttons. Signing in again between steps switches which account the later server
 * calls act for.
 */
package com.midero.homeschool.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/** The teacher opens a topic of the homework: its parse page and who in the class can't do it. */
@RunWith(RobolectricTestRunner.class)
public class TopicParseActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherSeesTopicParseAndStatistics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each sign-in switches the acting account: teacher to create the class, parent to join
        // with the child, then teacher again to publish.
        H2TestSupport.signIn("13800001901", 75);
        ClassInfo clazz = H2TestSupport.createClass("六年级");
        H2TestSupport.signIn("13800001902", 25);
        String childId = H2TestSupport.joinWithChild(clazz.classId, "小丽");
        H2TestSupport.signIn("13800001901", 75);
        // Publishes a message with one homework holding the topic "5002111"; the homework id is
        // read back from its first attachment.
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "周末练习", 1, H2TestSupport.homework("5002111"));
        String homeworkId = ((HomeworkAttachment) sent.attachments.get(0)).homeworkId;
        H2TestSupport.signIn("13800001902", 25);
        Object[] got = new Object[1];
        // The parent marks the topic for the child; got is set only when the callback type is 405,
        // so other callbacks leave the wait going.
        new HomeworkBusiness(context).markUnknow(homeworkId, "5002111", clazz.classId, "小丽", childId, (type, data) -> got[0] = type == 405 ? type : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800001901", 75);
        // The detail screen gets the homework, class and message ids as extras, viewed again as
        // the teacher.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, new Intent(context, HomeworkDetailActivity.class)
                .putExtra("homeworkId", homeworkId).putExtra("classId", clazz.classId).putExtra("message_id", sent.messageId)).setup().get();
        ListView list = detail.findViewById(R.id.homework_listview);
        Predicate<Object> topic = o -> o instanceof PracticeBean && "5002111".equals(((PracticeBean) o).getId());
        // The detail list fills asynchronously, so the test waits until a PracticeBean with the
        // topic's id appears before clicking it.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, topic) >= 0));
        int at = H2TestSupport.position(list, topic);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Intent next = H2TestSupport.nextStarted(detail);
        assertEquals(TopicParseActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window, which the web view and the statistics views need before
        // their contents can be checked.
        TopicParseActivity parse = Robolectric.buildActivity(TopicParseActivity.class, next).setup().visible().get();
        // The loaded URL must carry the topic's path, with a query after it.
        assertTrue(shadowOf((WebView) parse.findViewById(R.id.webview_parse_detail)).getLastLoadedUrl().contains("/web/topic/5002111?"));
        // The statistics load after the page, so this polls both for the view and for the count
        // naming the one child who marked the topic.
        assertTrue(H2TestSupport.waitFor(() -> parse.findViewById(R.id.tv_erro_student_count) != null
                && "本班1人不会".equals(((TextView) parse.findViewById(R.id.tv_erro_student_count)).getText().toString())));
        assertEquals("小丽", ((TextView) parse.findViewById(R.id.tv_erro_student_names)).getText().toString());
        // Both statistics buttons must show their text and be tappable.
        H2TestSupport.assertTappable(parse, R.id.layout_topic_statistics, "题目统计");
        H2TestSupport.assertTappable(parse, R.id.tv_commit_feedback, "题目统计反馈");
    }
}
