/*
 * Builds and shows a themed dialog from a fixed layout with a confirm and a cancel button. Builder
 * collects title, message, button texts and listeners. Its create call inflates dialog_layout2,
 * sizes the window, binds the views and wires the buttons, so the button views exist only after
 * create. The companion helpers return early for a null or finishing activity, then build through
 * Builder. They show a dialog that outside taps do not close, with two buttons or, through the
 * negative slot, a single one.
 */
package com.midero.homeschool.main.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.homeschool.R

class CustomDialog2 constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    /**
     * Helper class for creating a custom dialog
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var contentView: View? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        /**
         * This stays null until create runs and is public so callers can restyle the confirm
         * button afterwards, as the companion helpers do.
         */
        var positiveButton: TextView? = null
        private var negativeButton: TextView? = null
        /**
         * These lateinit views are assigned only in create, and reading them earlier throws.
         */
        lateinit var titleView: TextView
        lateinit var messageView: TextView
        lateinit var contentLayout: LinearLayout

        /**
         * 宽度是否自动
         */
        private var width = 0
        /**
         * Read only in create, so it must be called first. 0 gives full width, and any other value
         * becomes the window width in pixels. It returns nothing, so it cannot be chained.
         */
        fun setWidth(width: Int) {
            this.width = width
        }

        /**
         * Set the Dialog message from String
         */
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setMessage(message: Int): Builder {
            this.message = context.getText(message) as String
            return this
        }

        /**
         * Set the Dialog title from String
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setTitle(title: Int): Builder {
            this.title = context.getText(title) as String
            return this
        }

        /**
         * Set the negative button resource and it's listener
         */
        fun setNegativeButton(negativeButtonText: String, listener: DialogInterface.OnClickListener?): Builder {
            // The listener may be null; the button still dismisses the dialog.
            negativeText = negativeButtonText
            negativeListener = listener
            return this
        }

        fun setNegativeButton(
            negativeButtonText: Int,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            negativeText = context.getText(negativeButtonText) as String
            negativeListener = listener
            return this
        }

        /**
         * Set the positive button resource and it's listener
         */
        fun setPositiveButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): Builder {
            positiveText = positiveButtonText
            positiveListener = listener
            return this
        }

        fun setPositiveButton(
            positiveButtonText: Int,
            listener: DialogInterface.OnClickListener
        ): Builder {
            positiveText = context.getText(positiveButtonText) as String
            positiveListener = listener
            return this
        }


        fun create(): CustomDialog2 {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialog = CustomDialog2(context, R.style.Dialog)
            val layout = inflater.inflate(R.layout.dialog_layout2, null)
            // The layout is attached before the window is sized. Width 0 gives MATCH_PARENT, while
            // setWidth(600) makes the window 600 px wide; both wrap their content vertically.
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            ) //添加布局

            // 更改了框的大小
            dialog.window!!.setLayout(
                if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            positiveButton = layout.findViewById<View>(R.id.btn_positive) as TextView
            negativeButton = layout.findViewById<View>(R.id.btn_negative) as TextView
            contentLayout = layout.findViewById<View>(R.id.ll_content) as LinearLayout
            titleView = layout.findViewById<View>(R.id.tv_title) as TextView
            messageView = layout.findViewById<View>(R.id.tv_message) as TextView
            // A null title clears the text, which is how showSingleResDialog with title -1 ends up
            // with an empty title view.
            titleView.text = title

            // set the confirm button
            if (positiveText != null) {
                positiveButton!!.text = positiveText
                // Dismisses first, then passes the dialog and BUTTON_POSITIVE to the listener; a
                // null listener only closes the dialog.
                positiveButton!!.setOnClickListener {
                    dialog.dismiss()
                    positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton!!.visibility = View.GONE
            }
            // set the cancel button
            if (negativeText != null) {
                negativeButton!!.text = negativeText
                // Same order for the cancel button, reporting BUTTON_NEGATIVE.
                negativeButton!!.setOnClickListener {
                    dialog.dismiss()
                    negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton!!.visibility = View.GONE
            }
            // set the content message
            if (message != null) {
                // The message takes precedence. contentView is used only when message is null, and
                // then it replaces every child of ll_content.
                messageView.text = message
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                contentLayout.removeAllViews()
                contentLayout.addView(
                    contentView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            dialog.setContentView(layout)
            return dialog
        }
    }

    companion object {
        /**
         * Custom Dialog with 2 Button callbacks
         */
        fun showResDialog(
            activity: Activity?, title: Int, message: Int,
            positiveText: Int, negativeText: Int,
            listener1: DialogInterface.OnClickListener, listener: DialogInterface.OnClickListener?, isPrimary:Boolean = true
        ) {
            // A null or finishing activity makes the call a no-op: no dialog is shown and no
            // listener is ever called.
            if (activity == null || activity.isFinishing) {
                return
            }
            val builder = Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(positiveText, listener1)
            builder.setNegativeButton(negativeText, listener)
            val dialog = builder.create()
            // isPrimary only picks the confirm button background. This must run after create,
            // since positiveButton is bound there.
            if (isPrimary) {
                builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_primary)
            } else {
                builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_caution)
            }
            // Outside taps do not dismiss; the back key follows the dialog's default cancel
            // behaviour.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /**
         * Custom Dialog with 2 Button callbacks
         */
        fun showTextDialog(
            activity: Activity?, title: String, message: String,
            positive: String, negative: String,
            listener1: DialogInterface.OnClickListener, listener: DialogInterface.OnClickListener?, isPrimary:Boolean = true
        ) {
            // Same flow as showResDialog, but with literal strings instead of resource ids.
            if (activity == null || activity.isFinishing) {
                return
            }
            val builder = Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(positive,listener1)
            builder.setNegativeButton(negative, listener)
            val dialog = builder.create()
            if (isPrimary) {
                builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_primary)
            } else {
                builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_caution)
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        fun showSingleResDialog(
            activity: Activity?, title: Int, message: Int,
            btn_txt: Int, listenter: DialogInterface.OnClickListener
        ) {
            if (activity == null || activity.isFinishing) {
                return
            }
            val builder = Builder(activity)
            // -1 marks "no title": the title stays null and the title view is left empty.
            if (title != -1) {
                builder.setTitle(title)
            }
            builder.setMessage(message)
            // The single button sits in the negative slot, so positiveText stays null and the
            // confirm button is hidden.
            builder.setNegativeButton(btn_txt, listenter)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        fun showSingleTextDialog(
            activity: Activity?, title: String, message: String,
            btn_txt: String, listenter: DialogInterface.OnClickListener
        ) {
            if (activity == null || activity.isFinishing) {
                return
            }
            val builder = Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            // Same single-button layout as showSingleResDialog, except that the title is always
            // set here.
            builder.setNegativeButton(btn_txt, listenter)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }
}
