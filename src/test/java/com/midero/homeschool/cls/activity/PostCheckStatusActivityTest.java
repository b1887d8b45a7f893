package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.OperationFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostCheckStatusActivityTest {

    private static View visible(PostCheckStatusActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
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
        assertTrue(waitFor(() -> visible(status, R.id.sms_remind_view) != null));
        click(visible(status, R.id.sms_remind_view));
        assertTrue(waitFor(() -> {
            for (Fragment f : status.getSupportFragmentManager().getFragments()) {
                if (f instanceof OperationFragmentDialog) {
                    click(((OperationFragmentDialog) f).findView(R.id.send_remind_btn_view));
                    return true;
                }
            }
            return false;
        }));
        String path = "clazz_messages/" + cls + "/" + post.oid + "/remind";
        assertTrue(waitFor(() -> call(teacher, "GET", path, "type=0").get("remind_number").getAsInt() == 1));
        assertEquals(1, call(teacher, "GET", path, "type=0").get("result").getAsInt());
    }
}
