/*
 * Lets the user choose which paragraphs of the shared recite text to practise. `bindContent` turns
 * each content string in `ReciteViewModel.SHARE` into a `PartBean`, and `initAdapter` hands a copy
 * of those to `PartAdapter`, so `bindContent` must run first. Row callbacks and the select-all
 * checkbox keep `selectedIndexes` in step with what is checked. `allTouched` separates real user
 * taps on the checkbox from changes made in code. Confirming writes the sorted indexes back to the
 * shared model and opens `ReciteMainActivity`.
 */
package com.midero.homeschool.recite.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.recite.model.PartBean
import com.midero.homeschool.recite.ui.PartAdapter
import com.midero.homeschool.recite.viewmodel.ReciteViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setStatusBarColor

import kotlinx.android.synthetic.main.activity_part_secect.*

class PartSelectActivity : BaseActivity() {
    private var adapter: PartAdapter? = null
    private var parts: MutableList<PartBean> = mutableListOf()
    private var selectedIndexes: MutableList<Int> = mutableListOf()
    // Set true when a finger lifts off `cbAll`; reset when a row is unchecked, so the checkbox
    // listener ignores the programmatic uncheck that follows.
    private var allTouched = false

    companion object {

        fun start(activity: BaseActivity) {
            var bundle = Bundle()
            // `finishCurrent = false` keeps the launching activity on the stack.
            ActivityStack.startActivity(activity, PartSelectActivity::class.java, bundle, -1, finishCurrent = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_part_secect)
        setTitle("选择背诵段落")

        setStatusBarColor(
            this@PartSelectActivity,
            Color.parseColor("#FFFCF6")
        )
        // Colour 0 is fully transparent ARGB, so the status-bar colour shows through the head bar.
        headBarView?.setBackgroundColor(0)
        bindContent()
        initAdapter()

        cbAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!allTouched)
                return@setOnCheckedChangeListener

            adapter?.selectAll(isChecked)
            if (isChecked) {
                selectedIndexes.clear()
                // Indexes run from 0 to contents size minus 1, which matches the adapter rows
                // because `parts` was built from the same list.
                for (i in 0 until (ReciteViewModel.SHARE.reciteBean?.contents?.size ?: 0)) {
                    selectedIndexes.add(i)
                }
                showSelectedCount(adapter?.itemCount ?: 0)
                tvOk.isEnabled = true
            } else {
                tvSelect.visibility = View.GONE
                selectedIndexes.clear()
                tvOk.isEnabled = false
            }
        }

        cbAll.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                allTouched = true
            }
            // Returning false leaves the touch unconsumed, so the checkbox still toggles normally.
            false
        }
        tvOk.setOnClickListener {
            ReciteViewModel.SHARE.partList.clear()
            // Sorting puts paragraphs in text order regardless of click order; for example, clicks
            // 3 then 0 give [0, 3].
            selectedIndexes.sort()
            ReciteViewModel.SHARE.partList.addAll(selectedIndexes)
            ReciteViewModel.SHARE.reciteBean?.evaluate?.paragraph =selectedIndexes
            ReciteMainActivity.start(this@PartSelectActivity)
            // Finishing here keeps Back from returning to this screen after the recite screen
            // opens.
            this@PartSelectActivity.finish()
        }
    }

    private fun initAdapter() {
        if (null == adapter) {
            adapter = PartAdapter(this)
            // The adapter gets its own copy of `parts`, so parts added after this point would not
            // show.
            adapter?.replaceItems(ArrayList(parts))
            adapter?.setOptListener(object : PartAdapter.OnPartCheckListener {
                override fun onPartChecked(index: Int, checked: Boolean) {
                    if (checked) {
                        selectedIndexes.add(index)
                    } else {
                        // `remove` on a `MutableList<Int>` removes the matching value, not the
                        // element at that position.
                        selectedIndexes.remove(index)
                        allTouched = false
                        cbAll.isChecked = false
                    }
                    val selectedCount = selectedIndexes.size
                    if (selectedCount > 0) {
                        // Checking every row one by one also ticks select-all and marks all rows
                        // in the adapter.
                        if (selectedCount == adapter?.itemCount) {
                            cbAll.isChecked = true
                            adapter!!.selectAll(true)
                        }
                        tvOk.isEnabled = true
                        showSelectedCount(selectedCount)
                    } else {
                        tvSelect.visibility=View.GONE
                        tvOk.isEnabled = false
                    }
                }
            })
            lvContent.setHasFixedSize(true)
            lvContent.itemAnimator = DefaultItemAnimator()
            lvContent.adapter = adapter
        } else {
            // Only reached if `initAdapter` is called again after the adapter exists.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun bindContent() {
        tvTitle.text = ReciteViewModel.SHARE.reciteBean?.title
        tvAuthor.text = ReciteViewModel.SHARE.reciteBean?.author
        if (null != ReciteViewModel.SHARE.reciteBean?.contents) {
            ReciteViewModel.SHARE.reciteBean?.contents!!.forEach { partItem ->
                var partBean: PartBean
                partBean = PartBean()
                partBean.content = partItem
                parts.add(partBean)
            }
        }
    }

    private fun showSelectedCount(selectedCount: Int) {
        tvSelect.visibility = View.VISIBLE
        val selectedStr = getString(R.string.part_select_str)
        val str = String.format(selectedStr, selectedCount)
        val ssb = SpannableStringBuilder(str)
        // Colours the characters from index 2 up to, but not including, the last one; a
        // 6-character string gets indexes 2 to 4 coloured.
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#F49F45")),
            2,
            str.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvSelect.text = ssb
    }
}
