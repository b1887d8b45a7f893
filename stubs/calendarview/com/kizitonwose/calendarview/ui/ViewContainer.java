/* Stand-in for CalendarView's com.kizitonwose.calendarview.ui.ViewContainer (not served): holds a day or header view. */
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
