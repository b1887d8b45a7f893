/*
 * Small view and resource helpers. They convert dp to pixels, resolve colors through
 * ContextCompat, hide a view while keeping its space, inflate layouts into a parent, and order
 * weekdays starting from the locale's first day.
 */
package com.midero.homeschool.main.ui.util

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields
import java.util.Locale

fun dpToPx(dp: Int, context: Context): Int {
    // applyDimension returns a float and toInt truncates it, so at density 2.75, 10 dp gives 27.5
    // and becomes 27.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(context.getColorCompat(colorRes))
}

fun View.makeInVisible() {
    this.visibility = View.INVISIBLE
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View {
    // The parent supplies layout params even when attachToRoot is false.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * 依据First Day Of Week来对Week Days进行转换
 */
fun getWeekDays(): Array<DayOfWeek> {
    // Uses the default locale at call time, so the result follows locale changes.
    val weekFields = WeekFields.of(Locale.getDefault())
    val firstDay = weekFields.firstDayOfWeek
    var weekDays = DayOfWeek.values()
    // For a Sunday-first locale the ordinal is 6, giving SUNDAY then MONDAY through SATURDAY.
    // Monday-first locales get values() unchanged.
    if (firstDay !== DayOfWeek.MONDAY) {
        weekDays = weekDays.sliceArray(firstDay.ordinal..weekDays.lastIndex) + weekDays.sliceArray(0 until firstDay.ordinal)
    }
    return weekDays
}
