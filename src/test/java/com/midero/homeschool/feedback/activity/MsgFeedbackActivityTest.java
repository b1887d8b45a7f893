/*
 * A teacher signs in on the rule's server, creates a class and publishes a homework notice, then
 * opens the feedback activity with that message's ids; the activity must load the message's report
 * page in a web view. Two in-page links are then passed straight to the web view's client. The
 * first moves the pager to its second page, where the feedback-detail and remind controls must be
 * tappable. The second starts the homework detail screen, which must list the practice item given
 * to homework() when publishing.
 */
package com.midero.homeschool.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's report of a homework notice: the report page, its links to the feedback tab and to the homework. */
@RunWith(RobolectricTestRunner.class)
public class MsgFeedbackActivityTest {
    /**
     * JUnit creates the test instance afresh for each test method, so this server rule starts anew
     * for every test.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void reportLinksOpenTheFeedbackAndTheHomework() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User teacher = H2TestSupport.signIn("13800002101", 75);
        ClassInfo clazz = H2TestSupport.createClass("五年三班");
        ClassMsg sent = H2TestSupport.publish(clazz.classId, "本周练习", 1, H2TestSupport.homework("5002121"));
        // The first attachment is cast to HomeworkAttachment; its homeworkId goes into the
        // homework link below.
        String homeworkId = ((HomeworkAttachment) sent.attachments.get(0)).homeworkId;

        // is_need_feedback is set to 1 alongside the teacher's user id, the message id and the
        // class id, all in one Intent built before setup.
        MsgFeedbackActivity screen = Robolectric.buildActivity(MsgFeedbackActivity.class, new Intent(context, MsgFeedbackActivity.class)
                .putExtra("is_need_feedback", 1).putExtra("user_id", teacher.userId).putExtra("message_id", sent.messageId)
                .putExtra("classId", clazz.classId)).setup().get();
        // The report web view may appear only after setup, so it is waited for before it is read.
        assertTrue(H2TestSupport.waitFor(() -> screen.findViewById(R.id.feedback_report_web) != null));
        WebView report = screen.findViewById(R.id.feedback_report_web);
        // Only the path suffix is compared, so any host and scheme in front of it pass.
        assertTrue(shadowOf(report).getLastLoadedUrl().endsWith("/web/message/" + sent.messageId + "/report"));
        WebViewClient links = shadowOf(report).getWebViewClient();
        // Calling shouldOverrideUrlLoading directly acts as a tap on a link in the page, without
        // any HTML being loaded.
        links.shouldOverrideUrlLoading(report, "yqj:ConfirmMessage_");
        // Item 1 is the pager's second page.
        assertEquals(1, screen.getPageView().getCurrentItem());
        H2TestSupport.assertTappable(screen, R.id.layout_feedback_detail, "反馈详情");
        H2TestSupport.assertTappable(screen, R.id.layout_remind, "提醒");

        // The link is built as prefix, homework id, underscore and subject; for a homework id X it
        // reads "yqj:Homework_X_数学".
        links.shouldOverrideUrlLoading(report, "yqj:Homework_" + homeworkId + "_数学");
        Intent next = H2TestSupport.nextStarted(screen);
        assertEquals(HomeworkDetailActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the detail screen is built here from
        // that intent.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, next).setup().get();
        ListView list = detail.findViewById(R.id.homework_listview);
        // Items are matched by type and by the same id that was published, and the test waits
        // because the list fills asynchronously.
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, o -> o instanceof PracticeBean && "5002121".equals(((PracticeBean) o).getId())) >= 0));
    }
}
