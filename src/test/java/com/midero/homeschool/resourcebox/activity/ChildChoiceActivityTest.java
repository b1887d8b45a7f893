/*
 * Runs the add-to-schoolbag flow against the stub server. A parent signs in and creates a child.
 * In the first test, a bridge call from the book detail page opens the child picker, and
 * confirming there stores the book, which is then read back from the server's schoolbag listing.
 * The second test seeds the same book first and opens the picker directly. Confirming then shows
 * the server's refusal text in a dialog, and the bag still holds a single book. Each test starts
 * the server and signs in its own account before doing anything else.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildChoiceActivityTest {

    @Test
    public void aParentAddsTheBookOfItsDetailPageToTheChildsSchoolbag() throws Exception {
        J5TestSupport.startServer();
        User parent = J5TestSupport.login("13900001121", "secret1", 25);
        String child = J5ClassTestSupport.createChild(parent, "李小明");
        ResponseToH5 book = new ResponseToH5();
        book.book_id = "book3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailWebActivity.class)
                .putExtra("key_url", "file:///android_asset/book-store-details.html").putExtra("response_h5", book);
        // The book id travels only in the "response_h5" extra; the final assertion shows that it
        // reaches the server through the page and the picker.
        BookDetailWebActivity page = Robolectric.buildActivity(BookDetailWebActivity.class, intent).setup().get();

        // the page's "add to schoolbag" button: a parent picks the child first
        ((H5BridgeWebView.BridgeOfH5AndApp) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("app")).passDataToApp(2, "{}");
        // The picker may be started after asynchronous work, so the test polls with peek, which
        // leaves the intent in place, before getNextStartedActivity consumes it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChildChoiceActivity.class.getName(), next.getComponent().getClassName());
        ChildChoiceActivity choice = Robolectric.buildActivity(ChildChoiceActivity.class, next).setup().get();
        // The children list fills only after its data arrives, so the click below waits for two
        // adapter rows instead of acting on an empty list.
        waitFor(() -> choice.findViewById(R.id.rec_children) != null
                && ((RecyclerView) choice.findViewById(R.id.rec_children)).getAdapter().getItemCount() == 2);
        choice.findViewById(R.id.tv_continue).performClick();
        // The picker finishing after continue is the signal that the add request completed, so the
        // server read below sees the stored book.
        waitFor(choice::isFinishing);

        // Asks the stub server for the child's schoolbag and takes the first student entry, whose
        // first book must be the one added.
        JsonObject bag = J5ClassTestSupport.call(parent, "GET", "book_package/students", "student_id=" + child)
                .getAsJsonArray("students").get(0).getAsJsonObject();
        assertEquals("book3", bag.getAsJsonArray("book_package").get(0).getAsJsonObject().get("book_id").getAsString());
    }

    @Test
    public void aBookAlreadyInTheSchoolbagIsRefusedWithTheServersReason() throws Exception {
        J5TestSupport.startServer();
        User parent = J5TestSupport.login("13900001122", "secret1", 25);
        String child = J5ClassTestSupport.createChild(parent, "李小明");
        // Seeds the book through the business layer, so the bag already holds "book3" before the
        // picker opens.
        ResBoxBiz.getInstance().addBookToPackage(RuntimeEnvironment.getApplication(), child, "book3");
        Robolectric.buildActivity(BookSearchActivity.class).setup(); // where the parent found the book
        ResponseToH5 book = new ResponseToH5();
        book.book_id = "book3";
        // Opens the picker directly with the book extra, skipping the detail page used in the
        // first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildChoiceActivity.class).putExtra("response_h5", book);
        ChildChoiceActivity choice = Robolectric.buildActivity(ChildChoiceActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) choice.findViewById(R.id.rec_children)).getAdapter().getItemCount() == 2);

        choice.findViewById(R.id.tv_continue).performClick();
        // The dialog can exist before its message view is set, so the wait checks for both before
        // the text is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);

        assertEquals("书包里已有这本书",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // A single book after the refused add shows the duplicate was not stored.
        assertEquals(1, ResBoxBiz.getInstance().getBookPackage(RuntimeEnvironment.getApplication(), child).get(0).book_package.size());
    }
}
