/*
 * Tests the screen where a teacher sees who has and has not read a post. Each test joins a
 * parent's child to a new class, posts a message, and builds PostCheckStatusActivity from an
 * intent with the post bean and the class id. The screen's views sit inside fragments, so the
 * helpers search the fragment manager for a visible view by id or for an OperationFragmentDialog.
 * The tests cover sending an SMS reminder, keeping the remind button across recreation, dropping
 * an open dialog on recreation, and listing a child as a reader once the parent has opened the
 * post.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.OperationFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PostCheckStatusActivityTest {

    /**
     * Returns the first view with the given id that is VISIBLE inside any fragment's view, in
     * fragment-manager order. Fragments with no view yet are skipped, as is a match that is not
     * visible, and null means none was found. Only the view's own visibility flag is checked, not
     * that of its parents.
     */
    private static View visible(PostCheckStatusActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /** the open dialog of the screen, or null */
    private static OperationFragmentDialog dialog(PostCheckStatusActivity activity) {
        // Matches by type alone, so a dialog fragment still attached counts whether or not it is
        // showing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OperationFragmentDialog) {
                return (OperationFragmentDialog) f;
            }
        }
        return null;
    }

    /** the status screen of a teacher's new post, in a class of one parent who has not read it */
    private static ActivityController<PostCheckStatusActivity> openUnreadPost(String parentPhone, String teacherPhone,
            String surname, String className, String content) throws Exception {
        // Both names are built from the given surname, the school is fixed, and the class name
        // comes from the caller.
        User parent = J5ClassTestSupport.signUp(parentPhone, surname + "爸爸", User.ROLE_TYPE_PARENT);
        User teacher = J5ClassTestSupport.signUp(teacherPhone, surname + "老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "九小", className).get("oid").getAsString();
        J5ClassTestSupport.join(parent, J5ClassTestSupport.createChild(parent, surname + "小明"), teacher, cls);
        // The message JSON has only content and no confirm_status, and nothing in this helper
        // opens the post as the parent, so the parent starts as an unread reader.
        Post post = Post.arrayPostFromData(call(teacher, "POST", "clazz_messages/" + cls,
                "message=" + enc("{\"content\":\"" + content + "\"}")).toString()).get(0);
        // Returns the controller after setup rather than the activity, so callers can recreate the
        // screen.
        return Robolectric.buildActivity(PostCheckStatusActivity.class, new Intent()
                .putExtra("post", post).putExtra("class_id", cls)).setup();
    }

    @Test
    public void teacherRemindsTheParentsWhoHaveNotRead() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900000991", "周爸爸", User.ROLE_TYPE_PARENT);
        User teacher = J5ClassTestSupport.signUp("13900000992", "吴老师", User.ROLE_TYPE_TEACHER);
        String cls = J5ClassTestSupport.createClass(teacher, "九小", "二年级1班").get("oid").getAsString();
        J5ClassTestSupport.join(parent, J5ClassTestSupport.createChild(parent, "周小明"), teacher, cls);
        Post post = Post.arrayPostFromData(call(teacher, "POST", "clazz_messages/" + cls,
                "message=" + enc("{\"content\":\"交班费\"}")).toString()).get(0);

        PostCheckStatusActivity status = Robolectric.buildActivity(PostCheckStatusActivity.class, new Intent()
                .putExtra("post", post).putExtra("class_id", cls)).setup().get();
        // The remind view is looked up through waitFor because it may not be visible right after
        // setup.
        assertTrue(waitFor(() -> visible(status, R.id.sms_remind_view) != null));
        click(visible(status, R.id.sms_remind_view));
        // A one-slot array lets the lambda below pass the hint text out, since a lambda can
        // capture only effectively final locals.
        String[] hint = new String[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : status.getSupportFragmentManager().getFragments()) {
                if (f instanceof OperationFragmentDialog) {
                    // The hint is read before the send button is clicked, so it shows the count
                    // from before this reminder.
                    hint[0] = ((TextView) ((OperationFragmentDialog) f).findView(R.id.hint_info_view)).getText().toString();
                    click(((OperationFragmentDialog) f).findView(R.id.send_remind_btn_view));
                    return true;
                }
            }
            return false;
        }));
        assertEquals("还可提醒未查看的人3次", hint[0]); // the reminders left, of the stand-in's 3
        String path = "clazz_messages/" + cls + "/" + post.oid + "/remind";
        // The remind endpoint with type=0 must report one reminder sent. waitFor allows for the
        // delay before the click's request takes effect, and the result field is then read in a
        // second call.
        assertTrue(waitFor(() -> call(teacher, "GET", path, "type=0").get("remind_number").getAsInt() == 1));
        assertEquals(1, call(teacher, "GET", path, "type=0").get("result").getAsInt());
    }

    @Test
    public void theRemindButtonIsStillOfferedAfterTheScreenIsRecreated() throws Exception {
        // visible is always given status.get(), because recreation replaces the activity and its
        // fragments and the old instance would be stale.
        ActivityController<PostCheckStatusActivity> status = openUnreadPost("13900000983", "13900000984", "郑", "二年级3班", "交作业");
        assertTrue(waitFor(() -> visible(status.get(), R.id.sms_remind_view) != null));
        status.recreate(); // the screen turned
        assertTrue(waitFor(() -> visible(status.get(), R.id.sms_remind_view) != null));
    }

    @Test
    public void theRemindDialogOpenWhenTheScreenTurnsGoesAway() throws Exception {
        ActivityController<PostCheckStatusActivity> status = openUnreadPost("13900000987", "13900000988", "冯", "二年级4班", "交照片");
        assertTrue(waitFor(() -> visible(status.get(), R.id.sms_remind_view) != null));
        click(visible(status.get(), R.id.sms_remind_view));
        // The dialog must exist before recreation, or the check that follows it would prove
        // nothing.
        assertTrue(waitFor(() -> dialog(status.get()) != null));
        status.recreate(); // the screen turned: Android makes the dialog anew, without its layout
        // After recreation the remind view must be back and the new fragment manager must hold no
        // OperationFragmentDialog.
        assertTrue(waitFor(() -> visible(status.get(), R.id.sms_remind_view) != null && dialog(status.get()) == null));
    }

    @Test
    public void aParentOpensThePostAndTheTeacherSeesHisChildAmongTheReaders() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000993", "许老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "九小", "二年级2班");
        String cls = clazz.get("oid").getAsString();
        User parent = J5ClassTestSupport.signUp("13900000994", "陈爸爸", User.ROLE_TYPE_PARENT);
        String child = J5ClassTestSupport.createChild(parent, "陈小明");
        J5ClassTestSupport.join(parent, child, teacher, cls);
        Post post = Post.arrayPostFromData(call(teacher, "POST", "clazz_messages/" + cls,
                "message=" + enc("{\"content\":\"周三体检\"}")).toString()).get(0);

        // the parent opens the post from his child's class list
        PostDetailActivity read = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("post", post.oid)
                .putExtra("student_id", child).putExtra("class_info",
                        ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        // The parent's screen is built with the post id, the child id and the class bean. The test
        // treats its filled content list as the moment the parent has opened the post.
        RecyclerView shown = read.findViewById(R.id.content_list);
        assertTrue(waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0));

        // The status screen must be opened as the teacher, so logIn comes before it is built.
        J5ClassTestSupport.logIn(teacher);
        PostCheckStatusActivity status = Robolectric.buildActivity(PostCheckStatusActivity.class, new Intent()
                .putExtra("post", post).putExtra("class_id", cls)).setup().get();
        // Holds the readers list found inside the lambda so it can be used after waitFor returns.
        RecyclerView[] readers = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            // Only the first fragment's page is searched for the readers list. A missing fragment,
            // view or adapter just keeps the wait going.
            View page = status.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : status.getSupportFragmentManager().getFragments().get(0).getView();
            readers[0] = page == null ? null : page.findViewById(R.id.list_view);
            return readers[0] != null && readers[0].getAdapter() != null && readers[0].getAdapter().getItemCount() == 1;
        }));
        // Exact measure and layout so the single reader row exists for getChildAt(0).
        readers[0].measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        readers[0].layout(0, 0, 900, 3000);
        // The row's left name must be the child's name.
        assertEquals("陈小明", ((TextView) readers[0].getChildAt(0).findViewById(R.id.item_name_left)).getText().toString());
    }
}
