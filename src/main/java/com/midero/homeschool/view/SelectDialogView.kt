/*
 * Shows a dialog at the bottom of the screen with a title, a close icon, an OK button and a
 * three-column grid of options, where each option's extra flag is its checked state. It must be
 * built through newInstance, which keeps the activity and inflates the layout, and configured
 * through the setters before it is shown. onStart wires the buttons and creates the adapter on the
 * first start; later starts only refresh it. In single-select mode a click reports that option and
 * dismisses the dialog, while in multi-select mode clicks toggle a list that OK reports.
 */
package com.midero.homeschool.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.postToHandler
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.user.adapter.OptionListAdapter
import com.midero.homeschool.util.NoFalshItemAnimator
import com.midero.toolkit.view.BaseRecyclerView.TripleHolder

class SelectDialogView : DialogFragment(){
    companion object{
        fun newInstance(activity: BaseActivity): SelectDialogView{
            return SelectDialogView().inflateView(activity)
        }
    }

    private var activity: BaseActivity? = null
    private var optionList = ArrayList<TripleHolder<String, Boolean>>()//选项集合
    private var multiSelect = false //是否多选
    private var selectedOption: TripleHolder<String, Boolean>? = null //单选选中项
    /**
     * -1 means none; updateSelectedPosition never sets it back to -1.
     */
    private var selectedPosition = -1 //单选选中项的位置
    private var selectedOptions = arrayListOf<TripleHolder<String, Boolean>>()//多选选中项
    /**
     * Only stored by setCancelable; the value reaches the dialog when SelectDialog.onCreate runs.
     */
    private var cancelable = true
    private var canceledOnTouchOutside = true
    private var gravity = Gravity.BOTTOM
    /**
     * Inflated without a parent in inflateView; it is both the dialog's content and the fragment's
     * view.
     */
    lateinit var rootView: View
    private var title: String? = ""

    private var optionAdapter: OptionListAdapter? = null
    private var selectListener: SelectListener? = null

    interface SelectListener{
        fun onOptionsSelected(options: ArrayList<TripleHolder<String, Boolean>>)
        fun onOptionSelected(option: TripleHolder<String, Boolean>?)
    }

    /**
     * On the first call, with no adapter yet, the let block builds the adapter, attaches it to the
     * grid and returns; every later call only redraws the existing adapter.
     */
    private fun setupAdapter(){
        optionAdapter?:let {
            optionAdapter = OptionListAdapter(activity as BaseActivity).apply {
                replaceItems(optionList)
                setMultiSelect(multiSelect)
                setListener(object: OptionListAdapter.OnItemCheckedListener{
                    override fun onItemChecked(checked: Boolean, position: Int) {
                        onOptionClicked(checked, position)
                    }
                })
            }

            requireView().findViewById<RecyclerView>(R.id.lvOptions).apply {
                setHasFixedSize(true)
                setNestedScrollingEnabled(false)
                layoutManager = GridLayoutManager(activity,3)
                itemAnimator = NoFalshItemAnimator()
                adapter = optionAdapter
            }
            return
        }
        optionAdapter!!.notifyDataSetChanged()
    }

    /**
     * Takes the first option whose extra is true and keeps the old value when none is; for
     * example, extras false, true, true give 1. A null extra throws.
     */
    private fun updateSelectedPosition(){
        repeat(optionList.size) {
            if (optionList[it].extra!!){
                selectedPosition = it
                return
            }
        }
    }

    private fun onOptionClicked(checked: Boolean, position: Int){
        val clickItem = optionList[position]
        if (multiSelect){//多选
            // Multi-select keeps selectedOptions and each option's extra in step with its
            // checkbox.
            if (checked) selectedOptions.add(clickItem) else selectedOptions.remove(clickItem)
            clickItem.extra = checked
            optionList[position] = clickItem
        }else{//单选
            selectedOption = clickItem
            optionList[position].extra = true
            // Keeps one option checked: with selectedPosition 2 and a click on 5, option 2 is
            // unmarked, its checkbox is cleared if its holder is on screen, and the position
            // becomes 5; clicking 5 again skips this step.
            if (selectedPosition > -1 && selectedPosition != position){
                optionList[selectedPosition].extra = false
                // the holder of an item scrolled out of view is not available
                val holder = requireView().findViewById<RecyclerView>(R.id.lvOptions).findViewHolderForAdapterPosition(selectedPosition) as? OptionListAdapter.OptionViewHolder
                holder?.checkBox?.setChecked(false)
            }
            selectedPosition = position
            selectListener?.onOptionSelected(clickItem)
            // The listener has already been told by this point; dismissal is handed to the
            // activity's postToHandler with 100.
            activity?.postToHandler(Runnable {
                dismiss()
            },100)
        }
        // OK is enabled when multi-select holds any option or the single selection has a non-empty
        // item.
        requireView().findViewById<TextView>(R.id.btnOk).isEnabled = selectedOptions.size > 0 || !selectedOption?.item.isNullOrEmpty()
    }

    /**
     * Must run before the dialog or the view is created, since both read activity and rootView.
     */
    private fun inflateView(activity: BaseActivity): SelectDialogView{
        this.activity = activity
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.select_dialog_layout,null)
        return this
    }

    fun setMultiSelect(multiSelect: Boolean){
        this.multiSelect = multiSelect
    }

    fun setTitle(title: String?){
        this.title  = title
    }

    /**
     * Replaces the options and takes the first pre-checked one as the single selection;
     * selectedOptions is not filled here, so multi-select starts empty even when options arrive
     * pre-checked.
     */
    fun setOptions(options: ArrayList<TripleHolder<String, Boolean>>){
        optionList.run {
            clear()
            addAll(options)
        }
        selectedOption = options.firstOrNull { it.extra == true }
        updateSelectedPosition()
    }

    fun setSelectListener(selectListener: SelectListener){
        this.selectListener = selectListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored through the empty constructor (after a turn or a restart of the process), it has
        // neither activity nor rootView, as newInstance was not called on it: it goes away.
        return SelectDialog(activity ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }, rootView)
    }

    /**
     * Gives rootView only when newInstance has set the activity; requireView in onStart and
     * setupAdapter depends on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = activity?.let { rootView }

    /**
     * Runs on every start, so the listeners, title and OK state are set again each time.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // OK dismisses first, then reports according to the current mode.
        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            if (multiSelect) selectListener?.onOptionsSelected(selectedOptions) else selectListener?.onOptionSelected(selectedOption)
        }
        requireView().findViewById<TextView>(R.id.tvOptionName)?.run { text = title }
        requireView().findViewById<TextView>(R.id.btnOk).isEnabled = selectedOptions.size > 0 || !selectedOption?.item.isNullOrEmpty()
        setupAdapter()
    }

    override fun setCancelable(cancelable: Boolean){
        this.cancelable = cancelable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class SelectDialog(context: Context,private val contentView: View): Dialog(context,R.style.Theme_dialog){
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(contentView)
            val screenMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(screenMetrics)
            // The window is full width and 450 dp tall, placed by gravity; activity is non-null
            // here, since onCreateDialog builds this dialog only when it is set.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(450, activity!!))
            window!!.setGravity(gravity)
            setCancelable(this@SelectDialogView.cancelable)
            setCanceledOnTouchOutside(this@SelectDialogView.canceledOnTouchOutside)
        }
    }
}
