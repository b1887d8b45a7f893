/*
 * Drives the feedback detail screen as a teacher. A parent and a teacher sign up, the child joins
 * the teacher's class, the teacher posts a message with confirm_status 1, and the parent answers
 * it, which creates a feedback record. The screen is then built with Robolectric from an intent
 * carrying the class, post and feedback ids. A comment is typed and sent through the UI, and the
 * confirm_messages request must then return it.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailActivityTest {

    @Test
    public void teacherCommentsOnAParentsFeedback() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900001021", "彭爸爸", User.ROLE_TYPE_PARENT);
        String child = J5ClassTestSupport.createChild(parent, "彭小兵");
        User teacher = J5ClassTestSupport.signUp("13900001022", "彭老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "十三小", "三年级1班").get("oid").getAsString();
        J5ClassTestSupport.join(parent, child, teacher, cls);
        // The post's oid is read from the first entry of the returned messages array. The parent's
        // PUT below answers that post, and the oid of the answer becomes the feedback id.
        String post = call(teacher, "POST", "clazz_messages/" + cls, "message=" + enc("{\"content\":\"背古诗\",\"confirm_status\":1}"))
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("oid").getAsString();
        String feedback = call(parent, "PUT", "clazz_messages/" + cls, "message_id=" + post + "&student_id=" + child
                + "&confirm_message=" + enc("背完了")).get("oid").getAsString();

        // as the feedback list opens it for the teacher
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, new Intent()
                .putExtra("from", FeedbackDetailActivity.LAUNCH_FROM_FEEDBACK).putExtra("class_id", cls).putExtra("student_id", "")
                .putExtra("post", post).putExtra("feedback_info", feedback)).setup().get();
        RecyclerView list = detail.findViewById(R.id.detail_list_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // The list is measured and laid out at exactly 900 by 3000 pixels because a RecyclerView
        // attaches no child views before layout. Without this, getChildAt(0) below would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        // Tapping the first row's comment area comes before the input box is filled and sent.
        click(list.getChildAt(0).findViewById(R.id.comment_layout));
        ((EditText) detail.findViewById(R.id.et_input_content)).setText("背得很熟");
        click(detail.findViewById(R.id.layout_send));
        // The comment counts as saved only once the server's record for this feedback contains the
        // typed text.
        assertTrue(waitFor(() -> call(teacher, "GET", "confirm_messages", "confirm_message_id=" + feedback)
                .toString().contains("背得很熟")));
    }
}
