/*
 * Shows a checkable list of PartBean items and keeps each bean's isSelect in step with its
 * checkbox. A row click toggles the bound bean, writes it back into items and reports the position
 * and new state to the OnPartCheckListener. selectAll sets every bean at once and rebinds the
 * whole list.
 */
package com.midero.homeschool.recite.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.recite.model.PartBean

class PartAdapter(mActivity: BaseActivity) : BaseListAdapter<PartBean>() {
    inner class PartViewHolder(activity: BaseActivity, itemView: View) :
        ClickableViewHolder<PartBean>(itemView) {

        private val contentView: TextView = itemView.findViewById(R.id.tvContent)
        private val checkBox: CheckBox = itemView.findViewById(R.id.cbChecked)

        private var part: PartBean? = null

        /**
         * The new state is flipped from the bean, not read from the checkbox. Example: an
         * unchecked row at position 2 becomes checked, and the listener gets (2, true).
         */
        override fun onItemClick(view: View) {
            var chck = part?.isSelect!!
            chck = !chck
            checkBox.isChecked = chck
            part?.isSelect = chck
            (items as MutableList<PartBean>)[adapterPosition] = part!!
            listener?.onPartChecked(adapterPosition, chck)
        }

        public fun bind(bean: PartBean) {
            // Clearing first means a recycled holder shows nothing from the row it showed before.
            reset()
            this@PartViewHolder.part = bean
            contentView.setText(bean.content)
            checkBox.isChecked = bean.isSelect
        }

        public fun reset() {
            part = null
            contentView.setText("")
            checkBox.isChecked = false
        }

    }

    /**
     * Stays null until setOptListener is called. Until then, clicks still toggle rows but report
     * to no one.
     */
    private var listener: OnPartCheckListener? = null
    private val activity: BaseActivity

    init {
        this@PartAdapter.activity = mActivity
    }

    fun setOptListener(optListener: OnPartCheckListener) {
        listener = optListener
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (items!!.size == 0) {
            return
        }
        (viewHolder as PartViewHolder).bind(items.get(position))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PartViewHolder(
            activity, LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.list_item_part, viewGroup, false)
        )
    }

    fun selectAll(check: Boolean) {
        for (item: PartBean in items!!) {
            item.isSelect = check
        }
        // Every row is rebound so the visible checkboxes match the new isSelect values.
        notifyDataSetChanged()
    }

    public interface OnPartCheckListener {

        fun onPartChecked(position: Int, check: Boolean)
    }

}
