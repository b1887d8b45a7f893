/*
 * Tests forwarding a post from one class to another. A teacher creates two classes, posts in the
 * first, picks the forward item from the post's menu on the class tab, and confirms the one class
 * the forward screen lists. The post's content must then appear in the second class's messages on
 * the server.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostTranspondActivityTest {

    @Test
    public void teacherForwardsAPostToHerOtherClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000981", "孙老师", User.ROLE_TYPE_TEACHER);
        String from = J5ClassTestSupport.createClass(teacher, "八小", "一年级1班").get("oid").getAsString();
        String to = J5ClassTestSupport.createClass(teacher, "八小", "一年级2班").get("oid").getAsString();
        // Both class ids are placed on the user's tClazzs before logIn, so the logged-in teacher
        // holds both classes.
        teacher.tClazzs = new ArrayList<>(Arrays.asList(from, to));
        J5ClassTestSupport.logIn(teacher);
        call(teacher, "POST", "clazz_messages/" + from, "message=" + enc("{\"content\":\"下周一升旗\"}"));

        // a post the whole class sees offers 转发 in its menu on the class tab
        MainActivity main = J5ClassTestSupport.openClassTab("一年级1班").get();
        // The menu item is matched by its label string from resources.
        J5ClassTestSupport.choosePostMenuItem(main, J5ClassTestSupport.classPosts(main, 1), 0, main.getString(R.string.transpond_post_label_str));
        PostTranspondActivity forward = Robolectric.buildActivity(PostTranspondActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = forward.findViewById(R.id.class_list);
        // The forward list must hold one class. With two classes set up, that row is the second
        // one, which the check at the end reads.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        // Selecting the row and then the OK button sends the forward.
        click(list.getChildAt(0));
        click(forward.findViewById(R.id.define_btn_ok));
        assertTrue(waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + to)
                .toString().contains("下周一升旗")));
    }
}
