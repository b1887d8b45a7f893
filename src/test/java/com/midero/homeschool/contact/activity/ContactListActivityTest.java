/*
 * Exercises the class member list: what each role sees, adding a student by a parent's phone, and
 * closing an empty search. Each test signs users up and creates a class on the server. It then
 * opens ContactListActivity with that class as the class_info extra, built by wrapping the class
 * JSON in a clazzs array and parsing it. The names helper waits for an exact row count and binds
 * each row by hand, so it can read the texts without a layout pass.
 */
package com.midero.homeschool.contact.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.classesOf;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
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
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /** The names the member list shows, once it holds that many rows. */
    private static String names(User viewer, int rows) throws Exception {
        JsonObject clazz = classesOf(viewer, viewer.isTeacher() ? "t_clazzs" : "s_clazzs").get(0).getAsJsonObject();
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, new Intent().putExtra("class_info",
                ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        RecyclerView rec = list.findViewById(R.id.rec_contact);
        assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == rows));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            // Each holder is built from that position's view type, so rows of different types each
            // get a holder that matches.
            RecyclerView.ViewHolder row = rec.getAdapter().createViewHolder(rec, rec.getAdapter().getItemViewType(i));
            rec.getAdapter().bindViewHolder(row, i);
            names.append(((TextView) row.itemView.findViewById(R.id.item_name_left)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void teacherSeesTheClassMembersAndParentSeesTheTeachers() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000941", "何老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "五小", "三年级2班").get("oid").getAsString();
        User parent = J5ClassTestSupport.signUp("13900000942", "林爸爸", User.ROLE_TYPE_PARENT);
        String child = J5ClassTestSupport.createChild(parent, "林小东");
        J5ClassTestSupport.join(parent, child, teacher, classId);

        // logIn switches the current user before each list is opened, so the same class is fetched
        // as that user.
        J5ClassTestSupport.logIn(teacher);
        String seen = names(teacher, 4);
        assertTrue(seen, seen.contains("何老师") && seen.contains("林小东"));
        J5ClassTestSupport.logIn(parent);
        seen = names(parent, 4);
        assertTrue(seen, seen.contains("何老师"));
    }

    @Test
    public void theCreatorAddsAStudentByHisParentsPhone() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000943", "罗老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "五小", "三年级3班");
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, new Intent().putExtra("class_info",
                ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        J5ClassTestSupport.click(list.findViewById(R.id.define_btn_menu));
        // The add dialog is taken as the first fragment in the manager, which assumes no other
        // fragment was added before it.
        View dialog = list.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) dialog.findViewById(R.id.et_parent_phone)).setText("13900000944");
        ((EditText) dialog.findViewById(R.id.et_student_name)).setText("罗小北");
        J5ClassTestSupport.click(dialog.findViewById(R.id.btn_complete));

        // the stand-in's answer (206: added, his parent invited) opens the student's page and refreshes the open list
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null));
        assertEquals(StudentInfoActivity.class.getName(), next[0].getComponent().getClassName());
        RecyclerView rec = list.findViewById(R.id.rec_contact);
        // The list that is already open must refresh to four rows, and a newly opened list read
        // through names must also show the new student.
        assertTrue(waitFor(() -> rec.getAdapter().getItemCount() == 4));
        String seen = names(teacher, 4);
        assertTrue(seen, seen.contains("罗小北"));
    }

    @Test
    public void closingASearchWithNoMatchShowsTheMembersAgain() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000945", "冯老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "五小", "三年级4班");
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, new Intent().putExtra("class_info",
                ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        RecyclerView rec = list.findViewById(R.id.rec_contact);
        // A new class shows two rows before any search. The search is then opened from its tip,
        // and a one-character query that matches nobody is typed.
        assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == 2));
        J5ClassTestSupport.click(list.findViewById(R.id.ll_search_tip));
        ((EditText) list.findViewById(R.id.et_search)).setText("王");
        TextView empty = list.findViewById(R.id.tv_empty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        // Closing the search must show the list again and hide the empty text at once, without any
        // waiting.
        J5ClassTestSupport.click(list.findViewById(R.id.iv_close));
        assertEquals(View.VISIBLE, rec.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
