/*
 * A teacher's like of a parent's feedback must reach the parent as the one row of the praise
 * notice list. The class, the child, the join, the post and the parent's feedback are all made by
 * server calls. The parent is then logged in on the device, the push service is bound and the main
 * screen is started. Once the parent is online the teacher likes the feedback. The list screen is
 * built only after MessageBiz returns a praise notice.
 */
package com.midero.homeschool.message.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PraiseLikeMessageListActivityTest {

    @Test
    public void theTeachersLikeOfAParentsFeedbackReachesTheParentsLikeNotices() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900000994", "韩妈妈", User.ROLE_TYPE_PARENT);
        User teacher = J5ClassTestSupport.signUp("13900000993", "韩老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "十三小", "三年级7班").get("oid").getAsString();
        String child = J5ClassTestSupport.createChild(parent, "韩小雨");
        J5ClassTestSupport.join(parent, child, teacher, classId);
        // The post carries confirm_status 2, and the parent's PUT answers it for the child; that
        // answer's oid is the feedback the teacher likes.
        String postId = call(teacher, "POST", "clazz_messages/" + classId, "message=" + enc("{\"content\":\"请回复是否参加\",\"confirm_status\":2}"))
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("oid").getAsString();
        String feedbackId = call(parent, "PUT", "clazz_messages/" + classId, "message_id=" + postId + "&student_id=" + child
                + "&confirm_message=" + enc("参加")).get("oid").getAsString();
        // Logging the parent in makes the main screen and the push service act for the parent, not
        // for the teacher who signed up last.
        J5ClassTestSupport.logIn(parent);
        J5ClassTestSupport.bindPushService();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> J5PushServer.isOnline(parent.userId)));

        call(teacher, "PUT", "confirm_messages/like", "message_id=" + postId + "&confirm_message_id=" + feedbackId + "&user_type=75");
        assertTrue(waitFor(() -> MessageBiz.getInstance().loadPraiseLikeMessage(RuntimeEnvironment.getApplication(), 0) != null));
        PraiseLikeMessageListActivity notices = Robolectric.buildActivity(PraiseLikeMessageListActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.noti_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The unlaid list's single row is created and bound through the adapter; its title names
        // the liker and its content is the liked feedback.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("韩老师赞了您的反馈", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("参加", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
    }
}
