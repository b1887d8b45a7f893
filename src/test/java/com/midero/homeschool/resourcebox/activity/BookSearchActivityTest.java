/*
 * Signs in on the J5 stub server and opens BookSearchActivity. A full-screen layout pass checks
 * the search field, the cancel text and the results list. The test then types a word and reads the
 * result names from the list's adapter. Typing alone starts the search; no button is pressed. The
 * names must be exactly the two books whose titles hold the word, in that order.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.adapter.MyBookrackListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {

    @Test
    public void findsTheBooksWhoseNameHoldsTheTypedWords() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001102", "secret1", 75);
        BookSearchActivity activity = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        // The results adapter sits on the list view inside CompatSwipeRefreshLayout, and it is
        // read directly instead of through rows on screen.
        MyBookrackListAdapter results = (MyBookrackListAdapter)
                ((CompatSwipeRefreshLayout) activity.findViewById(R.id.rec_search_list)).getAdmireListView().getAdapter();

        // a layout pass on a 1080x1920 screen: the search field and 取消 have their size and words, the results the rest
        MainActivityTest.layOut(activity);
        TextView field = activity.findViewById(R.id.et_search);
        TextView cancel = activity.findViewById(R.id.iv_close);
        assertTrue(field.getWidth() > 0 && field.getHeight() > 0 && "搜索".contentEquals(field.getHint()));
        assertTrue(cancel.getWidth() > 0 && cancel.getHeight() > 0 && "取消".contentEquals(cancel.getText()));
        // With a 1920-pixel screen, a list taller than 1000 pixels means the results get most of
        // the height below the field.
        assertTrue(activity.findViewById(R.id.rec_search_list).getHeight() > 1000);

        // Setting the text is enough to trigger the search, and the results arrive later, hence
        // the wait.
        field.setText("数学");
        waitFor(() -> !results.getItemList().isEmpty());
        List<String> names = new ArrayList<>();
        for (Book b : results.getItemList()) {
            names.add(b.bookName);
        }
        // Comparing the whole list's string checks both that only matching books came back and
        // their order, for example a third title without 数学 would fail it.
        assertEquals("[小学数学口算天天练, 初中数学同步学案]", names.toString());
    }
}
