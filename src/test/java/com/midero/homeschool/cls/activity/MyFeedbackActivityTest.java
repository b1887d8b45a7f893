/*
 * Checks the parent's own feedback screen. After the parent answers a teacher's post that asks for
 * confirmation, MyFeedbackActivity, opened with no extras, must list exactly that one answer. The
 * answer's text must appear in the first row's title, and the empty-state layout must be hidden.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.AdmireListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {

    @Test
    public void parentSeesTheFeedbackHeGave() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900001011", "陶老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "十二小", "二年级2班").get("oid").getAsString();
        User parent = J5ClassTestSupport.signUp("13900001012", "陶妈妈", User.ROLE_TYPE_PARENT);
        String child = J5ClassTestSupport.createChild(parent, "陶小乐");
        J5ClassTestSupport.join(parent, child, teacher, cls);
        String post = call(teacher, "POST", "clazz_messages/" + cls, "message=" + enc("{\"content\":\"读课文\",\"confirm_status\":1}"))
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("oid").getAsString();
        call(parent, "PUT", "clazz_messages/" + cls, "message_id=" + post + "&student_id=" + child + "&confirm_message=" + enc("已读三遍"));

        // Built without an intent, so no extra tells the screen which post or class to show.
        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        AdmireListView list = mine.findViewById(R.id.list_view);
        // Exactly one item is expected because the parent answered a single post.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // Laid out at an exact 900 by 3000 so the list creates the row that the next check reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        assertEquals("已读三遍", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        // The check is for GONE, not INVISIBLE, so the empty-state view must take no space while
        // feedback is listed.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_empty).getVisibility());
    }
}
