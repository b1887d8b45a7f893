/*
 * Bottom-anchored menu shown as a DialogFragment. A companion factory inflates a layout and caches
 * its list container and bottom button before the fragment is shown. Each added item becomes a
 * fixed-height centred TextView, and the bottom button can be bound to one more item.
 * onCreateDialog wraps the already inflated root in a ContentDialog that fills the width at the
 * bottom of the screen. On dismissal every row item and then the bottom item get onDismissed and
 * the list is dropped, so items must be added after create or createWithLayout and before
 * dismissal, the only span in which the list is non-null.
 */
package com.midero.homeschool.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx

class BottomSheetDialog : DialogFragment(), DialogInterface.OnDismissListener {

    protected lateinit var mMenuItemLayout: ViewGroup
    protected lateinit var mBottomBtn: Button
    protected lateinit var rootView: View

    /**
     * Used to build row views and convert dp; it is set only by setupViews.
     */
    private lateinit var activity: BaseActivity
    /**
     * Null before setupViews and after dismissal; it records added rows so onDismiss can notify
     * them.
     */
    private var menuItems: MutableList<MenuItem<*>>? = null
    private var bottomMenuItem: MenuItem<*>? = null

    private var menuPadding: Int = 0

    private var viewCache: HashMap<*, *>? = null

    /**
     * A menu entry: its text, id, colour and size are read once when its view is built, and value
     * is handed to onItemClick on a tap. attachView runs after the row is added, and onDismissed
     * runs when the dialog is dismissed.
     */
    abstract class MenuItem<T> {
        var text: CharSequence? = null
        var id: Int = 0
            protected set
        var value: T? = null
        var textColor: Int = Color.BLACK
        /**
         * Read as sp when applied.
         */
        var textSize: Int = 18
            protected set

        abstract fun onItemClick(value: T)

        fun attachView(view: View) {
        }

        fun onDismissed() {
        }
    }

    companion object {

        fun create(activity: BaseActivity): BottomSheetDialog {
            val sheetDialog = BottomSheetDialog()
            sheetDialog.setupViews(activity, R.layout.view_bottom_sheet_dialog)
            return sheetDialog
        }

        fun createWithLayout(activity: BaseActivity, layoutId: Int): BottomSheetDialog {
            val sheetDialog = BottomSheetDialog()
            sheetDialog.setupViews(activity, layoutId)
            return sheetDialog
        }
    }

    /**
     * The layout must contain menu_list_view as a ViewGroup (J5's BottomSheetDialog shares it as the
     * support library's LinearLayoutCompat) and sheet_bottom_btn as a Button, otherwise the casts throw.
     */
    private fun setupViews(activity: BaseActivity, layoutId: Int): BottomSheetDialog {
        this.activity = activity
        menuItems = ArrayList<MenuItem<*>>()
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent, so the window size and gravity are set later in
        // ContentDialog.
        val contentView = inflater.inflate(layoutId, null)
        rootView = contentView
        mMenuItemLayout = contentView.findViewById<View>(R.id.menu_list_view) as ViewGroup
        mBottomBtn = contentView.findViewById<View>(R.id.sheet_bottom_btn) as Button

        // Horizontal padding of 16 dp for each row, converted to pixels once here.
        menuPadding = dpToPx(activity, 16f)
        return this
    }

    fun <T> addMenuItem(menuItem: MenuItem<T>): BottomSheetDialog {
        return addMenuItemInternal(menuItem, true)
    }

    fun <T> addMenuItemInternal(menuItem: MenuItem<T>, clickable: Boolean): BottomSheetDialog {
        val itemView: TextView = TextView(activity)
        itemView.setTextColor(menuItem.textColor)
        itemView.id = menuItem.id
        itemView.text = menuItem.text
        itemView.gravity = Gravity.CENTER
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize.toFloat())
        // value is read at click time, so a value changed after the row is added still reaches
        // onItemClick.
        itemView.setOnClickListener({
            menuItem.onItemClick(menuItem.value as T)
        })
        // setOnClickListener makes the view clickable, so this comes after it to let false take
        // effect.
        itemView.isClickable = clickable
        itemView.setPadding(menuPadding, 0, menuPadding, 0)
        // Each row is 57 dp high and full width, appended to the container in call order.
        val height: Int = dpToPx(activity, 57f)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        mMenuItemLayout.addView(itemView, params)
        menuItem.attachView(itemView)
        menuItems!!.add(menuItem)
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored through the empty constructor (after a turn or a restart of the process), it has
        // no rootView, as create was not called on it: it goes away.
        if (!::rootView.isInitialized) return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        // rootView was inflated by setupViews, so the dialog reuses the views and rows already
        // built.
        val dialog: Dialog = ContentDialog(getActivity()!!, rootView)
        // The fragment listens for dismissal itself so it can notify and release the items.
        dialog.setOnDismissListener(this)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Rows are notified in the order they were added, then the bottom item.
        for (menuItem: MenuItem<*> in menuItems!!) {
            menuItem.onDismissed()
        }
        bottomMenuItem?.onDismissed()

        menuItems!!.clear()
        menuItems = null
        bottomMenuItem = null
    }

    fun <T> setBottomMenuItem(menuItem: MenuItem<T>): BottomSheetDialog {
        // The button takes the item's text, size and id but not its textColor; as with rows, a tap
        // passes value at click time.
        mBottomBtn.setText(menuItem.text)
        mBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize.toFloat())
        mBottomBtn.id = menuItem.id
        mBottomBtn.setOnClickListener({ menuItem.onItemClick(menuItem.value as T) })
        bottomMenuItem = menuItem
        return this
    }

    fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    protected class ContentDialog(context: Context, private val contentView: View) : Dialog(context, R.style.Theme_dialog) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(contentView)
            // Full width, height wrapping the content, anchored to the bottom edge; set once the
            // content is in place.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window!!.setGravity(Gravity.BOTTOM)
            // Both the Back key and a touch outside cancel, which dismisses the dialog.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

}
