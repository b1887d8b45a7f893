/*
 * Checks that a teacher can copy the class invite text from the class tab's share card, and that
 * the card's buttons render. After creating a class, the main screen selects bottom tab 1 and
 * waits until the selected class name shows the new class, then picks tab 2 of the class head
 * menu. The copy is retried inside the poll until the clipboard holds text that names the school,
 * the class and its class number.
 */
package com.midero.homeschool.cls.fragment;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassShareFragmentTest {

    @Test
    public void teacherCopiesTheClassInviteText() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900001031", "袁老师", User.ROLE_TYPE_TEACHER);
        String number = J5ClassTestSupport.createClass(teacher, "十五小", "六年级2班").get("clazz_number").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(1).select();
        // The class name view can be missing until the tab has loaded, so the poll checks for null
        // before reading its text.
        assertTrue(waitFor(() -> main.findViewById(R.id.current_sel_class_name) != null
                && "六年级2班".contentEquals(((TextView) main.findViewById(R.id.current_sel_class_name)).getText())));
        ((TabLayout) main.findViewById(R.id.class_head_opt_menu_layout)).getTabAt(2).select();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // the invite text arrives from the stand-in after the card opens; until then copying does nothing
        assertTrue(waitFor(() -> {
            if (main.findViewById(R.id.copy_url) != null) {
                // The button is clicked again on every poll, so that some click lands after the
                // text has arrived.
                main.findViewById(R.id.copy_url).performClick();
            }
            // The expected fragment joins school and class name, then the clazz_number that
            // createClass returned.
            return clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                    .contains("十五小六年级2班”，班级号 " + number);
        }));
        // the card's share buttons on a phone's screen
        layOut(main.findViewById(android.R.id.content));
        // Both labels are checked only after the layout pass above has given the views a size.
        assertShows(main.findViewById(R.id.copy_url), "复制链接");
        assertShows(main.findViewById(R.id.share_to_weixin), "分享到微信");
    }
}
