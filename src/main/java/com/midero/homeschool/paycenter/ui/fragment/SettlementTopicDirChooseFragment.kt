/*
 * Lets the user choose between buying only the catalog they clicked or the whole sales pack it
 * belongs to, then starts payment. initViews builds the rows from the view model's online book and
 * pre-product: one for the clicked catalog, followed by one for the pack total. The StatusEvent
 * handler applies the choice to the catalog selection flags, pays without the coupon and goes
 * back.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.paycenter.adapter.SettlementTopicDirChooseAdapter
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.bean.SettlementOnlineBookBean
import com.midero.homeschool.user.bean.SettlementTopicDirBean
import com.midero.homeschool.user.event.StatusEvent
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.view.BaseRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明：点击购买精品课程的提示，选择分类
 */
class SettlementTopicDirChooseFragment : SettlementBaseFragment() {
    val listView: AdmireListView by bindView(R.id.list_view)
    val titleView: TextView by bindView(R.id.defineTitleView)
    private var adapter: SettlementTopicDirChooseAdapter = SettlementTopicDirChooseAdapter()
    val settlementViewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_settlement_topic_dir_choose, container, false)
        initViews()
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettlementTopicDirChanged(event: StatusEvent) {
        // Status 0 keeps only the clicked catalog: every catalog in the pack is deselected first,
        // then the clicked one is reselected. Any other status selects every catalog. Row 0 is
        // read as the clicked catalog and row 1 as the pack, matching the order in which initViews
        // adds them.
        val topicDirs = adapter.items
        if (event.status == 0) {// 只购买点击的
            topicDirs[1].salesPacksBean!!.selectAllCatalog(false)
            topicDirs[0].catalogBean!!.isSelected = true
        } else {
            topicDirs[1].salesPacksBean!!.selectAllCatalog(true)
        }
        // Pays without the selected coupon, then closes this chooser.
        settlementViewModel.pay(baseActivity, ignoreCoupon = true)
        goBack()
    }

    protected fun initViews() {
        val dividerDecoration = BaseRecyclerView.DividerDecoration(baseActivity, 8f)
        dividerDecoration.setFlags(BaseRecyclerView.leftFlag)
        listView.addItemDecoration(dividerDecoration)
        listView.setAdapter(adapter)
        titleView.text = getString(R.string.select)
        // 填充数据
        val onlineBook = settlementViewModel.getOnlineBook()
        val onlineBookSalePacks = onlineBook?.salesPacks
        val salePacks = settlementViewModel.getPreProduct()?.salesPacks
        // The clicked catalog is the first catalog id of the pre-product's first sales pack.
        val onlineCatalogId = salePacks!![0].catalogIds!![0]
        val topicDirs = ArrayList<SettlementTopicDirBean>(2)
        if (onlineBookSalePacks != null) {
            var onlineBookPacksBean: SettlementOnlineBookBean.SalesPacksBean? = null
            // Only the first sales pack that has catalogs is used; later packs are ignored.
            for (salesPacksBean in onlineBookSalePacks) {
                if (salesPacksBean.hasCatalogs()) {
                    onlineBookPacksBean = salesPacksBean
                    break
                }
            }
            if (onlineBookPacksBean != null) {
                var allSelected = true
                // Marks the clicked catalog selected and records whether every catalog in the pack
                // is now selected; catalogs other than the clicked one keep their earlier flags.
                for (catalogBean in onlineBookPacksBean.catalogs!!) {
                    if (catalogBean.id == onlineCatalogId) {
                        val dirBean = SettlementTopicDirBean()
                        catalogBean.isSelected = true
                        dirBean.isSelected = catalogBean.isSelected
                        dirBean.name = catalogBean.name
                        dirBean.catalogBean = catalogBean
                        dirBean.totalPrice = catalogBean.price
                        topicDirs.add(dirBean)
                    }
                    if (!catalogBean.isSelected) {
                        allSelected = false
                    }
                }
                // The pack row is added after the catalog row and shows the count from
                // getLevel1Count and the pack's total price.
                val dirBean = SettlementTopicDirBean()
                dirBean.name = baseActivity.getString(R.string.has_online_hint_str, onlineBookPacksBean.getLevel1Count())
                dirBean.salesPacksBean = onlineBookPacksBean
                dirBean.totalPrice = onlineBookPacksBean.getTotalPrice()
                topicDirs.add(dirBean)
                // When the pack is fully selected, the pack row is highlighted instead of the
                // clicked row; for example, in a pack of catalogs A and B where B was already
                // selected, clicking A leaves every catalog selected.
                if (allSelected) {
                    topicDirs[0].isSelected = false
                    topicDirs[1].isSelected = true
                }
            }
        }
        // When the online book is missing or no pack has catalogs, the list is replaced with an
        // empty one.
        adapter.replaceItems(topicDirs)
    }

}
