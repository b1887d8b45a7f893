/*
 * Checks that a parent can answer, through the feedback form, a notice that asks for confirmation.
 * A teacher creates a class, and a parent signs up, creates a child and joins the class with it.
 * The teacher then posts a message with confirm_status 1, and the response is parsed back into a
 * Post. The feedback list activity is started with that post, the class info and the child. Once
 * its FeedbackSendFragment has a view, the test types a reply, submits it, and polls the teacher's
 * confirmation list for that message until the reply appears.
 */
package com.midero.homeschool.cls.fragment;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.activity.FeedbackListActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSendFragmentTest {

    @Test
    public void parentSignsANoticeForHisChild() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000991", "龚老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "十一小", "四年级1班");
        String cls = clazz.get("oid").getAsString();
        User parent = J5ClassTestSupport.signUp("13900000992", "邹爸爸", User.ROLE_TYPE_PARENT);
        // Only id and primitiveName are filled in; the child reaches the list activity as the
        // student_info extra.
        StudentInfo child = new StudentInfo();
        child.id = J5ClassTestSupport.createChild(parent, "邹小明");
        child.primitiveName = "邹小明";
        J5ClassTestSupport.join(parent, child.id, teacher, cls);
        // The message body is a JSON string, URL-encoded by enc, in the message form field; get(0)
        // takes the first post parsed from the response.
        Post post = Post.arrayPostFromData(call(teacher, "POST", "clazz_messages/" + cls,
                "message=" + enc("{\"content\":\"明天带伞，请签字\",\"confirm_status\":1}")).toString()).get(0);

        // the feedback list opens the parent's form for a post he has not answered
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, new Intent().putExtra("post", post)
                .putExtra("class_info", ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))
                .putExtra("student_info", child)).setup().get();
        android.support.v4.app.FragmentManager fragments = list.getSupportFragmentManager();
        // The fragment is found by its class name used as tag, and both the fragment and its view
        // must exist before the form can be filled.
        assertTrue(waitFor(() -> fragments.findFragmentByTag(FeedbackSendFragment.class.getName()) != null
                && fragments.findFragmentByTag(FeedbackSendFragment.class.getName()).getView() != null));
        View form = fragments.findFragmentByTag(FeedbackSendFragment.class.getName()).getView();
        ((EditText) form.findViewById(R.id.content_general_txt)).setText("已阅，邹爸爸");
        click(form.findViewById(R.id.define_btn_ok));
        // This is polled because the reply reaches the server asynchronously after the click.
        assertTrue(waitFor(() -> call(teacher, "GET", "confirm_messages/students", "message_id=" + post.oid)
                .toString().contains("已阅，邹爸爸")));
    }
}
