/*
 * Checks CreateClassActivity against the H2 test server. The screen is checked before input:
 * button text, name hint and no next button. Creating with an empty name gives a toast. With a
 * name, the screen finishes with a success toast and the class is stored in the local class table
 * as the teacher's class.
 */
package com.midero.homeschool.clazz.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A teacher creates a class: a name is required; the new class is kept among the teacher's classes. */
@RunWith(RobolectricTestRunner.class)
public class CreateClassActivityTest {
    /**
     * The rule gives each test its own server.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void teacherCreatesANamedClass() throws Exception {
        H2TestSupport.signIn("13800001101", 75);
        // visible() attaches the screen to a window so its views are laid out and the button gets
        // a height.
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().visible().get();
        TextView button = create.findViewById(R.id.btn_create_class);
        // Texts are checked only once the button has been laid out with a nonzero height.
        assertTrue(H2TestSupport.waitFor(() -> button.getHeight() > 0));
        assertEquals("创建班级", button.getText().toString());
        assertEquals("班级名称", ((EditText) create.findViewById(R.id.et_class_name)).getHint().toString());
        assertNull(create.findViewById(R.id.btn_next));
        // Clicking before a name is typed gives the class_name_null toast and creates nothing.
        create.findViewById(R.id.btn_create_class).performClick();
        assertEquals(create.getString(R.string.class_name_null), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_class_name)).setText("一年级三班");
        create.findViewById(R.id.btn_create_class).performClick();
        assertTrue(H2TestSupport.waitFor(create::isFinishing));
        assertEquals(create.getString(R.string.create_class_success), ShadowToast.getTextOfLatestToast());
        ClassInfoDataBaseHelper classes = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
        // The freshly signed-in teacher's first stored class is expected to be the one just
        // created.
        assertEquals("一年级三班", classes.findTeacherClazzs().get(0).classInfo.className);
    }
}
