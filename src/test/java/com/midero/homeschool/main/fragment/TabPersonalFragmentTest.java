/*
 * A Robolectric test of the user centre tab. The stub server gets a login and one campaign,
 * MainActivity is built, and the tab's list is checked and tapped. The tap is then followed to the
 * web screen and to the cached read flag.
 */
package com.midero.homeschool.main.fragment;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.main.biz.PublicClassBiz;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPersonalFragmentTest {

    @Test
    public void theUserCentreListsTheCampaignsAndOpensOneAsRead() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900000821", "secret1", 25);
        // One campaign with an id, a title and an address, so the list below has exactly one row.
        J5TestSupport.campaign("c1", "暑期阅读打卡", "http://127.0.0.1/c1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.bootom_tab_layout)).getTabAt(3).select();

        RecyclerView list = activity.findViewById(R.id.item_activity_list_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("暑期阅读打卡", ((TextView) list.getChildAt(0).findViewById(R.id.des_view)).getText().toString());
        // The time field of this row reads as ongoing.
        assertEquals("进行中", ((TextView) list.getChildAt(0).findViewById(R.id.time_view_content)).getText().toString());
        list.getChildAt(0).performClick();
        // The tap marks the first cached entry as read, and waitFor polls until it is.
        waitFor(() -> PublicClassBiz.getInstance().loadCachePublicClassData(activity).get(0).hasRead);
        // The same tap started the web activity.
        assertEquals(ResMallWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
