/*
 * Robolectric test of the create-child screen: a parent signs up, fills in the name, picks a
 * relation from the dialog and completes. The test then reads the student back from the server and
 * checks the stored name and relation. The expected relation text comes from the relation string
 * array at index 1, the same position clicked in the dialog.
 */
package com.midero.homeschool.children.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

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
public class CreateChildActivityTest {

    @Test
    public void parentCreatesAChildWithTheRelationChosen() throws Exception {
        User parent = J5ClassTestSupport.signUp("13900000911", "周妈妈", User.ROLE_TYPE_PARENT);

        CreateChildActivity create = Robolectric.buildActivity(CreateChildActivity.class).setup().get();
        // on a phone's screen: 完成, the name field with its hint, the relation row with its label
        layOut(create.findViewById(android.R.id.content));
        assertShows(create.findViewById(R.id.tv_complete), "完成");
        assertShows(create.findViewById(R.id.rl_relation), "关系");
        EditText name = create.findViewById(R.id.et_name);
        // A positive height shows the field takes space after layout, not only that it exists.
        assertTrue(name.getHeight() > 0 && "请输入孩子姓名".contentEquals(name.getHint()));
        name.setText("周小雨");
        create.findViewById(R.id.rl_relation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The relation label filling in shows the dialog's choice reached the screen before
        // completing.
        assertTrue(waitFor(() -> ((TextView) create.findViewById(R.id.tv_relation)).length() > 0));
        create.findViewById(R.id.tv_complete).performClick();
        // The screen finishing is taken as the end of the create call.
        assertTrue(waitFor(create::isFinishing));
        // The query has no filter, so get(0) relies on this freshly signed-up parent having only
        // the child just created.
        StudentInfo child = StudentInfo.listFromData(call(parent, "GET", "students", "").toString()).get(0);
        assertEquals("周小雨", child.primitiveName);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.relation)[1],
                child.parentsInfoList.get(0).identity_name);
    }
}
