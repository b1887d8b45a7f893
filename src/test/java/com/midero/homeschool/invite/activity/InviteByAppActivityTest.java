/*
 * A Robolectric test of joining a class from an in-app invite. One account creates a class, and a
 * second account signs in. The test opens the invite screen with an InviteMsg naming that class
 * and taps the teacher option. It waits for the screen to finish, then asks the server for the
 * second account's classes as a teacher.
 */
package com.midero.homeschool.invite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.invite.bean.InviteMsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A teacher invited into a class (as the main screen hands on a found class) joins it as a teacher. */
@RunWith(RobolectricTestRunner.class)
public class InviteByAppActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    @SuppressWarnings("unchecked")
    public void invitedTeacherJoinsTheClass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first account only creates the class; the second, signed in next, is the one
        // invited.
        H2TestSupport.signIn("13800002001", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年二班");
        H2TestSupport.signIn("13800002002", 75);
        InviteMsg invite = new InviteMsg();
        invite.classId = clazz.classId;
        invite.className = clazz.className;
        // An empty inviter name is enough for the screen to show the class and offer joining.
        invite.inviteName = "";

        InviteByAppActivity screen = Robolectric.buildActivity(InviteByAppActivity.class,
                new Intent(context, InviteByAppActivity.class).putExtra("invite_msg", invite)).setup().get();
        assertEquals("三年二班", ((TextView) screen.findViewById(R.id.tv_title_class_name)).getText().toString());
        H2TestSupport.assertTappable(screen, R.id.layout_join_by_teacher, "我是老师");
        screen.findViewById(R.id.layout_join_by_teacher).performClick();
        // Finishing is the sign that the join request completed.
        assertTrue(H2TestSupport.waitFor(screen::isFinishing));

        Object[] got = new Object[1];
        // Only the callback of type 218 stores its data, so the wait ends on the class list and
        // not on other callbacks.
        new ClassBusiness(context).getTeacherClassList((type, data) -> got[0] = type == 218 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // The joined class must come first in the second account's teacher class list.
        assertEquals(clazz.classId, ((Group<ClassInfo>) got[0]).get(0).classId);
    }
}
