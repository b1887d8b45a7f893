/*
 * Tests of the messages tab in MainActivity. In the first, a join request pushed to a teacher is
 * listed and approved. In the second, a teacher whose user database has an older schema can still
 * open the tab. The first test waits for the teacher to be online on the push server before the
 * other teacher applies, so the request reaches the open tab as a push.
 */
package com.midero.homeschool.main.fragment;

import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midero.db.green.user.dao.ApplyJoinClassMessageDao;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabMessageFragmentTest {

    @Test
    public void aPushedJoinRequestIsListedAndTheTeacherApprovesIt() throws Exception {
        User other = J5ClassTestSupport.signUp("13900000994", "宋老师", User.ROLE_TYPE_TEACHER);
        User teacher = J5ClassTestSupport.signUp("13900000993", "陶老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "十一小", "二年级5班").get("oid").getAsString();
        J5ClassTestSupport.bindPushService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(2).select();
        // The apply call must come after this, while the teacher's push connection is up.
        assertTrue(waitFor(() -> J5PushServer.isOnline(teacher.userId)));

        // The other teacher applies to join the class as a teacher, with an empty body.
        J5ClassTestSupport.call(other, "POST", "clazzs/" + classId + "/teacher/apply", "");
        RecyclerView list = main.findViewById(R.id.apply_notification_list);
        // Visible with one child means exactly one request is listed.
        assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString().contains("宋老师"));
        J5ClassTestSupport.click(list.getChildAt(0).findViewById(R.id.agree_view));
        // Agreeing removes the request, and the emptied list is hidden.
        assertTrue(waitFor(() -> list.getVisibility() == View.GONE));
        // The approval is confirmed on the server: the applicant's first teacher class is this
        // class.
        assertEquals(classId, J5ClassTestSupport.classesOf(other, "t_clazzs").get(0).getAsJsonObject().get("oid").getAsString());
    }

    @Test
    public void aTeacherUpdatedFromTheAppBefore52OpensTheMessagesTab() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900006301", "潘老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.signUp("13900006302", "葛老师", User.ROLE_TYPE_TEACHER);
        // the teacher's database as the app before 5.2 (schema 510) left it: no join request table yet
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("User_db_" + teacher.userId + ".db"), null);
        // The file name joins "User_db_" with the user id, so this is the database the app opens
        // for that teacher; the table is dropped with ifExists set, so a missing table does not
        // throw.
        ApplyJoinClassMessageDao.dropTable(db, true);
        db.setVersion(510);
        // Closed before logIn, so the app opens the file itself and finds version 510.
        db.close();
        J5ClassTestSupport.logIn(teacher);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(2).select();
        // The tab opens on this database and shows no request list.
        assertEquals(View.GONE, main.findViewById(R.id.apply_notification_list).getVisibility());
    }
}
