/*
 * Dialog fragment base that shows a subclass's content inside a shared card layout stretched over
 * the whole window. onCreateView inflates the layout and sets rootView and cardContentView.
 * onViewCreated then adds the view from createCardContent to the card and makes the close icon
 * dismiss the dialog. onDestroyView calls releaseResources as the hook for subclasses to free
 * their state.
 */
package com.midero.homeschool.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.R

abstract class BaseCardDialogFragment : DialogFragment() {
    /**
     * lateinit, so this is readable only after onCreateView has run.
     */
    lateinit var cardContentView: CardView

    lateinit var rootView: View

    /**
     * 子类实现
     */
    abstract fun createCardContent(): View?

    open fun findCardViewById(viewId:Int): View = rootView.findViewById(viewId)



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The int literal has a zero alpha byte, so the window background is fully transparent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_base_card_dialog, container, false)
        // Must be called before the dialog's content is set, which is why it is done here while
        // the view is being created.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        cardContentView = rootView.findViewById(R.id.cardContent)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null result leaves the card empty, but the close icon is still wired.
        val content = createCardContent()
        if (content != null) {
            (findCardViewById(R.id.cardContent) as CardView).addView(content)
        }

        (findCardViewById(R.id.ivClose) as ImageView).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    /**
     * 子类实现
     * 释放资源
     */
    open fun releaseResources() {}

}
