/*
 * A parent's comment on a teacher's class post must travel through the push server to the
 * teacher's open main screen and end up as the one row of the comment notice list. Both accounts,
 * the class and the post are made by direct server calls through J5ClassTestSupport, and only then
 * are the push service bound and the main screen built. The comment is posted after the teacher's
 * push connection is online, so its notice can arrive on the running screen. The notice list is
 * opened from the intent that tapping the digest started.
 */
package com.midero.homeschool.message.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentMessageListActivityTest {

    @Test
    public void aParentsCommentOnAPostReachesTheTeachersCommentNotices() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900000996", "魏爸爸", User.ROLE_TYPE_PARENT);
        User teacher = J5ClassTestSupport.signUp("13900000995", "魏老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "十二小", "三年级6班").get("oid").getAsString();
        // The post's id is the oid of the first entry in the reply's messages array.
        String postId = call(teacher, "POST", "clazz_messages/" + classId, "message=" + enc("{\"content\":\"明天交作业本\"}"))
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("oid").getAsString();
        J5ClassTestSupport.bindPushService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(2).select();
        assertTrue(waitFor(() -> J5PushServer.isOnline(teacher.userId)));

        call(parent, "POST", "comments", "message_id=" + postId + "&content=" + enc("收到，谢谢老师"));
        TextView digest = main.findViewById(R.id.comment_noti_digest_view);
        // The digest view is polled until the pushed comment's text reaches it.
        assertTrue(waitFor(() -> digest.getText().toString().contains("收到，谢谢老师")));
        J5ClassTestSupport.click(main.findViewById(R.id.to_noti_comment));
        CommentMessageListActivity notices = Robolectric.buildActivity(CommentMessageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.noti_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The list is never laid out, so its first row is created and bound straight through the
        // adapter to read its views.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(((TextView) row.itemView.findViewById(R.id.title)).getText().toString().contains("魏爸爸 ： 收到，谢谢老师"));
        // The row's content shows the commented post, not the comment itself.
        assertEquals("明天交作业本", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
    }
}
