/*
 * Logs in, types a word into the book search and taps search. It then waits for the result list to
 * hold three rows and binds the row at position 1 by hand to read the book's name and check that
 * the row is enabled.
 */
package com.midero.homeschool.main.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBookActTest {

    @Test
    public void theDiscoverySearchFindsABookByAWordOfItsName() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001107", "secret1", 75);
        SearchBookAct search = Robolectric.buildActivity(SearchBookAct.class).setup().get();
        ((AdmireSearchView) search.findViewById(R.id.et_search)).setText("口算");
        search.findViewById(R.id.tv_search).performClick();

        // the category's title, the book, the end of the list
        RecyclerView list = ((CompatSwipeRefreshLayout) search.findViewById(R.id.swipe_list_view)).getAdmireListView();
        // The wait ends only once the search answer is in the adapter, and a count of 3 means
        // exactly one book matched.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The row is created and bound straight from the adapter with its own view type, so it can
        // be read without a layout pass of the RecyclerView.
        RecyclerView.ViewHolder book = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(book, 1);
        assertEquals("小学数学口算天天练", ((TextView) book.itemView.findViewById(R.id.book_name_view)).getText().toString());
        assertTrue(book.itemView.isEnabled()); // an online book
    }
}
