/*
 * A teacher's accepted request to join another teacher's class must show up as a system notice.
 * The class owner creates the class, the second teacher signs up, and then the push service and
 * the main screen are started. The join is made only when the second teacher is online. After the
 * digest on the main screen is awaited, the system notice list is opened from the intent its tap
 * started and is checked for its placement and for its one row.
 */
package com.midero.homeschool.message.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysNotiMessageListActivityTest {

    @Test
    public void anAcceptedJoinRequestIsListedAmongTheSystemNotices() throws Exception {
        User master = J5ClassTestSupport.signUp("13900000997", "冯老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(master, "十三小", "四年级3班").get("oid").getAsString();
        User teacher = J5ClassTestSupport.signUp("13900000998", "邓老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.bindPushService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(2).select();
        assertTrue(waitFor(() -> J5PushServer.isOnline(teacher.userId)));

        // The null argument makes the join without a child.
        J5ClassTestSupport.join(teacher, null, master, classId);
        TextView digest = main.findViewById(R.id.sys_noti_view);
        assertTrue(waitFor(() -> "已加入四年级3班".contentEquals(digest.getText())));
        J5ClassTestSupport.click(main.findViewById(R.id.to_noti_sys));
        SysNotiMessageListActivity notices = Robolectric.buildActivity(SysNotiMessageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.noti_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // on a phone's screen the list fills the page below the bar and lies over the empty hint (hiding the list shows it)
        layOut(notices.findViewById(android.R.id.content));
        View empty = notices.findViewById(R.id.tv_empty_msg);
        ViewGroup page = (ViewGroup) list.getParent();
        // The laid-out list must be taller than half of a 1920 pixel screen, share its parent with
        // the empty hint, sit after the hint in child order so it draws on top, and reach at least
        // as low as the hint.
        assertTrue(list.getHeight() > 1920 / 2 && empty.getParent() == page && page.indexOfChild(list) > page.indexOfChild(empty)
                && empty.getBottom() <= list.getBottom());
        // The row is bound through the adapter so its content can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("已加入四年级3班", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
    }
}
