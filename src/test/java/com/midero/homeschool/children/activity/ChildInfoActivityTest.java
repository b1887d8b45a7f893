package com.midero.homeschool.children.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.clickTextInDialog;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildInfoActivityTest {

    @Test
    public void parentCreatesAChildRenamesItAndInvitesAnotherParent() throws Exception {
        J5ClassTestSupport.signUp("13900000912", "周爸爸", User.ROLE_TYPE_PARENT);
        User parent = J5ClassTestSupport.signUp("13900000911", "周妈妈", User.ROLE_TYPE_PARENT);

        CreateChildActivity create = Robolectric.buildActivity(CreateChildActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText("周小雨");
        create.findViewById(R.id.rl_relation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        create.findViewById(R.id.tv_complete).performClick();
        assertTrue(waitFor(create::isFinishing));
        StudentInfo child = StudentInfo.listFromData(call(parent, "GET", "students", "").toString()).get(0);
        assertEquals("周小雨", child.primitiveName);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.relation)[1],
                child.parentsInfoList.get(0).identity_name);

        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class,
                new Intent().putExtra("student_info", child)).setup().get();
        info.showManagerOptionDialog();
        assertTrue(clickTextInDialog(info.getString(R.string.change_child_info)));
        waitFor(() -> false);
        ((EditText) info.findViewById(R.id.fl_fragment).findViewById(R.id.et_name)).setText("周小雪");
        info.findViewById(R.id.fl_fragment).findViewById(R.id.define_btn_ok).performClick();
        assertTrue(waitFor(() -> "周小雪".equals(StudentInfo.listFromData(call(parent, "GET", "students", "").toString()).get(0).primitiveName)));

        info.showManagerOptionDialog();
        assertTrue(clickTextInDialog(info.getString(R.string.association_member)));
        waitFor(() -> false);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText("13900000912");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_invitations).performClick();
        assertTrue(waitFor(() -> clickTextInDialog(info.getString(R.string.good))));
    }
}
