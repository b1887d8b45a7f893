/* Stand-in for CalendarView's com.kizitonwose.calendarview.model.DayOwner (not served): which month a shown day belongs to. */
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
