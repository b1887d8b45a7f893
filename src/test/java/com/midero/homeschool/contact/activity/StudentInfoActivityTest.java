/*
 * Covers the student page that a class creator reaches: setting a nickname, and removing the
 * student from the class. The open helper signs up a teacher with the given phone and creates a
 * class. It adds a student by a parent phone through phone_book/student and starts
 * StudentInfoActivity with the student and class ids, then waits until the name view shows the
 * student. It also stores the teacher and the ids in fields, which the removal test uses to query
 * the class on the server.
 */
package com.midero.homeschool.contact.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.chooseMenuItem;
import static com.midero.homeschool.cls.J5ClassTestSupport.classesOf;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.contact.fragment.ChangeNickNameFragment;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoActivityTest {

    /**
     * Set by open; each test calls open first, so these fields hold that test's teacher, class and
     * student.
     */
    private User teacher;
    private String classId;
    private String studentId;

    /** A class creator, a student he added to the class, and the student's page as the contact list opens it. */
    private StudentInfoActivity open(String phone) throws Exception {
        teacher = J5ClassTestSupport.signUp(phone, "苏老师", User.ROLE_TYPE_TEACHER);
        classId = J5ClassTestSupport.createClass(teacher, "十四小", "五年级2班").get("oid").getAsString();
        // The response's student_id is the id used by the activity extra and by the later class
        // lookups.
        studentId = call(teacher, "POST", "phone_book/student", "clazz_id=" + classId + "&phone=13900001022&student_name="
                + enc("苏小南")).get("student_id").getAsString();
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class,
                new Intent().putExtra("student_id", studentId).putExtra("class_id", classId)).setup().get();
        assertTrue(waitFor(() -> "苏小南".contentEquals(((TextView) info.findViewById(R.id.name_view)).getText())));
        return info;
    }

    @Test
    public void teacherGivesAStudentANickname() throws Exception {
        StudentInfoActivity info = open("13900001021");
        layOut(info.findViewById(android.R.id.content));
        assertShows(info.findViewById(R.id.item_nick_name), "备注名称");
        click(info.findViewById(R.id.item_nick_name));
        // Scans every fragment and keeps the last ChangeNickNameFragment, since the manager can
        // hold other fragments as well.
        Fragment edit = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            edit = f instanceof ChangeNickNameFragment ? f : edit;
        }
        ((EditText) edit.getView().findViewById(R.id.et_nick_name)).setText("南南");
        click(edit.getView().findViewById(R.id.define_btn_ok));
        TextView shown = info.findViewById(R.id.item_nick_name_txt);
        // This is polled because the page shows the nickname only once the save has come back.
        assertTrue(waitFor(() -> "南南".contentEquals(shown.getText())));

        // the class's member list shows it next to his name
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, new Intent().putExtra("class_info",
                ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + classesOf(teacher, "t_clazzs").get(0) + "]}").get(0))).setup().get();
        RecyclerView rec = list.findViewById(R.id.rec_contact);
        // Any non-zero count is enough here, because each row is bound and read below.
        assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() > 0));
        // the search entry and the list below the bar take their room on a phone's screen
        layOut(list.findViewById(android.R.id.content));
        assertShows(list.findViewById(R.id.ll_search_tip), "搜索");
        // After the layout pass, the list must be taller than 960 pixels, half of 1920.
        assertTrue(rec.getHeight() > 1920 / 2);
        StringBuilder right = new StringBuilder();
        for (int i = 0; i < rec.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rec.getAdapter().createViewHolder(rec, rec.getAdapter().getItemViewType(i));
            rec.getAdapter().bindViewHolder(row, i);
            // A row with no item_name_right view adds an empty entry, so only rows that have that
            // view can supply the nickname.
            TextView nick = row.itemView.findViewById(R.id.item_name_right);
            right.append(nick == null ? "" : nick.getText()).append(';');
        }
        assertTrue(right.toString(), right.toString().contains("南南"));
    }

    @Test
    public void theCreatorRemovesAStudentFromTheClass() throws Exception {
        StudentInfoActivity info = open("13900001023");
        // Before removal, the clazzs payload for this class id contains the student id somewhere
        // in its text.
        assertTrue(call(teacher, "GET", "clazzs", "clazz_ids=" + classId).toString().contains(studentId));
        // Menu item 0 is expected to open a confirmation dialog, whose positive button carries out
        // the removal.
        chooseMenuItem(info, 0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // Polled until the class payload no longer contains the student id anywhere.
        assertTrue(waitFor(() -> !call(teacher, "GET", "clazzs", "clazz_ids=" + classId).toString().contains(studentId)));
    }
}
