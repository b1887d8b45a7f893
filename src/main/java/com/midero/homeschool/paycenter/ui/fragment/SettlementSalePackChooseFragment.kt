/*
 * Shows a copy of the view model's sale packs for selection. Confirming copies the chosen packs
 * into the book, starts payment and closes the screen. The list redraws when the directory chooser
 * posts its change event, and when a pack's selection changes, which also sets whether confirm is
 * enabled. Packs are cleared from the shared view model when the view is destroyed.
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
import com.midero.homeschool.paycenter.adapter.SettlementSalePackChooseAdapter
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.event.SettlementDirChooseChangedEvent
import com.midero.homeschool.user.event.SettlementSalePackChangedEvent
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.BoardShadowDrawable
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettlementSalePackChooseFragment : SettlementBaseFragment() {
	val listView by bindView<AdmireListView>(R.id.list_view)
	val titleView by bindView<TextView>(R.id.defineTitleView)
	val confirmButton by bindView<TextView>(R.id.btnConfirmView)
	val bottomOptBoardView by bindView<View>(R.id.bottomOptBoardView)
	private var adapter: SettlementSalePackChooseAdapter? = null
	val viewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
	}

	protected fun initView() {
		BoardShadowDrawable.applyTo(bottomOptBoardView)
		// Unlike the directory chooser, confirming always goes straight to payment.
		ViewClickHelper.bindClick(confirmButton) {
			viewModel.syncSalesPacksToBook()
			viewModel.pay(baseActivity, true)
			goBack()
		}
		listView.addItemDecoration(BaseRecyclerView.DividerDecoration(baseActivity, 8f).also {
			it.setFlags(BaseRecyclerView.topFlag or BaseRecyclerView.bottomFlag)
		})
		// Rows are the copy returned by copySalesPacks, and a null result leaves the list empty.
		val dirList = viewModel.copySalesPacks()
		titleView.text = getString(R.string.select)
		adapter = SettlementSalePackChooseAdapter()
		listView.adapter = adapter
		if (dirList != null) {
			adapter!!.replaceItems(dirList)
		}
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		rootView = inflater.inflate(R.layout.fragment_settlement_choose_sale_pack, container, false)
		initView()
		return rootView
	}

	/**
	 * Drops the shared sale packs once this view is gone.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		viewModel.clearSalesPacks()
	}

	/**
	 * Redraws every row after the directory chooser has synced catalogs into the packs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onSettlementDirChooseChanged(event: SettlementDirChooseChangedEvent) {
		adapter!!.notifyDataSetChanged()
	}

	/**
	 * Redraws every row, then recounts selection from the adapter's items.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onSettlementSalePackChanged(event: SettlementSalePackChangedEvent) {
		adapter!!.notifyDataSetChanged()
		// Enabled only while at least one pack is selected.
		confirmButton.isEnabled = adapter!!.items.filter { it.isSelected }.count() > 0
	}


}
