/*
 * Lists the book's catalog directories for selection and keeps a select-all toggle, a
 * selected-count hint and a confirm button in step with the choice. Selection state lives in the
 * activity-scoped SettlementBoardViewModel, which the sale-pack chooser reads too. createView sets
 * rootView before initView binds clicks and fills the list. Row changes arrive as IndexEvent
 * posts, and confirming writes catalogs back into the packs before either refreshing the pack list
 * or paying. Catalogs are cleared from the view model when the view is destroyed.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.paycenter.adapter.SettlementDirChooseAdapter
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.event.IndexEvent
import com.midero.homeschool.user.event.SettlementDirChooseChangedEvent
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.BoardShadowDrawable
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettlementDirChooseFragment : SettlementBaseFragment() {
	val listView by bindView<AdmireListView>(R.id.list_view)
	val titleView by bindView<TextView>(R.id.defineTitleView)
	val hintView by bindView<TextView>(R.id.hint_view)
	val selectAllButton by bindView<RadioButton>(R.id.btn_select_all_view)
	val selectAllLayout by bindView<View>(R.id.btn_select_all_layout)
	val bottomOptBoardView by bindView<View>(R.id.bottomOptBoardView)
	val confirmButton by bindView<TextView>(R.id.btnConfirmView)
	val selHintView by bindView<TextView>(R.id.selHintTxtView)
	private var adapter: SettlementDirChooseAdapter? = null
	/**
	 * Scoped to the hosting activity, so every settlement fragment of that activity shares these
	 * catalogs and sale packs.
	 */
	val viewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
	}


	/**
	 * Counts selection from the adapter's items, so it must run after any selection change. For
	 * example, 3 of 3 selected checks select-all, and 0 selected disables confirm. An empty list
	 * counts as all selected (0 == 0) but leaves confirm disabled.
	 */
	private fun updateSelectedState() {
		val items = adapter!!.items
		// Each item must carry a catalogBean, or the !! throws here.
		val selCount = items.filter { it.catalogBean!!.isSelected }.count()
		selectAllButton.isChecked = items.size == selCount
		val hint = baseActivity.getString(R.string.settlement_choose_dir_hint_str2, selCount)
		selHintView.text = Html.fromHtml(hint)
		confirmButton.isEnabled = (selCount > 0)
	}

	protected fun initView() {
		confirmButton.isEnabled = false
		BoardShadowDrawable.applyTo(bottomOptBoardView)
		// Both branches then leave this screen through goBack.
		ViewClickHelper.bindClick(confirmButton) {
			// With several sale packs the pack list is refreshed; otherwise payment starts right away
			if (viewModel.getSalesPackCount() >= 2) {
				viewModel.syncCatalogsToPack()
				// The pack chooser listens for this event and redraws its list with the synced
				// catalogs.
				EventBusHelper.post(SettlementDirChooseChangedEvent())
			} else {
				viewModel.syncCatalogsToPack()
				viewModel.syncSalesPacksToBook()
				viewModel.pay(baseActivity, true)
			}
			goBack()
		}
		// Adds 8f dividers, with the flags also placing them above the first and below the last
		// row.
		listView.addItemDecoration(BaseRecyclerView.DividerDecoration(baseActivity, 8f).also {
			it.setFlags(BaseRecyclerView.topFlag or BaseRecyclerView.bottomFlag)
		})
		val dirList = viewModel.getBookDirs()
		titleView.text = getString(R.string.select)
		adapter = SettlementDirChooseAdapter()
		listView.adapter = adapter
		// With no directories, the adapter stays empty and the count hint is not set.
		if (dirList != null) {
			adapter!!.replaceItems(dirList)
			hintView.text = baseActivity.getString(R.string.settlement_choose_dir_hint_str, dirList.size)
		}
		// Sets the initial select-all, hint and confirm state from whatever the adapter now holds.
		updateSelectedState()
		// Flips the flag on every view-model catalog, then redraws all rows and recounts. The
		// recount reads the adapter items, not the view-model list.
		selectAllLayout.setOnClickListener {
			val newValue = !selectAllButton.isChecked
			selectAllButton.isChecked = newValue
			viewModel.getCatalogs()?.forEach { it.isSelected = newValue }
			adapter!!.notifyDataSetChanged()
			updateSelectedState()
		}
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		rootView = inflater.inflate(R.layout.fragment_settlement_choose_dir, container, false)
		initView()
		return rootView
	}

	/**
	 * Drops the shared catalogs once this view is gone.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		viewModel.clearCatalogs()
	}

	/**
	 * Redraws only the row at event.index. EventBus delivers this only while the fragment is
	 * registered, and the adapter must already exist for the !! to hold.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onSettlementDirChanged(event: IndexEvent) {
		adapter!!.notifyItemChanged(event.index)
		updateSelectedState()
	}
}
