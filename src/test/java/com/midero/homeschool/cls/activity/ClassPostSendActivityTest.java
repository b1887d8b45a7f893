package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.classesOf;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.adapter.PostListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.AdmireListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassPostSendActivityTest {

    private static AdmireListView find(android.view.View v) {
        if (v instanceof AdmireListView) {
            return (AdmireListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdmireListView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void teacherPublishesATextPostThatTheClassTabLists() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000961", "赵老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.createClass(teacher, "七小", "五年级2班");
        JsonObject clazz = classesOf(teacher, "t_clazzs").get(0).getAsJsonObject();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> main.findViewById(R.id.current_sel_class_name) != null
                && "五年级2班".contentEquals(((TextView) main.findViewById(R.id.current_sel_class_name)).getText())));
        AdmireListView posts = find(main.findViewById(R.id.compat_swipe_refresh_layout));

        ClassPostSendActivity send = Robolectric.buildActivity(ClassPostSendActivity.class, new Intent().putExtra("class_info",
                ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        ((EditText) send.findViewById(R.id.content_general_txt)).setText("周五春游");
        click(send.findViewById(R.id.define_btn_ok));
        assertTrue(waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + clazz.get("oid").getAsString())
                .toString().contains("周五春游")));
        assertTrue(waitFor(() -> {
            for (Post post : ((PostListAdapter) posts.getAdapter()).getItemList()) {
                if ("周五春游".equals(post.content)) {
                    return true;
                }
            }
            return false;
        }));
    }
}
