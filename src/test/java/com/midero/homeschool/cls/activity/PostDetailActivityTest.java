/*
 * Tests the post detail screen reached from the class tab of MainActivity. The first test opens
 * the post from the intent the card click started and sends two comments through the input box. It
 * checks the server's comments, the item count growing to 3, and the comment counter showing 2.
 * The second test types a comment, leaves and returns through the lifecycle, clears the box and
 * destroys the screen, then checks that a fresh screen built from the same intent starts with an
 * empty box.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.ui.activity.SettingActivityTest;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Test
    public void teacherCommentsOnAPostOfTheClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000951", "钱老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "六小", "四年级1班");
        String postId = call(teacher, "POST", "clazz_messages/" + clazz.get("oid").getAsString(),
                "message=" + enc("{\"content\":\"明天带尺子\"}")).getAsJsonArray("messages").get(0).getAsJsonObject()
                .get("oid").getAsString();

        // a tap on the post's card in the class tab opens it
        MainActivity main = J5ClassTestSupport.openClassTab("四年级1班").get();
        RecyclerView posts = J5ClassTestSupport.classPosts(main, 1);
        click(posts.getChildAt(0));
        // Robolectric records started activities instead of launching them, so the intent
        // MainActivity tried to start is taken from its shadow and used to build the detail
        // screen.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.content_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        layOut(list);
        // Tapping the first row's comment digest area comes before the box is filled, which is the
        // way a user reaches it.
        click(list.getChildAt(0).findViewById(R.id.comment_digest_layout));
        ((EditText) detail.findViewById(R.id.et_input_content)).setText("收到");
        assertEquals("发送", ((TextView) detail.findViewById(R.id.layout_send)).getText().toString());
        assertNull(detail.findViewById(R.id.input_panel)); // the comment box holds no other generation's views
        click(detail.findViewById(R.id.layout_send));
        assertTrue(waitFor(() -> call(teacher, "GET", "comments", "message_id=" + postId).toString().contains("收到")));
        // The item count rises by one per comment: 2 after the first and 3 after the second.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        // a second comment: the open post shows both, and counts them
        layOut(list);
        // The list was laid out again just before this, because rows were added since the last
        // layout and the first child must be current.
        click(list.getChildAt(0).findViewById(R.id.comment_digest_layout));
        ((EditText) detail.findViewById(R.id.et_input_content)).setText("好的");
        click(detail.findViewById(R.id.layout_send));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        // Laid out again so the first row is rebound with the new count before its text is read.
        layOut(list);
        // The count reads 2, one for each comment sent.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.comment_count_view)).getText().toString());
        String shown = SettingActivityTest.words(list);
        // The shown text is also the failure message, so a failed check prints what the list held.
        assertTrue(shown, shown.contains("收到") && shown.contains("好的"));
    }

    @Test
    public void aCommentClearedFromTheBoxDoesNotComeBack() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000952", "孔老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "六小", "四年级2班");
        call(teacher, "POST", "clazz_messages/" + clazz.get("oid").getAsString(), "message=" + enc("{\"content\":\"周一升旗\"}"));
        MainActivity main = J5ClassTestSupport.openClassTab("四年级2班").get();
        click(J5ClassTestSupport.classPosts(main, 1).getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<PostDetailActivity> detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup();
        EditText box = detail.get().findViewById(R.id.et_input_content);
        box.setText("收到");
        // the user leaves with the comment typed, comes back, clears it and leaves again
        detail.pause().stop().restart().resume();
        // The box is cleared only after the restart. This checks that the later empty text wins
        // over the draft present when the screen first stopped.
        box.setText("");
        detail.pause().stop().destroy();
        // A new activity built from the same intent stands for reopening the post, and its box
        // must be empty.
        PostDetailActivity again = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        assertEquals("", ((EditText) again.findViewById(R.id.et_input_content)).getText().toString());
    }

    /**
     * Measures and lays the list out at exactly 900 by 3000 pixels, since a RecyclerView has no
     * child views before layout and getChildAt(0) would return null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
    }
}
