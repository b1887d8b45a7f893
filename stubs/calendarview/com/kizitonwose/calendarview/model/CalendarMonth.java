/* Stand-in for CalendarView's com.kizitonwose.calendarview.model.CalendarMonth (not served): a month shown by the calendar. */
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

public class CalendarMonth {
    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    public int getMonth() {
        return yearMonth.getMonthValue();
    }
}
