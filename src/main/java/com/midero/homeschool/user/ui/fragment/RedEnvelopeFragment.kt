/*
 * Shows a card dialog that announces a coin reward. show() stores the coin count in the arguments
 * under "__DATA", and onViewCreated reads it back and writes the amount into messageView with the
 * number enlarged.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseCardDialogFragment
import com.midero.homeschool.user.bean.UserCoinAccount

class RedEnvelopeFragment : BaseCardDialogFragment() {
    /**
     * Inflated against cardContentView without being attached to it, and handed to the base class
     * as the card body through createCardContent.
     */
    private val mainView by lazy {
        LayoutInflater.from(activity).inflate(
            R.layout.card_dialog_red_envelope,
            cardContentView,
            false
        )
    }

    override fun createCardContent(): View {
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardContentView.setBackgroundColor(resources.getColor(R.color.transparent))
        val arguments = arguments
        // Without the key, messageView keeps the text from the layout.
        if (arguments != null && arguments.containsKey("__DATA")) {
            val coin = arguments?.getInt("__DATA") ?: 0
            val sb = StringBuilder()
            sb.append(UserCoinAccount.formatDisplayCoins(coin))
            // This is the length of the formatted amount alone, taken before the suffix is
            // appended, so the size span below covers only the number; for example, a 4-character
            // amount enlarges characters 0 to 3 and leaves the suffix at normal size.
            val length = sb.length
            sb.append("元奖学金")
            mainView.findViewById<TextView>(R.id.messageView).apply {
                val spanText = SpannableString(sb)
                spanText.setSpan(AbsoluteSizeSpan(56, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                text = spanText
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: BaseActivity, coins: Int) {
            val fragment = RedEnvelopeFragment()
            val arguments = Bundle()
            arguments.putInt("__DATA", coins);
            fragment.arguments = arguments;
            fragment.show(activity.supportFragmentManager, "")
        }
    }
}
