/*
 * Signs in through the H2 test server with type 75, opens the user-name screen with next_step set
 * to createClass, and types a name. The test then checks that the finish button starts
 * CreateClassActivity and that the name is stored on the logged-in user.
 */
package com.midero.homeschool.login.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.login.business.LoginBusiness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new teacher gives a user name, then goes on to create a class. */
@RunWith(RobolectricTestRunner.class)
public class InputUsernameActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void namedTeacherGoesOnToCreateAClass() throws Exception {
        H2TestSupport.signIn("13800001701", 75);
        // next_step createClass is the extra under which the finish button is expected to lead on
        // to class creation.
        InputUsernameActivity screen = Robolectric.buildActivity(InputUsernameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputUsernameActivity.class).putExtra("next_step", "createClass")).setup().get();
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("李老师");
        screen.findViewById(R.id.btn_finish_user_name).performClick();
        assertEquals(CreateClassActivity.class.getName(), H2TestSupport.nextStarted(screen).getComponent().getClassName());
        // The name is read back from LoginBusiness, so the finish tap must have saved it on the
        // logged-in user before this check runs.
        assertEquals("李老师", LoginBusiness.getInstance().getLoginUser().userName);
    }
}
