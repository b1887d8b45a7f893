/*
 * Drives the practice book search screen. The first test types a keyword, taps search and waits
 * for the two matching books. A direct load-more call then adds only the footer row, and tapping
 * the first book row opens its directory. The second test posts a hot word event after a search
 * and checks that the list is replaced by that word's single book, not added to. Both tests read
 * the adapter's item count and item list directly.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseSearchBookAct;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.eventbus.SearchHotWordMessage;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwResSearchActivityTest {

    @Test
    public void findsPracticeBooksPageByPageAndOpensOne() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001106", "secret1", 75);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwResSearchActivity.class)
                .putExtra("class_info", new ClassInfo());
        HwResSearchActivity search = Robolectric.buildActivity(HwResSearchActivity.class, intent).setup().get();
        // Both head bar buttons must be tappable and carry their labels.
        H2TestSupport.assertTappable(search, R.id.iv_back, "返回");
        H2TestSupport.assertTappable(search, R.id.tv_search, "搜索");
        ((TextView) search.findViewById(R.id.et_search)).setText("数学");
        search.findViewById(R.id.tv_search).performClick();
        // The results arrive asynchronously after the tap, so the adapter's count is polled.
        waitFor(() -> search.mAdapter.getItemCount() == 2);
        // Load more is called directly instead of pulling the list; the next page has no books, so
        // only the footer row is appended.
        search.onLoadMore((CompatSwipeRefreshLayout) search.findViewById(R.id.swipe_list_view)); // the next page has none
        waitFor(() -> search.mAdapter.getItemCount() == 3); // the two books and the footer
        // The footer is recognized by its FOOT_KEY_STR id at index 2, after the two books.
        assertEquals(BaseSearchBookAct.SearchBookListAdapter.FOOT_KEY_STR, search.mAdapter.getItemList().get(2).id);
        OnlineBookBean first = search.mAdapter.getItemList().get(0);
        assertEquals("小学数学口算天天练", first.basicInfo.title);

        // The list is the RecyclerView inside the swipe layout.
        RecyclerView list = ((CompatSwipeRefreshLayout) search.findViewById(R.id.swipe_list_view)).getAdmireListView();
        // Row views exist only after a measure and layout, so a 900x900 pass comes before clicking
        // the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
        list.getChildAt(0).performClick();
        // The directory may be started after the click returns, so the test waits before consuming
        // the intent.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(HwOnlineDirListAct.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotWordAfterASearchShowsOnlyItsOwnBooks() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001107", "secret1", 75);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwResSearchActivity.class)
                .putExtra("class_info", new ClassInfo());
        HwResSearchActivity search = Robolectric.buildActivity(HwResSearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("数学");
        search.findViewById(R.id.tv_search).performClick();
        // The keyword search must have finished with two books before the hot word is posted, or
        // the check below could pass on a partial list.
        waitFor(() -> search.mAdapter.getItemCount() == 2);
        // the user picks the hot word 语文
        EventBusHelper.post(new SearchHotWordMessage("语文"));
        // Going from two rows to one shows the hot word replaced the results, with no footer or
        // earlier books left behind.
        waitFor(() -> search.mAdapter.getItemCount() == 1);
        assertEquals("小学语文同步练习", search.mAdapter.getItemList().get(0).basicInfo.title);
    }
}
