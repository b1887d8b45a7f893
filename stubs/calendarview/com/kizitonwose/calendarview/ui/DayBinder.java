/* Stand-in for CalendarView's com.kizitonwose.calendarview.ui.DayBinder (not served): makes and fills day cells. */
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
