package com.midero.homeschool.leaf.activity.setting;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user renames himself in his account info (an empty name refused); the server keeps the new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityAccountInfoTest {

    @Test
    public void nameIsChangedAndKept() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000781", "陈家长");
        ActivityAccountInfo screen = Robolectric.buildActivity(ActivityAccountInfo.class).setup().get();
        layOut(screen);
        P1TestSupport.assertShows(screen.findViewById(R.id.layout_name), "陈家长");
        screen.findViewById(R.id.layout_name).performClick();
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edittext_input) != null));
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.ok).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.edittext_input)).setText("陈爸爸");
        rename.findViewById(R.id.ok).performClick();
        TextView name = screen.findViewById(R.id.user_name);
        assertTrue(P1TestSupport.waitFor(() -> "陈爸爸".equals(name.getText().toString())));

        P1TestSupport.login("13800000781");
        assertEquals("陈爸爸", AccountCenter.GetInstance().GetCurAccount().AccountInfo().RealName());
    }
}
