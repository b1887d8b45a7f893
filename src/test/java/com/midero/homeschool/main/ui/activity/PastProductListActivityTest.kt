/*
 * Opens the category search screen for 同步教辅, waits for its past-products row and checks the count
 * text, then taps the row. The past-products list is built by hand from the intent that tap
 * started, laid out, and its first row's name, badge and page are checked. Each screen is built
 * from the intent the previous one started, since Robolectric only records the starts.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.view.CompatSwipeRefreshLayout
import com.midero.homeschool.main.webengine.WebViewContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A category's search counts the products no longer sold; its past-products row lists them, and a tap opens the product's page. */
@RunWith(RobolectricTestRunner::class)
class PastProductListActivityTest {
    @Test
    fun theCategoryCountsItsPastProductsAndListsThem() {
        startServer()
        val intent = Intent().putExtra("search_key", "").putExtra("category_id", "同步教辅").putExtra("category", "同步教辅")
        val search = Robolectric.buildActivity(AssortSearchBookActivity::class.java, intent).setup().get()
        waitFor { search.findViewById<View>(R.id.llPast).visibility == View.VISIBLE }
        // The count string formatted with 1: exactly one past product is expected for this
        // category.
        assertEquals(search.getString(R.string.past_count_str).format(1), search.findViewById<TextView>(R.id.tvCount).text.toString())

        search.findViewById<View>(R.id.rlPast).performClick()
        // nextStartedActivity takes the intent off the queue; building from it carries its extras
        // to the list.
        val past = Robolectric.buildActivity(PastProductListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        val list = past.findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).admireListView
        waitFor { past.getAdapter()!!.itemCount > 0 }
        // A spec of 0 is unspecified mode; the layout then gives the list real bounds, so it
        // creates the rows getChildAt reads.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals("小学英语二年级下册同步听力", row.findViewById<TextView>(R.id.book_name_view).text.toString())
        // on sale: no 即将上线 badge, and the tap opens the product's page
        assertEquals(View.GONE, row.findViewById<View>(R.id.wait_online).visibility)
        row.performClick()
        val page = shadowOf(past).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = Uri.parse(page.getParcelableExtra<WebViewContract.OpenNewWebPage>("_DATA")!!.url)
        // Path and product id are compared in one assertion, so a failure shows both.
        assertEquals(listOf("/k5/h5/product", "p0901"), listOf(url.path, url.getQueryParameter("productId")))
    }
}
