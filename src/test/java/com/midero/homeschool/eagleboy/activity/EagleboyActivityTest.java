/*
 * Signs up a parent through the class test support and loads the app configuration before building
 * the activity. It then polls the card titles shown in the activity's swipe-refresh list until one
 * expected title appears, and finally requires two more titles in the same text.
 */
package com.midero.homeschool.eagleboy.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EagleboyActivityTest {

    @Test
    public void theMaterialMessagesAreFetchedAndListed() throws Exception {
        J5ClassTestSupport.signUp("13900000999", "彭爸爸", User.ROLE_TYPE_PARENT);
        ConfigBiz.getInstance().getConfig(RuntimeEnvironment.getApplication(), null);
        EagleboyActivity screen = Robolectric.buildActivity(EagleboyActivity.class).setup().get();

        // The RecyclerView is reached through the swipe-refresh layout's getter, not through an id
        // of its own.
        RecyclerView list = ((CompatSwipeRefreshLayout) screen.findViewById(R.id.compat_swipe_refresh_layout)).getAdmireListView();
        StringBuilder titles = new StringBuilder();
        // Each poll clears the builder first, so the text holds only the rows attached on the
        // latest poll; a row without a card_title adds nothing to it.
        assertTrue(waitFor(() -> {
            titles.setLength(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.card_title);
                titles.append(title == null ? "" : title.getText());
            }
            return titles.indexOf("口算练习小妙招") >= 0;
        }));
        // This check runs on the text from the last poll, and only rows that are current children
        // of the list count, so a title outside the attached rows would not be found.
        assertTrue(titles.indexOf("亲子阅读：睡前十分钟") >= 0 && titles.indexOf("英语启蒙：儿歌三首") >= 0);
    }
}
