/*
 * Signs in on the J5 stub server and puts book3 into that phone's used-book list on the server, so
 * BookshelfAct loads exactly one book. A layout pass checks that the head bar stays short and the
 * book grid fills the rest of the screen. The test then opens the book's options sheet as a long
 * click would, and taps its second entry. The book must leave both the grid and the server's list,
 * and sheet() finds the sheet's dialog among the activity's fragments.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.resourcebox.adapter.BookGridAdapter;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookshelfActTest {

    @Test
    public void showsTheBooksTheParentUsedAndRemovesOne() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001101", "secret1", 25);
        // The stub's list is changed directly, so the shelf has one book without going through the
        // app.
        J5TestSupport.usedBooks("13900001101").add("book3");

        BookshelfAct activity = Robolectric.buildActivity(BookshelfAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.product_list_view);
        BookGridAdapter books = (BookGridAdapter) list.getAdapter();
        // Loading is asynchronous; the count of 1 is the seeded book.
        waitFor(() -> books.getItemCount() == 1);
        assertEquals("同步练习", ((TabLayout) activity.findViewById(R.id.category_sel_view)).getTabAt(0).getText().toString());
        // a layout pass: below the J5 head bar (帮助 shown) the tabs and the books get the rest of the screen
        MainActivityTest.layOut(activity);
        View bar = activity.findViewById(R.id.define_head_bar_layout);
        // Below 300 pixels keeps the bar a strip, a help button with width shows it is laid out,
        // and a list over 1000 pixels takes most of the 1920-pixel height.
        assertTrue(bar.getHeight() < 300 && bar.findViewById(R.id.define_btn_help).getWidth() > 0 && list.getHeight() > 1000);
        // The list's container must end exactly at the bottom of the bar's container, leaving no
        // gap below the books.
        assertEquals(((View) bar.getParent()).getHeight(), ((View) list.getParent()).getBottom());

        activity.showOptDialog(books.getItemList().get(0)); // what a long click on the book does
        // The options sheet is a DialogFragment added asynchronously, so the test waits for a
        // fragment and then for its dialog to be showing.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && sheet(activity) != null && sheet(activity).isShowing());
        ((ViewGroup) sheet(activity).findViewById(R.id.menu_list_view)).getChildAt(1).performClick();
        waitFor(() -> books.getItemCount() == 0);
        // An empty used-book list on the stub shows the removal reached the server, not only the
        // grid.
        assertEquals(0, J5TestSupport.usedBooks("13900001101").size());
    }

    /**
     * Returns the dialog of the first DialogFragment the activity holds, or null while none has
     * been added yet.
     */
    private static Dialog sheet(BookshelfAct activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }
}
