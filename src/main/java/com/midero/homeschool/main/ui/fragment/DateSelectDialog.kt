/*
 * Shows a bottom-anchored calendar dialog in which the user picks a date range and hands it back
 * as epoch milliseconds. Selection lives in startDate and endDate. Each day click updates them,
 * then redraws the calendar, the title or range text with the OK button state, and the day count.
 * The day binder reads the same two fields to paint start, middle and end backgrounds. Both
 * buttons report through dateRangeListener and close the dialog, so the listener must be set
 * before the user taps.
 */
package com.midero.homeschool.main.ui.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.main.ui.util.getWeekDays
import com.midero.homeschool.main.ui.util.makeInVisible
import com.midero.homeschool.main.ui.util.setTextColorRes
import kotlinx.android.synthetic.main.layout_date_select.*
import kotlinx.android.synthetic.main.layout_date_select.view.*
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * 日期选择对话框
 */
class DateSelectDialog : DialogFragment() {

    private val dayOfWeekFormatter = DateTimeFormatter.ofPattern("EEE'\n'd MMM")
    /**
     * Captured once when the dialog is constructed and used as the upper bound for selectable
     * dates and for greying out later days.
     */
    private val today = LocalDate.now()
    lateinit var rootView: View
    /**
     * Together with endDate this forms the selection state: both null means nothing is picked,
     * only start means waiting for an end, and both set means a finished range.
     */
    private var startDate: LocalDate? = null
    private var endDate: LocalDate? = null

    inner class DateSelectDialogTheme(context: Context) : Dialog(context, R.style.Theme_dialog) {}

