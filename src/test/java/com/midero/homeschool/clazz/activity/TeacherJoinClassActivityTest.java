package com.midero.homeschool.clazz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A teacher finds a class by its creator's phone from the main screen's menu and asks to join from the list; by its number he is told it waits for the creator. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJoinClassActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    private static TeacherJoinClassActivity join(String number) {
        TeacherJoinClassActivity join = Robolectric.buildActivity(TeacherJoinClassActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.et_class_num)).setText(number);
        H2TestSupport.assertTappable(join, R.id.btn_next, "下一步");
        join.findViewById(R.id.btn_next).performClick();
        return join;
    }

    @Test
    public void teacherJoinsFromTheClassesFoundByPhoneThenAsksByNumber() throws Exception {
        H2TestSupport.signIn("13800002101", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年级");
        H2TestSupport.signIn("13800002102", 1); // the teacher's role as H2's sign-in and main screen give it
        Intent listIntent = H2TestSupport.nextStarted(join("13800002101"));
        assertEquals(FindClassByPhoneActivity.class.getName(), listIntent.getComponent().getClassName());
        FindClassByPhoneActivity list = Robolectric.buildActivity(FindClassByPhoneActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.list_clazz);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("一年级", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.findViewById(R.id.layout_join).performClick();
        assertTrue(H2TestSupport.waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_join_status).getVisibility() == View.VISIBLE));
        assertEquals(list.getString(R.string.waiting_for_verify), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_join_status)).getText().toString());

        TeacherJoinClassActivity byNumber = join(String.valueOf(clazz.classNum));
        assertTrue(H2TestSupport.waitFor(byNumber::isFinishing));
        assertEquals(byNumber.getString(R.string.waiting_for_teacher_verify), ShadowToast.getTextOfLatestToast());
    }
}
