/*
 * Stand-in for CalendarView's com.kizitonwose.calendarview.CalendarView (not served): a vertical list of months,
 * each a header (cv_monthHeaderResource) over week rows of day cells (cv_dayViewResource), filled by the binders.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RecyclerView {
    private int dayViewResource;
    private int monthHeaderResource;
    private DayBinder<ViewContainer> dayBinder;
    private MonthHeaderFooterBinder<ViewContainer> monthHeaderBinder;
    private final List<YearMonth> months = new ArrayList<>();
    private DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only cv_dayViewResource and cv_monthHeaderResource are read, matched by plain attribute
     * name. Other library attributes such as cv_orientation and cv_monthFooterResource are
     * ignored, and the list is always vertical.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("cv_dayViewResource".equals(name)) {
                    dayViewResource = attrs.getAttributeResourceValue(i, 0);
                } else if ("cv_monthHeaderResource".equals(name)) {
                    monthHeaderResource = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(new MonthAdapter());
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        months.clear();
        for (YearMonth m = startMonth; !m.isAfter(endMonth); m = m.plusMonths(1)) {
            months.add(m);
        }
        notifyCalendarChanged();
    }

    public void scrollToMonth(YearMonth month) {
        int index = months.indexOf(month);
        if (index >= 0) {
            scrollToPosition(index);
        }
    }

    public void notifyCalendarChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<?> binder) {
        dayBinder = (DayBinder<ViewContainer>) binder;
        notifyCalendarChanged();
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    @SuppressWarnings("unchecked")
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> binder) {
        monthHeaderBinder = (MonthHeaderFooterBinder<ViewContainer>) binder;
        notifyCalendarChanged();
    }

    public MonthHeaderFooterBinder<?> getMonthHeaderBinder() {
        return monthHeaderBinder;
    }

    public int getDayViewResource() {
        return dayViewResource;
    }

    public void setDayViewResource(int dayViewResource) {
        this.dayViewResource = dayViewResource;
        notifyCalendarChanged();
    }

    public int getMonthHeaderResource() {
        return monthHeaderResource;
    }

    public void setMonthHeaderResource(int monthHeaderResource) {
        this.monthHeaderResource = monthHeaderResource;
        notifyCalendarChanged();
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout monthLayout = new LinearLayout(parent.getContext());
            monthLayout.setOrientation(LinearLayout.VERTICAL);
            monthLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(monthLayout) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout monthLayout = (LinearLayout) holder.itemView;
            monthLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(monthLayout.getContext());
            YearMonth month = months.get(position);
            if (monthHeaderResource != 0) {
                View header = inflater.inflate(monthHeaderResource, monthLayout, false);
                monthLayout.addView(header);
                if (monthHeaderBinder != null) {
                    // create is called on every bind, so each rebind makes a new container; the
                    // library makes one container per view and reuses it through bind.
                    monthHeaderBinder.bind(monthHeaderBinder.create(header), new CalendarMonth(month));
                }
            }
            LocalDate first = month.atDay(1);
            int back = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
            LocalDate day = first.minusDays(back);
            LocalDate last = month.atEndOfMonth();
            while (!day.isAfter(last)) {
                LinearLayout week = new LinearLayout(monthLayout.getContext());
                week.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                    if (dayViewResource == 0) {
                        continue;
                    }
                    View cell = inflater.inflate(dayViewResource, week, false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    week.addView(cell, lp);
                    if (dayBinder != null) {
                        DayOwner owner = day.isBefore(first) ? DayOwner.PREVIOUS_MONTH
                                : day.isAfter(last) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                        // As with the header, create runs on every bind here rather than once per
                        // cell view, so containers are never reused.
                        dayBinder.bind(dayBinder.create(cell), new CalendarDay(day, owner));
                    }
                }
                monthLayout.addView(week);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
