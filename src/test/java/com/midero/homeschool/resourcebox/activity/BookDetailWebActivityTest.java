/*
 * Signs in on the J5 stub server and opens BookDetailWebActivity on a bundled HTML page, with
 * book3 as the page's book. It then calls the JavaScript bridge that the activity registered under
 * "app" directly, as the page's add button would. The screen must finish, and book3 must be first
 * on the bookshelf that ResBoxBiz returns.
 */
package com.midero.homeschool.resourcebox.activity;

import static com.midero.stubserver.J5TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.midero.homeschool.R;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.stubserver.J5TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDetailWebActivityTest {

    @Test
    public void aTeacherAddsTheBookOfItsDetailPageToTheBookshelf() throws Exception {
        J5TestSupport.startServer();
        J5TestSupport.login("13900001106", "secret1", 75);
        ResponseToH5 book = new ResponseToH5();
        book.book_id = "book3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailWebActivity.class)
                .putExtra("key_url", "file:///android_asset/book-store-details.html").putExtra("response_h5", book);
        BookDetailWebActivity page = Robolectric.buildActivity(BookDetailWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);

        // the page's "add to bookshelf" button
        ((H5BridgeWebView.BridgeOfH5AndApp) shadowOf(web).getJavascriptInterface("app")).passDataToApp(2, "{}");
        // The screen finishing marks the add as done; the shelf is read only after that, so the
        // add has completed.
        waitFor(page::isFinishing);

        assertEquals("book3", ResBoxBiz.getInstance().getBookRack(page).get(0).bookId);
    }
}
