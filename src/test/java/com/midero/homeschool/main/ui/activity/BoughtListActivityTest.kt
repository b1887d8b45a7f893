/*
 * Robolectric tests of the materials screens, each against the stub server with a fresh login.
 * They cover the bought list, the materials tab, the favourites with their long-press sheet and
 * empty state, and the book search by keyword and by category. Server-side sets are filled through
 * materials(kind, phone) before a screen is built. The waits then poll until the adapter, a view
 * or the server set matches, and waitFor also hands back the value it waited for, such as a sheet
 * or a view.
 */
package com.midero.homeschool.main.ui.activity

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.main.bean.BoughtProductInfoBean
import com.midero.homeschool.main.ui.fragment.TabMyMaterialFragment
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.materials
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My materials: the bought list (audio in the player, text packs as their pages), favourites (listed, one removed), and the book search. */
@RunWith(RobolectricTestRunner::class)
class BoughtListActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own phone and account.
     */
    private val phone = newPhone()

    /** the address of the web page the screen opened last */
    private fun openedPage(a: Activity) = Uri.parse(shadowOf(a).nextStartedActivity.getParcelableExtra<WebViewContract.OpenNewWebPage>("_DATA")!!.url)

    @Before
    fun setUp() {
        // Runs before every test, so each starts signed in as its own phone.
        startServer()
        loginAs(phone)
    }

    @Test
    fun listsTheBoughtProductsAndOpensAnAudioOneInThePlayerATextPackAsItsPage() {
        // an audio product, a paper (categoryType 3) and a teaching pack (1), the last two pages only
        materials("BOUGHT", phone).addAll(listOf("p1001", "p1004", "p1005"))
        // The ids are already in this phone's bought set when the screen loads it.
        val a = Robolectric.buildActivity(BoughtListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.lvBoughtProduct)
        // Child count as well as item count, so the three rows exist to be clicked.
        waitFor { list.adapter!!.itemCount == 3 && list.childCount == 3 }
        list.getChildAt(0).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PlayMainActivity::class.java.name, started.component!!.className)
        // The player gets the product by its id.
        assertEquals("p1001", started.getStringExtra("product_id"))
        // a text pack opens its page: its id, category and from=purchased as query values
        listOf(listOf("/k5/h5/paper_product", "p1004", "3"), listOf("/k5/h5/product", "p1005", "1")).forEachIndexed { i, (path, id, type) ->
            list.getChildAt(1 + i).performClick()
            // For i = 0 the tap is on row 1, p1004, expected at /k5/h5/paper_product with
            // categoryType 3; for i = 1 it is on row 2, p1005, at /k5/h5/product with 1.
            val page = openedPage(a)
            // The path and the three query values are compared as one list, in that order.
            assertEquals(listOf(path, id, type, "purchased"), listOf(page.path) + listOf("productId", "categoryType", "from").map { page.getQueryParameter(it) })
        }
    }

    @Test
    fun aBoughtProductWithoutACoverIsListedByItsTitle() {
        val a = Robolectric.buildActivity(BoughtListActivity::class.java).setup().get()
        // nothing bought yet: the first load ends in the empty state
        waitFor { a.findViewById<View>(R.id.go_to_discovery) }
        // The item gets an id and a title but no cover, and it is fed only after the first load
        // has ended, so that load is not still pending.
        val item = BoughtProductInfoBean.BoughtItemInfo()
        item.product = OnlineBookBean()
        item.product.id = "p1001"
        item.product.basicInfo = OnlineBookBean.BasicInfoBean()
        item.product.basicInfo.title = "小学英语三年级上册同步听力"
        a.showProducts(arrayListOf(item))
        // A layout pass, so the RecyclerView makes the row.
        MainActivityTest.layOut(a)
        val row = a.findViewById<RecyclerView>(R.id.lvBoughtProduct).getChildAt(0)
        assertEquals("小学英语三年级上册同步听力", row.findViewById<TextView>(R.id.book_name_view).text.toString())
    }

    @Test
    fun theMaterialsTabListsTheBooksInUse() {
        materials("USED", phone).add("p1003")
        val host = Robolectric.buildActivity(BoughtListActivity::class.java).setup().get()
        val tab = TabMyMaterialFragment()
        // commitNow adds the tab at once, so its view exists for the wait below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor { tab.lastUsedAdapter.itemCount == 1 }
        // One book in use makes the used list visible.
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.listUsed).visibility)
    }

    @Test
    fun listsTheFavouritesAndRemovesOne() {
        materials("FAVOURITES", phone).addAll(listOf("p1001", "p1003"))
        val a = Robolectric.buildActivity(CollectionListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.lvProduct)
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // A long press on the first favourite opens the menu sheet, a DialogFragment.
        list.getChildAt(0).performLongClick()
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog?.findViewById<ViewGroup>(R.id.menu_list_view) }
        // a layout pass of the sheet: its rows one under another, each with its word, and the bottom button
        MainActivityTest.layOut(sheet.rootView)
        assertEquals("取消收藏 取消", SettingActivityTest.words(sheet.parent as View))
        // The row has height and fills the sheet's width.
        assertTrue(sheet.getChildAt(0).height > 0 && sheet.getChildAt(0).width == sheet.width)
        sheet.getChildAt(0).performClick()
        // The row leaves the adapter at once, and the server set follows, which the next wait
        // polls.
        assertEquals(1, list.adapter!!.itemCount)
        waitFor { materials("FAVOURITES", phone) == setOf("p1003") }
        // the last one removed: the empty state says so and offers the way to discovery
        list.getChildAt(0).performLongClick()
        // The second sheet is a new dialog, so the wait skips the old one; its first entry removes
        // the last favourite.
        waitFor { a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog?.findViewById<ViewGroup>(R.id.menu_list_view)?.takeIf { it != sheet } }.getChildAt(0).performClick()
        val go = waitFor { a.findViewById<View>(R.id.go_to_discovery) }
        MainActivityTest.layOut(a)
        assertEquals("还没有收藏的资料 去发现", SettingActivityTest.words(go.parent as View))
        assertTrue(go.height > 0)
        go.performClick()
        // The way to discovery closes this screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun searchesBooksByKeywordAndByCategory() {
        val a = Robolectric.buildActivity(SearchBookAct::class.java).setup().get()
        a.findViewById<android.widget.EditText>(R.id.etSearch).setText("古诗")
        // Runs the search on the keyword set above.
        a.onSearchAction()
        // a category title, the book, and the footer
        waitFor { a.mBookList.adapter!!.itemCount == 3 }
        MainActivityTest.layOut(a)
        // The refresh layout holding the results has room in the layout.
        assertTrue(a.findViewById<View>(R.id.swipeRefreshLayout).height > 0)
        // a word no book has: the list gives way to the not-found words with the customer service link
        a.findViewById<android.widget.EditText>(R.id.etSearch).setText("无此书")
        a.onSearchAction()
        val empty = waitFor { a.findViewById<View>(R.id.emptyView).takeIf { it.visibility == View.VISIBLE } }
        MainActivityTest.layOut(a)
        assertEquals("没有找到相关资料，请联系客服咨询。", SettingActivityTest.words(empty))
        assertTrue(empty.findViewById<View>(R.id.contact_customer_service_view).height > 0)
        // The results give way entirely, and their layout is gone.
        assertEquals(View.GONE, a.findViewById<View>(R.id.swipeRefreshLayout).visibility)
        // An empty keyword with a category id searches by the category alone.
        val intent = android.content.Intent().putExtra("search_key", "").putExtra("category_id", "同步教辅")
        val category = Robolectric.buildActivity(AssortSearchBookActivity::class.java, intent).setup().get()
        // At least two items come back for that category.
        waitFor { category.adapter!!.itemCount >= 2 }
    }
}