    var dateRangeListener: DateRangeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the host activity as context, so this throws if called while the fragment is
        // detached.
        return DateSelectDialogTheme(activity!!)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.layout_date_select, container, false)
        val dialog = dialog
        // Requested here because the feature must be set before the dialog's content is installed.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        val lp = window?.attributes
        // Dims what lies behind the dialog to 30% and pins the dialog to the bottom of the screen
        // at full width and a fixed 560 dp height.
        lp?.dimAmount = 0.3f
        window?.attributes = lp
        window?.setGravity(Gravity.BOTTOM)
        val display = DisplayMetrics()
        (activity?.windowManager?.defaultDisplay)?.getMetrics(display)
        val heightScale = 560
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window!!.setLayout(
                width,
                dpToPx(heightScale, activity!!)
        )
        // Outside touches do not close this dialog, so it only closes through the back or OK
        // buttons.
        dialog?.setCanceledOnTouchOutside(false)
    }

    inner class MonthContainer(view: View) : ViewContainer(view) {
        val monthText = view.findViewById<TextView>(R.id.monthText)
        val yearText = view.findViewById<TextView>(R.id.yearText)
    }

    inner class DayContainer(view: View) : ViewContainer(view) {
        /**
         * Set by the day binder on every bind, so the click handler always sees the day this
         * recycled cell currently shows.
         */
        lateinit var day: CalendarDay
        val dayText = view.findViewById<TextView>(R.id.dayText)
        val roundBgView = view.findViewById<View>(R.id.roundBgView)

        init {
            // Selection steps: with no start, a click on today or earlier becomes the start. With
            // a start and no end, a click on or after the start, and not after today, becomes the
            // end. Any other click restarts at the clicked date with no end. Example: start Mar 3,
            // click Mar 1 makes Mar 1 the start. A later click on Mar 5 sets the end.
            view.setOnClickListener {
                val clickedDate = day.date
                val lastStartDate = startDate
                val lastEndDate = endDate
                if (lastStartDate != null) {
                    if (clickedDate >= lastStartDate && lastEndDate == null) {
                        if (clickedDate <= today) {
                            endDate = clickedDate
                        }
                    } else {
                        startDate = clickedDate
                        endDate = null
                    }
                } else {
                    if (!clickedDate.isAfter(today)) {
                        startDate = clickedDate
                    }
                }
                // Redraws every cell, because a change can move the backgrounds across many days
                // and months.
                calendarView.notifyCalendarChanged()
                updateSelectionViews()
                updateSelectCount()
            }
        }
    }

    private fun updateSelectCount() {
        if (startDate != null && endDate != null) {
            // Inclusive day count: Mar 3 to Mar 5 gives 2 + 1 = 3.
            val count = ChronoUnit.DAYS.between(startDate, endDate) + 1
            val textCount = "已选  $count  天"
            // Highlight the day count
            val builder = SpannableStringBuilder(textCount)
            // The span runs from index 2 to length - 1, so it colours everything between the two
            // leading characters and the final character. For count 5 the text is 8 characters
            // long and indices 2 to 6, the spaces and digit, are coloured.
            builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F49F45")),
                    2,
                    textCount.length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            rootView.tvDateCount.text = builder
        } else {
            rootView.tvDateCount.text = "已选  0  天"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentMonth = YearMonth.now()
        val firstDayOfWeek = getWeekDays().first()
        val endMonth = currentMonth
        // The calendar runs from a fixed earliest month up to the current month, so no later month
        // can be scrolled to.
        val startMonth = YearMonth.of(2019, 6)
        view.calendarView.setup(startMonth, endMonth, firstDayOfWeek)
        view.calendarView.scrollToMonth(currentMonth)
        view.calendarView.dayBinder = object : DayBinder<DayContainer> {

            override fun create(view: View) = DayContainer(view)

            override fun bind(container: DayContainer, day: CalendarDay) {
                container.day = day
                val textView = container.dayText
                val roundBgView = container.roundBgView
                // Cells are recycled, so text, background and the round view are cleared before
                // each bind.
                textView.text = null
                textView.background = null
                roundBgView.makeInVisible()
                // Local copies let the nullable fields be smart-cast and compared directly below.
                val startDate = startDate
                val endDate = endDate
                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.text = day.day.toString()
                    if (day.date.isAfter(today)) {
                        textView.setTextColorRes(R.color.font_color_fourth)
                    } else if (startDate == day.date && endDate == null) {
                        textView.setTextColorRes(R.color.white)
                        textView.setBackgroundResource(R.drawable.date_single_selected_bg)
                    } else if (day.date == startDate && day.date == endDate) {
                        textView.setTextColorRes(R.color.white)
                        textView.setBackgroundResource(R.drawable.date_single_selected_bg)
                    } else if (day.date == startDate && day.date != endDate) {
                        textView.setTextColorRes(R.color.white)
                        textView.setBackgroundResource(R.drawable.continuous_selected_bg_start)
                    } else if (startDate != null && endDate != null && day.date > startDate && day.date < endDate) {
                        textView.setTextColorRes(R.color.black)
                        textView.setBackgroundResource(R.drawable.continuous_selected_bg_middle)
                    } else if (day.date == endDate && day.date != startDate) {
                        textView.setTextColorRes(R.color.white)
                        textView.setBackgroundResource(R.drawable.continuous_selected_bg_end)
                    } else if (day.date == today) {
                        textView.setTextColorRes(R.color.black)
                    } else {
                        textView.setTextColorRes(R.color.black)
                    }
                } else {
                    // Days shown from the neighbouring months get no text. They only get the
                    // middle background, so the range strip looks unbroken across a month edge.
                    // These checks compare month numbers only.
                    if (startDate != null && endDate != null) {
                        if (day.date.isAfter(today)) {
                            return
                        }
                        if (day.owner == DayOwner.PREVIOUS_MONTH && startDate.monthValue == day.date.monthValue && day.date >= startDate) {
                            if (endDate.monthValue != day.date.monthValue) {
                                textView.setBackgroundResource(R.drawable.continuous_selected_bg_middle)
                            }
                        } else if (day.owner == DayOwner.NEXT_MONTH && startDate.monthValue != day.date.monthValue && endDate.monthValue == day.date.monthValue && day.date <= endDate) {
                            textView.setBackgroundResource(R.drawable.continuous_selected_bg_middle)
                        } else if ((startDate < day.date && endDate > day.date) && startDate.monthValue != day.date.monthValue && endDate.monthValue != day.date.monthValue) {
                            textView.setBackgroundResource(R.drawable.continuous_selected_bg_middle)
                        }
                    }
                }
            }
        }

        view.calendarView.monthHeaderBinder =
                object : MonthHeaderFooterBinder<MonthContainer> {
                    override fun create(view: View) = MonthContainer(view)
                    override fun bind(container: MonthContainer, month: CalendarMonth) {
                        container.monthText.text = month.yearMonth.month.value.toString() + "月"
                        container.yearText.text = month.year.toString()
                    }
                }

        // The OK button is only enabled once both ends are set (see updateSelectionViews).
        view.findViewById<TextView>(R.id.btnOk).setOnClickListener(this@DateSelectDialog::onSureClick)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Back reports 0 for both ends, which listeners can read as no selection.
            dateRangeListener?.onDateRangeSelected(0, 0)
            dismiss()
        }
        // Sets the initial title, button state and count before any click has happened.
        updateSelectionViews()
        updateSelectCount()
    }

    private fun updateSelectionViews() {
        // The title asks for the start date, then the end date, and finally shows the range as
        // month.day pairs.
        if (startDate == null) {
            requireView().tvTitle.setText(R.string.select_start_date)
        } else if (endDate == null) {
            requireView().tvTitle.setText(R.string.select_end_date)
        } else {
            val formatter = DateTimeFormatter.ofPattern("MM.dd")
            requireView().tvTitle.text = "${formatter.format(startDate)}~${formatter.format(endDate)}"
        }
        requireView().btnOk.isEnabled = startDate != null && endDate != null
    }

    private fun onSureClick(view: View) {
        val start = startDate
        if (start != null) {
            // Both ends are taken as midnight at the fixed UTC+8 offset. The end is 0 when no end
            // was chosen, and nothing is reported at all when there is no start.
            val startTime = start.atStartOfDay(ZoneId.of("+8")).toInstant().toEpochMilli()
            val end = endDate?.atStartOfDay(ZoneId.of("+8"))?.toInstant()?.toEpochMilli() ?: 0L
            dateRangeListener?.onDateRangeSelected(startTime, end)
        }
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface DateRangeListener {
        fun onDateRangeSelected(start: Long, end: Long)
    }
}
