/*
 * Robolectric tests of the child info screen against the J5 stub server: renaming the child,
 * inviting a second parent, removing one, and a second parent unlinking itself. Each test signs up
 * users, creates the child through server calls, reads it back as a StudentInfo and passes it to
 * the screen under student_info. Menu items are chosen by index, and the fragment an item opens is
 * found by scanning the fragment manager. Results are checked by querying the server, not just the
 * screen. childOfBoth builds a two-parent family with the same invite and join calls the app
 * makes.
 */
package com.midero.homeschool.children.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.chooseMenuItem;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.children.fragment.AddParentDialogFragment;
import com.midero.homeschool.children.fragment.ChangeChildInfoFragment;
import com.midero.homeschool.children.fragment.DeleteParentChoiceFragment;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildInfoActivityTest {

    @Test
    public void parentRenamesHisChild() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900001011", "陈爸爸", User.ROLE_TYPE_PARENT);
        String id = J5ClassTestSupport.createChild(parent, "陈小东");
        // The child is read back from the server rather than built by hand, so the intent carries
        // the same data a real launch would.
        StudentInfo child = StudentInfo.listFromData(call(parent, "GET", "students", "student_ids=" + id).toString()).get(0);

        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, new Intent().putExtra("student_info", child)).setup().get();
        // For the parent who created the child, item 0 opens the edit fragment; for a parent who
        // joined later the same index asks to unlink instead (see the last test).
        chooseMenuItem(info, 0);
        ChangeChildInfoFragment edit = null;
        // The loop keeps the last ChangeChildInfoFragment among the manager's fragments.
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            edit = f instanceof ChangeChildInfoFragment ? (ChangeChildInfoFragment) f : edit;
        }
        // on a phone's screen the rows the parent taps hold their words
        layOut(info.findViewById(android.R.id.content));
        assertShows(edit.getView().findViewById(R.id.rl_photo), "头像");
        assertShows(edit.getView().findViewById(R.id.rl_gender), "性别");
        assertShows(edit.getView().findViewById(R.id.rl_birthday), "生日");
        ((EditText) edit.getView().findViewById(R.id.et_name)).setText("陈东东");
        click(edit.getView().findViewById(R.id.define_btn_ok));
        // Success is judged on the server's copy, so a rename that only changed the screen would
        // not pass.
        assertTrue(waitFor(() -> call(parent, "GET", "students", "student_ids=" + id).toString().contains("陈东东")));
    }

    @Test
    public void parentInvitesAnotherParentByPhone() throws Exception {
        User mother = J5ClassTestSupport.signUp("13900001022", "陈妈妈", User.ROLE_TYPE_PARENT);
        User father = J5ClassTestSupport.signUp("13900001021", "陈爸爸", User.ROLE_TYPE_PARENT);
        String id = J5ClassTestSupport.createChild(father, "陈小西");
        StudentInfo child = StudentInfo.listFromData(call(father, "GET", "students", "student_ids=" + id).toString()).get(0);

        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, new Intent().putExtra("student_info", child)).setup().get();
        // Item 1 opens the dialog for inviting a parent by phone.
        chooseMenuItem(info, 1);
        AddParentDialogFragment add = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            add = f instanceof AddParentDialogFragment ? (AddParentDialogFragment) f : add;
        }
        ((EditText) add.getView().findViewById(R.id.et_phone)).setText(mother.phone);
        click(add.getView().findViewById(R.id.btn_send_invitations));
        // The invitation must leave a family request on the server that links this child's id to
        // the mother's user id; matching on both fields picks it out of any other requests in the
        // map.
        assertTrue(waitFor(() -> J5TestSupport.familyRequests().values().stream().anyMatch(r ->
                id.equals(r.get("student_id").getAsString()) && mother.userId.equals(r.get("user_id").getAsString()))));
    }

    @Test
    public void parentRemovesAnotherParentOfHisChild() throws Exception {
        User mother = J5ClassTestSupport.signUp("13900001032", "陈妈妈", User.ROLE_TYPE_PARENT);
        User father = J5ClassTestSupport.signUp("13900001031", "陈爸爸", User.ROLE_TYPE_PARENT);
        String id = childOfBoth(father, mother, "陈小北");
        StudentInfo child = StudentInfo.listFromData(call(father, "GET", "students", "student_ids=" + id).toString()).get(0);

        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, new Intent().putExtra("student_info", child)).setup().get();
        TextView count = info.findViewById(R.id.tv_family_count);
        // The count reads 2 once the family list has loaded with both parents.
        assertTrue(waitFor(() -> "家庭成员(2)".contentEquals(count.getText())));
        // the parents' rows on a phone's screen: the relation row and the phone number each with its label
        layOut(info.findViewById(android.R.id.content));
        // The labels are checked on row 0; which parent that row shows does not matter here.
        View row = ((ViewGroup) info.findViewById(R.id.rec_parent)).getChildAt(0);
        assertShows(row.findViewById(R.id.ll_relation), "关系");
        assertShows(row, "手机号");
        // Item 2 opens the choice of parents to remove, which lists only the other parents: one
        // row, the mother's.
        chooseMenuItem(info, 2);
        DeleteParentChoiceFragment choice = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            choice = f instanceof DeleteParentChoiceFragment ? (DeleteParentChoiceFragment) f : choice;
        }
        ViewGroup parents = choice.getView().findViewById(R.id.rec_parent);
        // The list gets an exact 900 by 900 box and a layout so that it creates its row views;
        // before that getChildCount would find none.
        parents.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        parents.layout(0, 0, 900, 900);
        assertEquals(1, parents.getChildCount());
        assertEquals("陈妈妈", ((TextView) parents.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row selects that parent; confirming then raises a dialog whose positive
        // button carries out the removal.
        click(parents.getChildAt(0));
        click(choice.getView().findViewById(R.id.define_btn_ok));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // The count dropping to 1 shows the screen reloaded, and the server check below confirms
        // the mother's id is gone from the child's record.
        assertTrue(waitFor(() -> "家庭成员(1)".contentEquals(count.getText())));
        assertFalse(call(father, "GET", "students", "student_ids=" + id).toString().contains(mother.userId));
    }

    @Test
    public void anotherParentUnlinksHimselfFromTheChild() throws Exception {
        User father = J5ClassTestSupport.signUp("13900001041", "陈爸爸", User.ROLE_TYPE_PARENT);
        User mother = J5ClassTestSupport.signUp("13900001042", "陈妈妈", User.ROLE_TYPE_PARENT);
        String id = childOfBoth(father, mother, "陈小南");
        StudentInfo child = StudentInfo.listFromData(call(mother, "GET", "students", "student_ids=" + id).toString()).get(0);

        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, new Intent().putExtra("student_info", child)).setup().get();
        // Opened by the mother, who joined through an invitation, item 0 raises a confirmation
        // instead of the edit fragment; confirming unlinks her.
        chooseMenuItem(info, 0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        assertTrue(waitFor(() -> "家庭成员(1)".contentEquals(((TextView) info.findViewById(R.id.tv_family_count)).getText())));
        // The check goes through the father's account, which still has the child.
        assertFalse(call(father, "GET", "students", "student_ids=" + id).toString().contains(mother.userId));
    }

    /** A child of the father whom the mother, invited by him, has joined as a parent; its id. */
    private static String childOfBoth(User father, User mother, String name) throws Exception {
        String id = J5ClassTestSupport.createChild(father, name);
        // The apply call, made by the father with the mother's phone, files a family request on
        // the server.
        call(father, "POST", "students/" + id + "/apply", "phone=" + mother.phone);
        // The request's id is the key of the map entry whose student_id is this child;
        // findFirst().get() throws if the apply call stored none.
        String request = J5TestSupport.familyRequests().keySet().stream()
                .filter(k -> id.equals(J5TestSupport.familyRequests().get(k).get("student_id").getAsString())).findFirst().get();
        // The mother accepts with is_join=1, which makes her the child's second parent.
        call(mother, "PUT", "students/" + id + "/join", "family_audit_id=" + request + "&is_join=1");
        return id;
    }
}
