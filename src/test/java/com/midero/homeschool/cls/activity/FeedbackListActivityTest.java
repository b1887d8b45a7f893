/*
 * Checks the feedback list a teacher sees under a post that asks parents to confirm. After one
 * parent answers, FeedbackListActivity must hold exactly that one answer. A tap on the row's like
 * area must then raise like_count to 1 both on the server and in the adapter's item. The post and
 * the class reach the screen as beans parsed from the server's JSON, not as ids.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.adapter.FeedbackListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackListActivityTest {

    @Test
    public void teacherSeesAParentsFeedbackAndLikesIt() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900001001", "郑妈妈", User.ROLE_TYPE_PARENT);
        User teacher = J5ClassTestSupport.signUp("13900001002", "冯老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "十小", "三年级3班");
        String cls = clazz.get("oid").getAsString();
        String child = J5ClassTestSupport.createChild(parent, "郑小红");
        J5ClassTestSupport.join(parent, child, teacher, cls);
        // The POST response is parsed by Post.arrayPostFromData and only its first post is kept.
        // Its oid ties the parent's answer and the later checks to this post.
        Post post = Post.arrayPostFromData(call(teacher, "POST", "clazz_messages/" + cls,
                "message=" + enc("{\"content\":\"请回复是否参加\",\"confirm_status\":2}")).toString()).get(0);
        call(parent, "PUT", "clazz_messages/" + cls, "message_id=" + post.oid + "&student_id=" + child
                + "&confirm_message=" + enc("参加"));

        // The class JSON from createClass is wrapped in a clazzs array so that
        // ClassInfo.arrayClassInfoFromData can parse it into the bean the intent carries.
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, new Intent().putExtra("post", post)
                .putExtra("class_info", ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        AdmireListView feedback = ((CompatSwipeRefreshLayout) list.findViewById(R.id.compat_swipe_refresh_layout)).getAdmireListView();
        // Waits until the adapter exists and its item list holds exactly one entry whose
        // confirmMessage is the parent's answer. Each step checks for null because the adapter and
        // its list may not be set right after setup.
        assertTrue(waitFor(() -> feedback.getAdapter() != null && ((FeedbackListAdapter) feedback.getAdapter()).getItemList() != null
                && ((FeedbackListAdapter) feedback.getAdapter()).getItemList().size() == 1
                && "参加".equals(((FeedbackListAdapter) feedback.getAdapter()).getItemList().get(0).confirmMessage)));
        // Exact 900 by 3000 measure and layout, so that the list has child views and getChildAt(0)
        // finds the answer's row.
        feedback.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        feedback.layout(0, 0, 900, 3000);
        click(feedback.getChildAt(0).findViewById(R.id.like_layout));
        // The server is checked first, through the students' confirm_messages for this post, and
        // then the adapter's item. A like that updated only one of the two would fail.
        assertTrue(waitFor(() -> call(teacher, "GET", "confirm_messages/students", "message_id=" + post.oid)
                .toString().contains("\"like_count\":1")));
        assertTrue(waitFor(() -> ((FeedbackListAdapter) feedback.getAdapter()).getItemList().get(0).likeCount == 1));
    }
}
