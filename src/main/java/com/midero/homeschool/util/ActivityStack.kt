/*
 * Keeps a process-wide stack of activities and wraps activity launches and finishes with slide
 * transitions. Activities enter only through pushActivity and leave through removeActivity or the
 * finishUntil methods. The finishUntil methods pop from the top, finishing each activity, until
 * they reach a MainActivity or, for finishUntil, a BaseActivity carrying the wanted label.
 */
package com.midero.homeschool.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.containsLabelName
import com.midero.homeschool.main.ui.activity.MainActivity
import java.util.Stack

object ActivityStack {

    val activityStack: Stack<Activity> = Stack()

    fun startActivity(
        curActivity: Activity, nextActivity: Class<*>
        , bundle: Bundle? = null,
        requestCode: Int = -1,
        flag: Int = -1,
        enterAnim: Int = R.anim.in_from_right,
        exitAnim: Int = R.anim.out_to_left,
        finishCurrent: Boolean = false
    ) {
        val intent = Intent(curActivity, nextActivity)
        bundle?.let {
            intent.putExtras(bundle)
        }
        // -1 leaves the intent's flags alone; any other value replaces all flags rather than
        // adding to them.
        if (flag != -1) {
            intent.flags = flag
        }
        // A negative requestCode, such as the default -1, starts without expecting a result.
        if (requestCode < 0)
            curActivity.startActivity(intent)
        else
            curActivity.startActivityForResult(intent, requestCode)
        curActivity.overridePendingTransition(enterAnim, exitAnim)
        if (finishCurrent) {
            curActivity.finish()
        }
    }

    fun finishWithTransition(
        curActivity: Activity
        , enterAnim: Int = R.anim.in_from_left,
        exitAnim: Int = R.anim.out_to_right
    ) {
        curActivity.finish()
        // Called after finish so the backward slide replaces the default close animation.
        curActivity.overridePendingTransition(enterAnim, exitAnim)
    }

    fun findActivity(labelName: String): Activity? {
        var result: Activity? = null
        activityStack?.let {
            // Iteration runs bottom to top, so with several matches the oldest pushed activity is
            // returned.
            for (activity in activityStack) {
                if (activity !is BaseActivity || !activity.containsLabelName(labelName)) {
                    continue
                }
                result = activity
                break
            }
        }
        return result
    }


    fun removeActivity(activity: Activity?) {
        activity?.let {
            activityStack.remove(activity)
        }
    }


    fun finishUntil(labelName: String): Boolean {
        // Returns false, finishing nothing, if no activity on the stack has the label.
        if (findActivity(labelName) == null) {
            return false
        }
        val stack = activityStack
        if (stack.isEmpty()) {
            return false
        }
        // Example: stack [MainActivity, A, B labeled, C] finishes C and stops at B; a MainActivity
        // above the labeled one also stops the loop.
        do {
            val top = stack.peek()

            val hasFound =
                top is MainActivity || (top is BaseActivity && top.containsLabelName(labelName))
            if (hasFound) {
                break
            }
            // Removing before finishing moves the next peek to a different activity.
            stack.remove(top)
            top.finish()

        } while (stack.isNotEmpty())
        return true
    }

    /**
     * Returns true whenever the stack was non-empty, even if no MainActivity was found and the
     * stack ends empty.
     */
    fun finishUntilMain(): Boolean {
        val stack = activityStack
        if (stack.isEmpty()) {
            return false
        }
        do {
            val top = stack.peek()
            val hasFound = top is MainActivity
            if (hasFound) {
                break
            }
            stack.remove(top)
            top.finish()

        } while (stack.isNotEmpty())
        return true
    }

    fun pushActivity(activity: Activity) {
        activityStack.push(activity)
    }
}
