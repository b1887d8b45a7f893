/*
 * A DialogFragment whose content is a view inflated by setLayout and handed to an inner themed
 * Dialog. The setters are chained on the instance from create() and must run before the fragment
 * is shown. This is because onCreateDialog reads rootView and the listeners, and
 * ContentDialog.onCreate reads gravity and cancelable. onStart runs after the dialog has been
 * created and shown, then narrows the window to dimRatio of the screen width and sets the dim
 * amount.
 */
package com.midero.homeschool.main.ui.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R

import java.util.HashMap

class OperationFragmentDialog()
    : DialogFragment() {
    private var rootView: View? = null

    private var viewCache: HashMap<*, *>? = null

    private var gravity: Int = 0
    private var cancelable: Boolean = false
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    /**
     * Fraction of the screen width given to the dialog in onStart; 0.9 on a 1080 px wide screen
     * gives 972 px.
     */
    private var dimRatio = 0.9f

    /**
     * Looks up a child of the inflated layout, with T taken from the caller's declared type;
     * setLayout must have run first or a RuntimeException is thrown.
     */
    fun <T : View> findRootViewById(id: Int): T {
        if (rootView == null) {
            throw RuntimeException("Must call setLayout !")
        }
        return rootView!!.findViewById(id)
    }

    fun setCancelable2(cancelable: Boolean): OperationFragmentDialog {
        this.cancelable = cancelable
        return this
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener): OperationFragmentDialog {
        this.dismissListener = dismissListener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()

        // Restored through the empty constructor (after a turn or a restart of the process), it has
        // no rootView, as setLayout was not called on it: it goes away. Each listener is attached
        // only if it was set.
        val contentDialog = ContentDialog(activity, rootView ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() })
        dismissListener?.run { contentDialog.setOnDismissListener(this) }
        showListener?.run { contentDialog.setOnShowListener(this) }
        return contentDialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        // super.onStart has already shown the dialog, so its window exists here.
        val win = dialog!!.window
        val params = win!!.attributes
        params.dimAmount = 0.3f//设置黑灰背景的深度
        win.attributes = params

        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val window = dialog.window
        // Runs after ContentDialog.onCreate set MATCH_PARENT, so this width is the one that holds;
        // the height stays wrap content.
        window!!.setLayout((dm.widthPixels * dimRatio).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        // 设置点击周围是否可以dismiss，如果是true可以
        dialog.setCanceledOnTouchOutside(true)
        // DialogFragment.setCancelable runs after the touch-outside line and passes the stored
        // flag on to the dialog as well.
        setCancelable(cancelable)
    }

    fun setGravity(gravity: Int): OperationFragmentDialog {
        this.gravity = gravity
        return this
    }

    fun setLayout(activity: BaseActivity,
                  layoutRes: Int): OperationFragmentDialog {
        val inflater = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's own layout attributes are not applied; the window
        // size set later decides the dialog's size.
        this.rootView = inflater.inflate(layoutRes, null, false)
        return this
    }

    fun setShowListener(showListener: DialogInterface.OnShowListener): OperationFragmentDialog {
        this.showListener = showListener
        return this
    }

    fun setDimRatio(dimRatio: Float): OperationFragmentDialog {
        this.dimRatio = dimRatio
        return this
    }

    fun clearViewCache() {
        if (viewCache != null) {
            this.viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Themed Dialog that shows the outer rootView; as an inner class it reads the fragment's
     * gravity and cancelable when it is created.
     */
    protected inner class ContentDialog(context: Context, private val rootView: View)
        : Dialog(context, R.style.Theme_dialog) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(rootView)
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Gravity.NO_GRAVITY is 0, so a gravity that was never set falls back to CENTER.
            if (gravity != 0)
                window!!.setGravity(gravity)
            else
                window!!.setGravity(Gravity.CENTER)

            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
        }

    }

    companion object {
        fun create(): OperationFragmentDialog {
            return OperationFragmentDialog()
        }
    }

}
