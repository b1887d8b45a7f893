/*
 * Shows a list of text options, each with a checkbox, and reports check changes to a listener with
 * the row's adapter position. In single-select mode the checkbox state comes from each item's
 * boolean extra, and a tap can only check a row, never uncheck it. In multi-select mode the
 * adapter keeps a set of checked positions that onBindViewHolder reapplies after bind, and each
 * tap toggles the row. setListener must be called before any multi-select tap, because a tap there
 * with no listener throws.
 */
package com.midero.homeschool.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.toolkit.view.BaseRecyclerView

class OptionListAdapter(mActivity:BaseActivity) : BaseListAdapter<BaseRecyclerView.TripleHolder<String, Boolean>>() {

    /**
     * Each adapter instance keeps its own listener, and the last setListener call wins.
     */
    private var listener: OnItemCheckedListener? = null

    /**
     * Adapter positions currently checked in multi-select mode; keyed by position, not item, so a
     * recycled holder shows whatever state its position has.
     */
    private val checkedPositions = mutableSetOf<Int>()

    /**
     * Read on every bind and tap, so set it before the list is shown.
     */
    private var multiSelect = false
    private val activity:BaseActivity = mActivity

    fun setMultiSelect(select:Boolean) {
        multiSelect = select
    }

    fun setListener(listener: OnItemCheckedListener) {
        this.listener = listener
    }

    /**
     * bind runs first and may set the checkbox from the item's extra; in multi-select mode the set
     * then overrides it. Requires items to be non-null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val optionHolder = holder as OptionViewHolder
        optionHolder.bind(items!![position])
        if (multiSelect) {
            optionHolder.checkBox.isChecked = checkedPositions.contains(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return OptionViewHolder(activity,LayoutInflater.from(parent.context).inflate(R.layout.layout_option,parent,false))
    }

    inner class OptionViewHolder(activity:BaseActivity,itemView:View) : ClickableViewHolder<BaseRecyclerView.TripleHolder<String, Boolean>>(itemView) {
        override fun onItemClick(view: View) {
            super.onItemClick(view)
            if (multiSelect) {
                checkBox.isChecked = !checkBox.isChecked
                // Example: tapping unchecked row 3 checks it and adds 3; tapping it again removes
                // 3.
                if (checkBox.isChecked) checkedPositions.add(adapterPosition) else checkedPositions.remove(adapterPosition)
                // The checked state and the set are already updated before this throws.
                if (listener == null) {
                    throw NullPointerException()
                } else {
                    listener?.onItemChecked(checkBox.isChecked, adapterPosition)
                }
            } else {
                // A tap on an already checked row does nothing. No other row is unchecked here,
                // and the listener is optional in this mode.
                if (!checkBox.isChecked) {
                    checkBox.isChecked = true
                    listener?.onItemChecked(true, adapterPosition)
                }
            }
        }

        /**
         * Looked up once per holder and reused across rebinds.
         */
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_option)
        fun bind(p: BaseRecyclerView.TripleHolder<String, Boolean>) {
            resetState()
            checkBox.text = p.item
            // In multi-select mode onBindViewHolder sets the checkbox state from the checked
            // positions. A null extra counts as unchecked.
            if (!multiSelect) {
                // A null extra counts as unchecked.
                checkBox.isChecked = p.extra ?: false
            }
        }

        fun resetState() {

        }

    }
    /**
     * Receives the new checked state and the adapter position of the tapped row.
     */
    interface OnItemCheckedListener {
        fun onItemChecked(isChecked: Boolean, position: Int)
    }
}
